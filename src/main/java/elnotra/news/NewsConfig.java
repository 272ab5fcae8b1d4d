/*
 * Holds the news settings in static fields that start at built-in defaults. load reads them from a
 * properties file and falls back to a default for each key that is missing or invalid. It then
 * calls save, which writes the resulting values back to the same file. save does nothing until
 * load has recorded a path, and getters return whatever the last load left in place.
 */
package elnotra.news;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class NewsConfig {
    public static final String DEFAULT_FEED_URL =
            "https://feed-host.example/feed.json";

    private static boolean requireTablet = false;
    private static boolean chatNotifications = true;
    private static int pollSeconds = 300;
    private static String feedUrl = DEFAULT_FEED_URL;
    /**
     * Set by load even when the file is null or absent; save returns early while this is null.
     */
    private static Path path;

    private NewsConfig() {
    }

    public static synchronized void load(Path file) {
        path = file;
        Properties properties = new Properties();
        // A null or missing file leaves the properties empty, so every setting below takes its
        // default.
        if (file != null && Files.exists(file)) {
            try (InputStream input = Files.newInputStream(file)) {
                properties.load(input);
            } catch (IOException error) {
                // A read failure is only printed; settings that were not read fall back to their
                // defaults.
                error.printStackTrace();
            }
        }

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
        // "yes" turns the flag off.
        requireTablet = Boolean.parseBoolean(properties.getProperty(
                "requireTablet",
                "false"));
        chatNotifications = Boolean.parseBoolean(properties.getProperty(
                "chatNotifications",
                "true"));
        pollSeconds = parsePollSeconds(properties.getProperty(
                "pollSeconds",
                "300"));
        feedUrl = parseFeedUrl(properties.getProperty(
                "feedUrl",
                DEFAULT_FEED_URL));
        // Rewriting right after parsing stores the corrected values, e.g. a file with
        // pollSeconds=10 is saved back with 30 and gains any keys it lacked.
        save();
    }

    public static synchronized void save() {
        if (path == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("requireTablet", Boolean.toString(requireTablet));
        properties.setProperty(
                "chatNotifications",
                Boolean.toString(chatNotifications));
        properties.setProperty("pollSeconds", Integer.toString(pollSeconds));
        properties.setProperty("feedUrl", feedUrl);

        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // Files.newOutputStream truncates an existing file, so the stored properties replace
            // the previous contents.
            try (OutputStream output = Files.newOutputStream(path)) {
                properties.store(output, "ElnoTra In-Game News");
            }
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    private static int parsePollSeconds(String value) {
        try {
            // Enforces a 30 second minimum: " 600 " gives 600, "10" gives 30, and text that is not
            // an integer gives 300.
            return Math.max(30, Integer.parseInt(value.trim()));
        } catch (NumberFormatException error) {
            return 300;
        }
    }

    private static String parseFeedUrl(String value) {
        String trimmed = value == null ? "" : value.trim();
        if (trimmed.startsWith("https://")) {
            return trimmed;
        }
        return DEFAULT_FEED_URL;
    }

    public static boolean requireTablet() {
        return requireTablet;
    }

    public static boolean chatNotifications() {
        return chatNotifications;
    }

    public static int pollSeconds() {
        return pollSeconds;
    }

    public static String feedUrl() {
        return feedUrl;
    }
}
