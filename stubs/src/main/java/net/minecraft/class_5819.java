// Stand-in for Minecraft's Random (class_5819): only passed along here.
package net.minecraft;

public final class class_5819 {}
