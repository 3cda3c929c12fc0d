// Stand-in for Minecraft's Potion (class_1842): only its identity matters here.
package net.minecraft;

public final class class_1842 {}
