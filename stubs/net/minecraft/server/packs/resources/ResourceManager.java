// Stand-in for Minecraft's resource manager: reads assets/<namespace>/<path> from the classpath, as the game reads a mod's jar.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        // Searches classpath only, not resource packs.
        URL url = Thread.currentThread().getContextClassLoader().getResource("assets/" + id.namespace() + "/" + id.path());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
