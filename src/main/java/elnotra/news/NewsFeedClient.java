/*
 * Downloads a JSON feed with a shared HttpClient and hands the parsed NewsFeed, or the error, to a
 * Callback without blocking the caller. absoluteUrl resolves feed links against the site address.
 */
package elnotra.news;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletionException;

import elnotra.sensusnews.NewsFeed;

/** Fetches the site's news feed off the game thread. */
public final class NewsFeedClient {
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private NewsFeedClient() {
    }

    public static void fetchAsync(String url, Callback callback) {
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(20)).GET().build();
        } catch (IllegalArgumentException error) {
            callback.onFailure(error);
            return;
        }
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(response -> {
                    if (response.statusCode() != 200) {
                        // Any status other than 200 is a failure: a 404, for example, reaches
                        // onFailure as an IOException "feed answered 404". The wrapper is what
                        // lets a checked exception leave the lambda.
                        throw new CompletionException(new IOException("feed answered " + response.statusCode()));
                    }
                    return NewsFeed.fromJson(response.body());
                })
                .whenComplete((feed, error) -> {
                    if (error == null) {
                        callback.onSuccess(feed);
                    } else {
                        // Errors from sending and from parsing arrive wrapped in
                        // CompletionException, so the cause is passed on instead. Either callback
                        // may run on an HTTP client thread.
                        callback.onFailure(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
                    }
                });
    }

    public static String absoluteUrl(String url) {
        // The added slash makes relative links resolve under the site address, while absolute
        // links come back unchanged.
        return URI.create(SensusNews.SITE_URL + "/").resolve(url).toString();
    }

    public interface Callback {
        void onSuccess(NewsFeed feed);

        void onFailure(Throwable error);
    }
}
