// Stand-in for Minecraft's ArmorTrimMaterial (class_8054): only its identity matters here.
package net.minecraft;

public final class class_8054 {}
