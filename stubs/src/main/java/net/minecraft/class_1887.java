// Stand-in for Minecraft's Enchantment (class_1887): only its identity matters here.
package net.minecraft;

public final class class_1887 {}
