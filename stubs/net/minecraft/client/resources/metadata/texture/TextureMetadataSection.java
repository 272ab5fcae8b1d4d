// Stand-in for Minecraft's texture metadata.
package net.minecraft.client.resources.metadata.texture;

public record TextureMetadataSection(boolean blur, boolean clamp, MipmapStrategy mipmapStrategy, float alphaCutoffBias) {
    public enum MipmapStrategy {
        AUTO
    }
}
