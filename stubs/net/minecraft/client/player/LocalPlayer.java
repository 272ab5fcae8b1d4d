// Stand-in for Minecraft's client player: a chat message prints as its text and its click targets.
package net.minecraft.client.player;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public void sendSystemMessage(Component message) {
        StringBuilder line = new StringBuilder("[chat] ").append(message.getString());
        appendTargets(message, line);
        System.out.println(line);
    }

    private static void appendTargets(Component component, StringBuilder line) {
        if (component.getStyle().clickEvent() instanceof ClickEvent.OpenUrl open) line.append("  (click: open ").append(open.uri()).append(')');
        for (Component sibling : component.getSiblings()) appendTargets(sibling, line);
    }
}
