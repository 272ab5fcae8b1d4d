/*
 * Holds the mod identifier and site address, and accepts only https URLs for opening.
 */
package elnotra.news;

public final class SensusNews {
    public static final String MOD_ID = "elnotra";
    public static final String SITE_URL = "https://feed-host.example";

    private SensusNews() {
    }

    public static boolean isAllowedUrl(String url) {
        return url != null && url.startsWith("https://");
    }
}
