// Stand-in for Minecraft's GUI draw list: prints each draw call in screen coordinates.
package net.minecraft.client.gui;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        Vector2f from = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f to = pose.transformPosition(x1, y1, new Vector2f());
        System.out.printf(Locale.ROOT, "blit %s (%.1f, %.1f)-(%.1f, %.1f) uv %.3f-%.3f %.3f-%.3f%n",
                texture, from.x, from.y, to.x, to.y, u0, u1, v0, v1);
    }

    /**
     * Font and shadow are ignored here, whereas Minecraft's version draws the text in that font,
     * with a drop shadow when shadow is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        System.out.printf(Locale.ROOT, "text \"%s\" (%.1f, %.1f) #%08X%n", text, at.x, at.y, color);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        System.out.printf("scissor (%d, %d)-(%d, %d)%n", x0, y0, x1, y1);
    }

    public void disableScissor() {
        System.out.println("scissor off");
    }
}
