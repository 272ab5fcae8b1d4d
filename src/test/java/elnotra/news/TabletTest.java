package elnotra.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import elnotra.news.fabric.SensusNewsFabric;
import elnotra.sensusnews.NewsState;

/**
 * Starts one client for the whole class with no settings file, so that the defaults get written,
 * and drives it with typed key, click, scroll, use and render lines. All tests share that client
 * and its open screen, so each test that opens the tablet presses escape before it ends. The tests
 * cover the default settings and the item's registration, opening by key and by item, drawing,
 * scrolling and link clicks on the home page, and the message shown when the page manifest cannot
 * be found.
 */
class TabletTest {
    @BeforeAll
    static void start() throws Exception {
        Client.start(null);
    }

    @Test
    void startWritesDefaultSettingsAndPutsTheTabletInTheToolsTab() throws Exception {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Client.CONFIG.resolve("elnotra-news.properties"))) {
            settings.load(reader);
        }
        assertEquals("false", settings.getProperty("requireTablet"));
        assertEquals("true", settings.getProperty("chatNotifications"));
        assertEquals("300", settings.getProperty("pollSeconds"));
        assertEquals(NewsConfig.DEFAULT_FEED_URL, settings.getProperty("feedUrl"));
        assertEquals(Identifier.fromNamespaceAndPath("elnotra", "news_tablet"),
                BuiltInRegistries.ITEM.getKey(SensusNewsFabric.NEWS_TABLET));
        assertEquals(List.of(SensusNewsFabric.NEWS_TABLET), Main.INVENTORY);
    }

    @Test
    void keyAndItemOpenTheTabletAndEscapeClosesIt() {
        assertTrue(Client.run("key n").contains("screen opened: News Tablet"));
        assertTrue(Client.run("key escape").contains("screen closed"));
        assertTrue(Client.run("use").contains("screen opened: News Tablet"));
        assertTrue(Client.run("key escape").contains("screen closed"));
    }

    @Test
    void tabletShowsPagesScrollsWithinThemAndFollowsLinks() throws Exception {
        String home = Client.run("key n", "render");
        assertTrue(home.contains("blit elnotra:textures/gui/pages/home_0.png"));
        assertTrue(home.contains("blit elnotra:textures/gui/pages/home_1.png"));
        // Showing the home page records both bundled posts as read in the saved state.
        assertEquals(Set.of("welcome", "news-tablet"), NewsState.fromJson(Client.state()).read());

        // The external link lies at the foot of the page: a click beside it does nothing until the page
        // is scrolled past its end, where it stops with the link in view.
        assertFalse(Client.run("click 207 306").contains("open "));
        // These steps overshoot the end on purpose, so the click only lands on the link if
        // scrolling stops at the bottom of the page.
        assertTrue(Client.run("key pagedown", "key pagedown", "key down", "scroll -5", "click 207 306")
                .contains("open https://discord.example/sensus"));

        // Back past the top, the internal link shows the page that it names.
        String article = Client.run("key pageup", "key up", "scroll 20", "click 207 78", "render");
        assertTrue(article.contains("blit elnotra:textures/gui/pages/welcome_0.png"));
        assertTrue(article.contains("texture elnotra:textures/gui/pages/welcome_0.png 2048x2048 smooth"));
        assertFalse(article.contains("open "));
        // Closes the tablet so that the next test starts with no screen.
        Client.run("key escape");
    }

    @Test
    void missingManifestSaysPagesAreUnavailable() {
        // Assets are looked up through the thread's context class loader, so this loader hides the
        // manifest and nothing else.
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(original) {
            @Override
            public URL getResource(String name) {
                return name.endsWith("pages/manifest.json") ? null : super.getResource(name);
            }
        });
        try {
            assertTrue(Client.run("key n", "render").contains("text \"News pages unavailable\""));
        } finally {
            // Restored in finally, so that a failed assertion still leaves later tests able to
            // find the manifest.
            Thread.currentThread().setContextClassLoader(original);
            Client.run("key escape");
        }
    }
}
