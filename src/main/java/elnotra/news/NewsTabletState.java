/*
 * Tracks which news posts have been read, keeping the latest feed in memory and a NewsState
 * persisted as UTF-8 JSON. load must run first to record the storage path; until then, save does
 * nothing. setFeed and applyFeed merge a new feed into the state, while markRead and markAllRead
 * record reads, and each of these refreshes the cached unread count and saves at once. Every
 * method is synchronized on the class, so these static fields change together.
 */
package elnotra.news;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elnotra.sensusnews.NewsFeed;
import elnotra.sensusnews.NewsPost;
import elnotra.sensusnews.NewsState;

public final class NewsTabletState {
    /**
     * Starts empty so every method works before load runs or when no file exists.
     */
    private static NewsState state = NewsState.empty();
    private static NewsFeed feed;
    private static Path storage;
    /**
     * Cached copy recomputed from state whenever the feed or read marks change, so readers need no
     * feed access.
     */
    private static int unreadCount;

    private NewsTabletState() {
    }

    public static synchronized void load(Path file) {
        storage = file;
        // A missing file keeps the current state, but storage is already recorded, so the next
        // save creates the file.
        if (file == null || !Files.exists(file)) {
            return;
        }
        try {
            String source = new String(
                    Files.readAllBytes(file),
                    StandardCharsets.UTF_8);
            state = NewsState.fromJson(source);
        } catch (Exception error) {
            error.printStackTrace();
            state = NewsState.empty();
        }
    }

    public static synchronized void save() {
        if (storage == null) {
            return;
        }
        try {
            Path parent = storage.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.write(storage, state.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    public static synchronized void setFeed(NewsFeed value) {
        if (value == null) {
            return;
        }
        feed = value;
        // Same merge as applyFeed, but the list of posts that update reports is discarded.
        state.update(value, value.generated());
        unreadCount = state.unreadCount(value);
        save();
    }

    public static synchronized FeedUpdate applyFeed(NewsFeed value) {
        if (value == null) {
            // A null feed reports no posts with first set to true and leaves state, feed and count
            // untouched.
            return new FeedUpdate(Collections.<NewsPost>emptyList(), true);
        }
        // Read before update so it reflects whether any post was known before this feed was
        // merged.
        boolean first = state.known().isEmpty();
        feed = value;
        List<NewsPost> fresh = state.update(value, value.generated());
        unreadCount = state.unreadCount(value);
        save();
        return new FeedUpdate(fresh, first);
    }

    public static synchronized void markAllRead() {
        if (feed != null) {
            for (NewsPost post : feed.posts()) {
                state.markRead(post.id());
            }
        }
        // Set to zero directly, even when no feed has been received yet.
        unreadCount = 0;
        save();
    }

    public static synchronized void markRead(String id) {
        state.markRead(id);
        if (feed != null) {
            // With no feed held, the cached count is left as it was.
            unreadCount = state.unreadCount(feed);
        }
        save();
    }

    public static synchronized int unreadCount() {
        return unreadCount;
    }

    public static synchronized boolean isUnread() {
        return unreadCount > 0;
    }

    public static synchronized boolean hasFeed() {
        return feed != null;
    }

    public static synchronized boolean isKnownEmpty() {
        return state.known().isEmpty();
    }

    public static synchronized NewsFeed feed() {
        return feed;
    }

    /**
     * Result of applyFeed: the posts that update returned, plus whether the known set was empty
     * beforehand.
     */
    public static final class FeedUpdate {
        private final List<NewsPost> fresh;
        private final boolean first;

        private FeedUpdate(List<NewsPost> fresh, boolean first) {
            // Copied into an unmodifiable list so later changes to the source list do not show
            // here and callers cannot alter it.
            this.fresh = Collections.unmodifiableList(
                    new ArrayList<>(fresh));
            this.first = first;
        }

        public List<NewsPost> fresh() {
            return fresh;
        }

        public boolean first() {
            return first;
        }
    }
}
