// Stand-in for Minecraft's texture read from a PNG resource: decodes it with ImageIO. It reads no .mcmeta
// file, so its metadata is null, as for a PNG that has none.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture {
    private final Identifier location;

    public SimpleTexture(Identifier location) {
        this.location = location;
    }

    public TextureContents loadContents(ResourceManager manager) throws IOException {
        try (InputStream input = manager.getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString())).open()) {
            BufferedImage image = ImageIO.read(input);
            if (image == null) throw new IOException("not a PNG: " + location);
            return new TextureContents(image, null);
        }
    }
}
