package elnotra.sensuspages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import elnotra.sensuspages.json.Json;
import elnotra.sensusnews.NewsFeed;
import elnotra.sensusnews.NewsPost;
import elnotra.sensusnews.NewsState;

/**
 * Checks the page and news model types without a client. The bundled manifest and feed have to
 * survive a parse and a write back, compared as parsed values rather than as text. Constructors
 * have to refuse pages whose tiles leave a gap or stop short, pages of another width, and repeated
 * page or post ids. NewsState has to keep known and read ids through JSON, and the Json helpers
 * have to name the field that is at fault.
 */
class ModelTest {
    private static final Tile FIRST = new Tile(0, 0, 2048, 2048, 1842, 2048, "a.png");

    @Test
    void bundledManifestAndFeedAreReadAndWrittenBackTheSame() throws Exception {
        String manifest = bundled("manifest.json");
        String feed = bundled("feed.json");
        assertEquals(Json.parse(manifest), Json.parse(PageManifest.fromJson(manifest).toJson()));
        assertEquals(Json.parse(feed), Json.parse(NewsFeed.fromJson(feed).toJson()));
    }

    @Test
    void pagesRefuseGapsShortTilesAndAnotherWidth() {
        Tile gap = new Tile(0, 2100, 2048, 2048, 1842, 900, "b.png");
        // A 3000-high page has to be covered tile after tile; this pair is refused for the gap,
        // and the next list for stopping short.
        assertThrows(IllegalArgumentException.class, () -> page("p", 3000, List.of(FIRST, gap)));
        assertThrows(IllegalArgumentException.class, () -> page("p", 3000, List.of(FIRST)));
        // Built outside assertThrows, so Page itself accepts it; the refusal comes from the
        // manifest with the standard viewport, because the width differs.
        Page narrow = new Page("p", "/p", "", 1000, 1000, List.of(new Tile(0, 0, 1024, 1024, 1000, 1000, "c.png")), null);
        assertThrows(IllegalArgumentException.class,
                () -> new PageManifest(1, "now", PageViewport.standard(), List.of(narrow)));
    }

    @Test
    void duplicatePageAndPostIdsAreRefused() {
        // The same Page object twice is enough to repeat its id.
        Page page = page("p", 2048, List.of(FIRST));
        assertThrows(IllegalArgumentException.class,
                () -> new PageManifest(1, "now", PageViewport.standard(), List.of(page, page)));
        NewsPost post = new NewsPost("a", "", "/a", "", "", "", "", "");
        assertThrows(IllegalArgumentException.class, () -> new NewsFeed(1, "now", List.of(post, post)));
    }

    @Test
    void newsStateKeepsKnownAndReadAcrossJson() {
        NewsState state = NewsState.empty();
        state.update(new NewsFeed(1, "now", List.of(new NewsPost("a", "", "/a", "", "", "", "", ""))), "now");
        // b is not in the feed, yet after the round trip it is known as well as read.
        state.markRead("b");
        NewsState copy = NewsState.fromJson(state.toJson());
        assertEquals(Set.of("a", "b"), copy.known());
        assertEquals(Set.of("b"), copy.read());
    }

    @Test
    void jsonRefusesWrongKindsAndMissingRequiredStrings() {
        // The message has to carry the path that was passed in, here tile.y.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Json.integer(1.5, "tile.y"))
                .getMessage().contains("tile.y"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Json.requiredString(Map.of(), "id"))
                .getMessage().contains("id"));
        // A top-level array in place of an object is refused.
        assertThrows(IllegalArgumentException.class, () -> NewsFeed.fromJson("[]"));
    }

    private static Page page(String id, int height, List<Tile> tiles) {
        return new Page(id, "/" + id, "", 1842, height, tiles, null);
    }

    private static String bundled(String name) throws Exception {
        try (InputStream input = ModelTest.class.getResourceAsStream("/assets/elnotra/pages/" + name)) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
