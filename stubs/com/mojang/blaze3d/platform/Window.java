// Stand-in for Minecraft's window: 1920x1080 at GUI scale 3, nothing shown.
package com.mojang.blaze3d.platform;

public final class Window {
    public double getGuiScale() {
        return 3.0;
    }

    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }
}
