/*
 * Runs a local HTTPS feed host once for the class and points the client at it. One test gives the
 * client broken JSON first, then a valid feed with one extra post, and expects exactly one chat
 * notice, for that post only, and a saved state that knows all three ids. The other calls
 * NewsFeedClient.fetchAsync directly and expects an IOException when the host answers 404 for a
 * missing file and a ConnectException for a port where nothing listens.
 */
package elnotra.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import elnotra.sensusnews.NewsFeed;
import elnotra.sensusnews.NewsState;
import feedhost.FeedHost;

class FeedPollTest {
    /**
     * Absolute, since the host reads this file afresh on each request while the tests rewrite or
     * delete it.
     */
    private static final Path FEED = Path.of("feed.json").toAbsolutePath();
    private static String url;

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        FeedHost host = FeedHost.start(FEED, 0);
        // The host's certificate is self-signed; this trust store holds it beside the JDK's own,
        // so HTTPS calls made in this JVM accept it.
        System.setProperty("javax.net.ssl.trustStore", host.trustStore().toString());
        url = "https://127.0.0.1:" + host.server().getAddress().getPort() + "/feed.json";
    }

    @Test
    void pollRecoversFromABadFeedAndNotifiesOnlyPostsItHasNotSeen() throws Exception {
        Files.writeString(FEED, "{\"schema\": 1, \"posts\": [");
        Client.start("feedUrl=" + url + "\npollSeconds=30\n");
        // The text never appears, so this ticks for the full three seconds.
        Client.tickUntil("never printed", 3); // the first poll meets bad JSON, and the game goes on

        // The bundled feed's posts are known from the start; the next poll brings one more.
        try (InputStream bundled = FeedPollTest.class.getResourceAsStream("/assets/elnotra/pages/feed.json")) {
            Files.copy(bundled, FEED, StandardCopyOption.REPLACE_EXISTING);
        }
        // patch-2 is put first in the posts array, and the bundled posts stay as they are.
        Files.writeString(FEED, Files.readString(FEED).replace("\"posts\": [",
                "\"posts\": [{\"id\": \"patch-2\", \"url\": \"/news/patch-2/\", \"page\": \"home\"},"));
        // 45 seconds leaves room for one whole 30-second poll interval after the failed poll.
        String chat = Client.tickUntil("[chat]", 45);
        assertTrue(chat.contains("[chat] [New Sensus article was posted! https://feed-host.example/news/patch-2/]"
                + "  (click: open https://feed-host.example/news/patch-2/)"), chat);
        // With limit -1 the split keeps trailing empty parts, so the piece count minus one is the
        // number of markers; one notice gives two pieces, so 2 - 1 = 1.
        assertEquals(1, chat.split("\\[chat]", -1).length - 1, chat);
        assertEquals(Set.of("welcome", "news-tablet", "patch-2"), NewsState.fromJson(Client.state()).known());
    }

    @Test
    void fetchReportsAnErrorStatusAndADownHost() throws Exception {
        // With the file gone the host answers 404, which the fetcher has to turn into an
        // IOException.
        Files.deleteIfExists(FEED);
        assertInstanceOf(IOException.class, fetch(url));
        int closed;
        // Binding port 0 and then closing the socket gives a port that very likely has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertInstanceOf(ConnectException.class, fetch("https://127.0.0.1:" + closed + "/feed.json"));
    }

    /**
     * Turns the callback into a value: null on success, the error on failure. get throws a
     * TimeoutException if neither arrives within 30 seconds.
     */
    private static Throwable fetch(String address) throws Exception {
        CompletableFuture<Throwable> result = new CompletableFuture<>();
        NewsFeedClient.fetchAsync(address, new NewsFeedClient.Callback() {
            @Override
            public void onSuccess(NewsFeed feed) {
                result.complete(null);
            }

            @Override
            public void onFailure(Throwable error) {
                result.complete(error);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }
}
