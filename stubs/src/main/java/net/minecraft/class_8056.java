// Stand-in for Minecraft's ArmorTrimPattern (class_8056): only its identity matters here.
package net.minecraft;

public final class class_8056 {}
