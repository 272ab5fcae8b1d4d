/*
 * Client setup and per-tick driver for the news tablet: it loads config and saved tablet state,
 * registers how the tablet screen opens, and optionally binds a key to open it. On each client
 * tick while a player exists, it starts a background feed fetch if none is running and the poll
 * interval has passed. Results are handed back to the client thread, where the feed is merged into
 * the tablet state and any fresh posts can be announced in chat as clickable links. The polling
 * flag and next-poll time are static and touched only from the tick and the callbacks run via
 * execute.
 */
package elnotra.news.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import java.net.URI;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

import elnotra.news.NewsConfig;
import elnotra.news.NewsFeedClient;
import elnotra.news.NewsTabletState;
import elnotra.news.SensusNews;
import elnotra.news.client.NewsTabletContent;
import elnotra.news.client.NewsTabletScreen;
import elnotra.news.client.TabletClientHooks;
import elnotra.sensusnews.NewsFeed;
import elnotra.sensusnews.NewsPost;

public final class SensusNewsFabricClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(SensusNews.MOD_ID, "news"));
    /**
     * Stays null when the config requires the tablet item, and tick skips key handling in that
     * case.
     */
    private static KeyMapping openTablet;
    /**
     * True from when a fetch starts until its success or failure callback clears it on the client
     * thread, so fetches never overlap.
     */
    private static boolean polling;
    /**
     * Wall-clock milliseconds before which no new fetch starts.
     */
    private static long nextPoll;

    @Override
    public void onInitializeClient() {
        NewsConfig.load(FabricLoader.getInstance().getConfigDir().resolve("elnotra-news.properties"));
        NewsTabletState.load(FabricLoader.getInstance().getConfigDir().resolve("elnotra-news-state.json"));
        TabletClientHooks.setOpener(() -> Minecraft.getInstance().setScreenAndShow(new NewsTabletScreen()));
        // The key binding exists only when the tablet is not required, so with the requirement set
        // the screen opens only through other uses of the opener.
        if (!NewsConfig.requireTablet()) {
            openTablet = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                    "key.elnotra.open_tablet", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, CATEGORY));
        }
        ClientTickEvents.END_CLIENT_TICK.register(SensusNewsFabricClient::tick);
    }

    private static void tick(Minecraft minecraft) {
        // Each press of the key binding opens the tablet screen
        if (openTablet != null) while (openTablet.consumeClick()) TabletClientHooks.open();
        // Feed work waits until a player is in the world. Key presses are drained before this
        // check, so they are handled even without a player.
        if (minecraft.player == null) return;
        NewsTabletContent.ensureBundledFeed();

        // Background poll - the game runs normally while the fetch is in flight
        long now = System.currentTimeMillis();
        if (polling || now < nextPoll) return;
        polling = true;
        // Set before the fetch, so a failed fetch also waits the full interval. For example, with
        // pollSeconds 300 and now at 1,000,000 ms, the next poll becomes eligible at 1,300,000 ms.
        nextPoll = now + NewsConfig.pollSeconds() * 1000L;
        NewsFeedClient.fetchAsync(NewsConfig.feedUrl(), new NewsFeedClient.Callback() {
            @Override public void onSuccess(NewsFeed feed) {
                // Both callbacks post their work to the client thread, so state updates and the
                // flag reset happen there.
                minecraft.execute(() -> {
                    // Read before applyFeed so it reflects the state from before this feed. When
                    // it reports empty, fresh posts are stored without chat messages.
                    boolean first = NewsTabletState.isKnownEmpty();
                    NewsTabletState.FeedUpdate update = NewsTabletState.applyFeed(feed);
                    if (!first && !update.fresh().isEmpty() && NewsConfig.chatNotifications()) {
                        for (NewsPost post : update.fresh()) notifyPost(post);
                    }
                    polling = false;
                });
            }
            @Override public void onFailure(Throwable error) {
                // On failure only the flag is cleared, and the next attempt waits for nextPoll.
                minecraft.execute(() -> polling = false);
            }
        });
    }

    private static void notifyPost(NewsPost post) {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns with no message if the player left between the fetch and this call.
        if (minecraft.player == null) return;
        // The post URL is made absolute before use, because URI.create needs a parseable string
        // and throws IllegalArgumentException on malformed input.
        String url = NewsFeedClient.absoluteUrl(post.url());
        Style style = Style.EMPTY.withColor(ChatFormatting.AQUA).withUnderlined(true)
                .withClickEvent(new ClickEvent.OpenUrl(URI.create(url)));
        MutableComponent link = Component.literal(url).withStyle(style);
        MutableComponent message = Component.literal("[New Sensus article was posted! ").append(link).append(Component.literal("]"));
        minecraft.player.sendSystemMessage(message);
    }
}
