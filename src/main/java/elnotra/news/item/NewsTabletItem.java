/*
 * An item whose use opens the tablet screen through TabletClientHooks, which happens only when the
 * level is client-side.
 */
package elnotra.news.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import elnotra.news.client.TabletClientHooks;

/** The News Tablet: using it opens the tablet screen on the client. */
public final class NewsTabletItem extends Item {
    public NewsTabletItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            TabletClientHooks.open();
        }
        // SUCCESS is returned on both sides, so the server also reports the use as handled
        // although only the client acts.
        return InteractionResult.SUCCESS;
    }
}
