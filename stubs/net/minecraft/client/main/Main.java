// Stand-in for the Minecraft client as Fabric Loader starts it: loads the mods' entrypoints, gives the
// player what the Tools & Utilities tab holds, and runs 20 ticks a second with typed lines as the player's input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import org.lwjgl.glfw.GLFW;

public final class Main {
    public static final List<Item> INVENTORY = new ArrayList<>();
    private static final Map<String, Integer> KEYS = Map.of("n", GLFW.GLFW_KEY_N, "up", GLFW.GLFW_KEY_UP,
            "down", GLFW.GLFW_KEY_DOWN, "pageup", GLFW.GLFW_KEY_PAGE_UP, "pagedown", GLFW.GLFW_KEY_PAGE_DOWN,
            "escape", GLFW.GLFW_KEY_ESCAPE);
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Type: key n|up|down|pageup|pagedown|escape, use, click X Y, scroll AMOUNT, render, quit");
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
                // standard input closed
            }
            input.add("quit");
        }, "input");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = input.poll();
            if (line != null && !command(line)) return;
            Minecraft.getInstance().tick();
            Thread.sleep(50);
        }
    }

    /** Creates each fabric.mod.json's "main" entrypoints, then its "client" ones, and puts the player in the world. */
    public static void start() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) continue;
                for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                    // Each entry is read as a plain class name and built with its no-argument
                    // constructor. Fabric Loader also accepts entries written as objects with an
                    // adapter and a value, or as Class::member references, which this stub cannot
                    // load.
                    Object entrypoint = Class.forName(name.getAsString(), true, loader).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) ((ModInitializer) entrypoint).onInitialize();
                    else ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
        for (JsonObject mod : mods) System.out.println("loaded mod " + mod.get("id").getAsString());
        ResourceKey<CreativeModeTab> tools = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"));
        // Only the mods' listeners fill INVENTORY here, so it holds just the items they add,
        // whereas Minecraft's Tools & Utilities tab also lists the vanilla tools.
        for (CreativeModeTabEvents.ModifyOutput listener : CreativeModeTabEvents.modifyOutputEvent(tools).listeners()) listener.modifyOutput(INVENTORY::add);
        for (Item item : INVENTORY) System.out.println("holding " + BuiltInRegistries.ITEM.getKey(item));
        Minecraft.getInstance().player = new LocalPlayer();
    }

    /** Runs one typed line; false once the player quits. */
    public static boolean command(String line) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = minecraft.screen;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "key" -> {
                    int key = KEYS.get(words[1]);
                    if (screen != null) screen.keyPressed(new KeyEvent(key));
                    else KeyMapping.click(key);
                }
                // The item is used on a client-side level only, whereas in Minecraft the same use
                // also runs on the server's level.
                case "use" -> System.out.println("use: " + INVENTORY.get(0).use(new Level(true), minecraft.player, InteractionHand.MAIN_HAND));
                case "click" -> {
                    mouseX = Double.parseDouble(words[1]);
                    mouseY = Double.parseDouble(words[2]);
                    if (screen != null) screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                }
                case "scroll" -> {
                    if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0.0, Double.parseDouble(words[1]));
                }
                case "render" -> {
                    if (screen != null) screen.extractRenderState(new GuiGraphicsExtractor(), (int) mouseX, (int) mouseY, 0.0f);
                    else System.out.println("no screen open");
                }
                case "quit" -> {
                    return false;
                }
                default -> System.out.println("unknown command: " + line);
            }
        } catch (RuntimeException error) {
            System.out.println("cannot run \"" + line + "\": " + error);
        }
        return true;
    }
}
