// Stand-in for Minecraft's world properties (class_5217): the hardcore flag.
package net.minecraft;

public final class class_5217 {
    public boolean hardcore;

    public boolean method_152() { return hardcore; }
}
