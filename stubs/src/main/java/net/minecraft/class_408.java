// Stand-in for Minecraft's ChatScreen (class_408): the open chat line.
package net.minecraft;

public class class_408 extends class_437 {
    private final String draft;

    public class_408(String draft) {
        super(class_2561.method_43470("Chat"));
        this.draft = draft;
    }

    /**
     * Only the draft and a trailing underscore are drawn. There is no text field, so typing
     * changes nothing.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        g.method_51433(field_22793, draft + "_", 4, field_22790 - 12, 0xFFFFFFFF, true);
    }
}
