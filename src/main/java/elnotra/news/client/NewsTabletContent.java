/*
 * Loads the feed packaged in the mod's resources into NewsTabletState, but only while no feed is
 * stored yet. A feed already set, such as one fetched from the site, is left in place.
 */
package elnotra.news.client;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import elnotra.news.NewsTabletState;
import elnotra.news.ResourceLocations;
import elnotra.news.SensusNews;
import elnotra.sensusnews.NewsFeed;

/** The news feed bundled with the mod, captured with its pages, used until the site's feed arrives. */
public final class NewsTabletContent {
    private static final Identifier FEED =
            ResourceLocations.of(SensusNews.MOD_ID, "pages/feed.json");

    private NewsTabletContent() {
    }

    public static void ensureBundledFeed() {
        if (NewsTabletState.hasFeed()) {
            return;
        }
        try {
            Resource resource = Minecraft.getInstance().getResourceManager()
                    .getResource(FEED)
                    .orElse(null);
            // A missing resource is not an error here; the state simply stays without a feed.
            if (resource == null) {
                return;
            }
            try (InputStream input = resource.open()) {
                NewsTabletState.setFeed(NewsFeed.fromJson(new String(input.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (Exception error) {
            // Read and parse errors are printed and swallowed, and the state is left unchanged.
            error.printStackTrace();
        }
    }
}
