/*
 * Checks NewsConfig and NewsTabletState against files in the working directory. The settings test
 * gives a poll period of 5 and a plain-http feed URL, and expects 30 and the default URL back,
 * both from the getters and in the rewritten file, while chatNotifications=false is kept. The
 * state test marks one of two posts read, loads the same file again and expects one unread post,
 * so the mark has to reach the file before the second load.
 */
package elnotra.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import elnotra.sensusnews.NewsFeed;

class NewsStorageTest {
    @Test
    void settingsKeepTheirRulesAndAreWrittenBackInThatForm() throws Exception {
        Path file = Path.of("storage-test.properties");
        Files.writeString(file, "pollSeconds=5\nfeedUrl=http://feed-host.example/feed.json\nchatNotifications=false\n");
        NewsConfig.load(file);
        assertEquals(30, NewsConfig.pollSeconds());
        assertEquals(NewsConfig.DEFAULT_FEED_URL, NewsConfig.feedUrl());
        assertFalse(NewsConfig.chatNotifications());
        Properties written = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            written.load(reader);
        }
        assertEquals("30", written.getProperty("pollSeconds"));
        assertEquals(NewsConfig.DEFAULT_FEED_URL, written.getProperty("feedUrl"));
    }

    @Test
    void readPostsSurviveSaveAndLoad() throws Exception {
        Path file = Path.of("storage-test-state.json");
        Files.deleteIfExists(file);
        NewsFeed feed = NewsFeed.fromJson("{\"schema\": 1, \"generated\": \"now\", \"posts\": ["
                + "{\"id\": \"a\", \"url\": \"/a\"}, {\"id\": \"b\", \"url\": \"/b\"}]}");
        // The file was just deleted, so this first load starts from an empty state.
        NewsTabletState.load(file);
        NewsTabletState.setFeed(feed);
        NewsTabletState.markRead("a");
        NewsTabletState.load(file);
        NewsTabletState.setFeed(feed);
        assertEquals(1, NewsTabletState.unreadCount());
    }
}
