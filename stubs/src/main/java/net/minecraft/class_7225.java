// Stand-in for Minecraft's RegistryWrapper (class_7225), its Impl (class_7226) and WrapperLookup (class_7874).
package net.minecraft;

import java.util.Optional;

public interface class_7225 {
    interface class_7226<T> {
        Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);
    }

    interface class_7874 {
        <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registry);
    }
}
