// Stand-in for Minecraft's platform helper: openUri prints the address it would open.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openUri(String uri) {
            System.out.println("open " + uri);
        }
    }
}
