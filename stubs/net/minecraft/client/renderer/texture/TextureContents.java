// Stand-in for Minecraft's decoded texture.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;

/**
 * Holds an AWT image, where Minecraft's holds a NativeImage.
 */
public record TextureContents(BufferedImage image, TextureMetadataSection metadata) {
}
