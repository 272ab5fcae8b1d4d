package elnotra.news;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/** Drives the stand-in client as a player would, from a fresh config folder. */
final class Client {
    /**
     * Resolves against the working directory, as the FabricLoader stub's config folder does, so
     * the client reads the files written here.
     */
    static final Path CONFIG = Path.of("config");

    private Client() {
    }

    /** Starts the client with these settings, or none, and no remembered posts. */
    static void start(String settings) throws Exception {
        Files.createDirectories(CONFIG);
        // Removed on every start so that posts seen or read in an earlier test are not remembered.
        Files.deleteIfExists(CONFIG.resolve("elnotra-news-state.json"));
        Path file = CONFIG.resolve("elnotra-news.properties");
        Files.deleteIfExists(file);
        // With no settings the file stays absent, and the client writes its defaults on start
        // (TabletTest reads them back).
        if (settings != null) Files.writeString(file, settings);
        Main.start();
    }

    /** Runs typed lines, a tick after each, and returns what the client printed. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                Main.command(line);
                // The tick runs the tasks the line handed to execute() and the end-of-tick
                // listeners, so effects show in this line's output.
                Minecraft.getInstance().tick();
            }
        });
    }

    /** Ticks twenty times a second until the client prints the text, or the time is up. */
    static String tickUntil(String text, int seconds) throws InterruptedException {
        StringBuilder output = new StringBuilder();
        // Multiplied as a long, so a large timeout cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Tested against all output so far, so text printed across two ticks still matches.
        while (!output.toString().contains(text) && System.currentTimeMillis() < end) {
            output.append(capture(Minecraft.getInstance()::tick));
            Thread.sleep(50);
        }
        return output.toString();
    }

    static String state() throws IOException {
        return Files.readString(CONFIG.resolve("elnotra-news-state.json"));
    }

    private static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Restored in finally so that a failing action does not leave System.out captured for
        // later tests.
        System.setOut(new PrintStream(output, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        // Echoed afterwards so that the test log still shows what the client printed.
        original.print(output);
        return output.toString();
    }
}
