// Stand-in for Minecraft's font: the stand-in client prints text rather than drawing it.
package net.minecraft.client.gui;

public final class Font {
}
