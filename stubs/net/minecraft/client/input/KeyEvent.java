// Stand-in for Minecraft's key event.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
