// Stand-in for Minecraft's creative tab: only its output, which takes the items put in it.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }

    public interface Output {
        void accept(Item item);
    }
}
