/*
 * Registers a single-stack news tablet item in the item registry under the mod's namespace and
 * adds it to the vanilla tools and utilities creative tab. The config is loaded from the Fabric
 * config directory first, during common initialization.
 */
package elnotra.news.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import elnotra.news.NewsConfig;
import elnotra.news.SensusNews;
import elnotra.news.item.NewsTabletItem;

public final class SensusNewsFabric implements ModInitializer {
    /**
     * Created once in a static field so the exact instance passed to the registry is also the one
     * handed to the creative tab listener.
     */
    public static final Item NEWS_TABLET = new NewsTabletItem(new Item.Properties().stacksTo(1));

    @Override
    public void onInitialize() {
        // Loading here runs before registration, so config values are in place for any code that
        // reads them afterwards.
        NewsConfig.load(FabricLoader.getInstance().getConfigDir().resolve("elnotra-news.properties"));
        Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath(SensusNews.MOD_ID, "news_tablet"), NEWS_TABLET);
        ResourceKey<CreativeModeTab> tools = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.withDefaultNamespace("tools_and_utilities"));
        // The listener runs whenever that tab's contents are built and appends the tablet to the
        // output.
        CreativeModeTabEvents.modifyOutputEvent(tools).register(output -> output.accept(NEWS_TABLET));
    }
}
