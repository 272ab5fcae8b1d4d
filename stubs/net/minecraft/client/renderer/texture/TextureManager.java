// Stand-in for Minecraft's texture manager: loads each texture and prints what it loaded, with nothing uploaded.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    public void registerAndLoad(Identifier id, SimpleTexture texture) {
        try {
            TextureContents contents = texture.loadContents(resources);
            System.out.println("texture " + id + " " + contents.image().getWidth() + "x" + contents.image().getHeight()
                    + (contents.metadata().blur() ? " smooth" : ""));
        } catch (Exception error) {
            // A failed load registers nothing here, whereas Minecraft's manager falls back to its
            // missing texture.
            System.out.println("texture " + id + " failed: " + error);
        }
    }
}
