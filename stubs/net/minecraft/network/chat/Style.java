// Stand-in for Minecraft's chat style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean underlined, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, null);

    public Style withColor(ChatFormatting value) {
        return new Style(value, underlined, clickEvent);
    }

    public Style withUnderlined(boolean value) {
        return new Style(color, value, clickEvent);
    }

    public Style withClickEvent(ClickEvent value) {
        return new Style(color, underlined, value);
    }
}
