/*
 * A game screen that shows a tablet with scrollable pages from a JSON manifest in the mod's
 * resources. init sizes and centres the tablet, loads the manifest, shows the "home" page and
 * marks all news read. Each frame draws the tablet texture, then the page's tiles clipped to the
 * content area and shifted by the scroll offset. Wheel and key input change the scroll within the
 * page's maximum. A left click in the content area is mapped to page coordinates and either
 * switches to a page whose URL matches or opens an https link. Textures are registered once per
 * identifier through a static set that every instance shares.
 */
package elnotra.news.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureContents;
import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

import elnotra.news.NewsTabletState;
import elnotra.news.ResourceLocations;
import elnotra.news.SensusNews;
import elnotra.sensuspages.Page;
import elnotra.sensuspages.PageLink;
import elnotra.sensuspages.PageManifest;
import elnotra.sensuspages.PageViewport;
import elnotra.sensuspages.Tile;

public final class NewsTabletScreen extends Screen {
    private static final Identifier GUI_TEXTURE =
            ResourceLocations.of(SensusNews.MOD_ID, "textures/gui/gui_newstablet.png");
    private static final Identifier MANIFEST =
            ResourceLocations.of(SensusNews.MOD_ID, "pages/manifest.json");
    /**
     * Static, so a texture registered by one screen instance is not registered again by later
     * ones.
     */
    private static final Set<Identifier> REGISTERED = new HashSet<>();

    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 320;
    private static final int CONTENT_X = 6;
    private static final int CONTENT_Y = 6;
    /**
     * Taken from the viewport so drawing, clipping and click bounds use the same content size.
     */
    private static final int CONTENT_WIDTH = PageViewport.CONTENT_WIDTH;
    private static final int CONTENT_HEIGHT = PageViewport.CONTENT_HEIGHT;

    private PageManifest manifest;
    private Page page;
    /**
     * Factor from tablet units to GUI units; left and top hold the tablet's GUI position, and init
     * sets all three.
     */
    private double tabletScale = 1.0;
    private int left;
    private int top;
    /**
     * Vertical offset in content-area units, clamped to between 0 and the page's scrollMax.
     */
    private double scroll;

    public NewsTabletScreen() {
        super(Component.literal("News Tablet"));
    }

    @Override
    protected void init() {
        // Keep the tablet at a steady on-screen size across GUI scales, but never larger than the window.
        double guiScale = minecraft.getWindow().getGuiScale();
        // For example, a 480x270 GUI at scale 4 gives desired 1.6 and fit min(468/320, 258/320) =
        // 0.80625, so the scale is 0.80625 (no lower than 0.5); left is round((480-258)/2) = 111
        // and top is 6.
        double desired = 6.4 / guiScale;
        double fit = Math.min(
                (width - 12.0) / GUI_WIDTH,
                (height - 12.0) / GUI_HEIGHT);
        tabletScale = Math.max(0.5, Math.min(desired, fit));
        left = (int) Math.round((width - GUI_WIDTH * tabletScale) / 2.0);
        top = (int) Math.round((height - GUI_HEIGHT * tabletScale) / 2.0);

        // Order matters: showPage returns early unless loadManifest has set a manifest, and
        // markAllRead on opening drops the unread count to zero.
        registerTexture(GUI_TEXTURE, false);
        NewsTabletContent.ensureBundledFeed();
        loadManifest();
        showPage("home");
        NewsTabletState.markAllRead();
    }

    @Override
    public void extractRenderState(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick) {
        // Background goes first so the tablet and page draw over it.
        extractBackground(graphics, mouseX, mouseY, partialTick);

        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(left, top);
        pose.scale((float) tabletScale, (float) tabletScale);
        // UV 0 to 1 draws the whole texture into a 320x320 tablet-unit square, which the pose
        // scales and positions.
        graphics.blit(
                GUI_TEXTURE,
                0,
                0,
                GUI_WIDTH,
                GUI_HEIGHT,
                0.0f,
                1.0f,
                0.0f,
                1.0f);
        // Popped before drawPage, which builds its own transform from left, top and tabletScale.
        pose.popMatrix();
        drawPage(graphics);
        // Shown when no manifest could be read or it has no "home" page.
        if (page == null) {
            // The offset of 8 is added after scaling, so the message sits 8 GUI pixels inside the
            // content corner at any scale.
            int textX = left + (int) Math.round(CONTENT_X * tabletScale) + 8;
            int textY = top + (int) Math.round(CONTENT_Y * tabletScale) + 8;
            graphics.text(
                    font,
                    "News pages unavailable",
                    textX,
                    textY,
                    0xFFFF5555,
                    false);
        }
    }

    @Override
    public boolean mouseScrolled(
            double mouseX,
            double mouseY,
            double scrollX,
            double scrollY) {
        if (page == null || manifest == null) {
            return false;
        }
        double maximum = page.scrollMax(manifest.viewport());
        // A page that fits without scrolling leaves the wheel event unhandled.
        if (maximum <= 0.0) {
            return false;
        }
        // Wheel up (positive scrollY) moves toward the top, 24 units per notch; e.g. a scroll of
        // 10 with scrollY 1 gives -14, clamped to 0.
        scroll = Math.max(0.0, Math.min(
                maximum,
                scroll - scrollY * 24.0));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || page == null || manifest == null) {
            return super.mouseClicked(event, doubleClick);
        }
        // Screen position minus the content origin, divided by tabletScale; with left 111 and
        // scale 0.80625, x = 200 maps to (200 - 115.8375) / 0.80625 ≈ 104.4.
        double contentX = (event.x() - (left + CONTENT_X * tabletScale)) /
                tabletScale;
        double contentY = (event.y() - (top + CONTENT_Y * tabletScale)) /
                tabletScale;
        // Clicks outside the content rectangle go to the base handling.
        if (contentX < 0.0 ||
                contentY < 0.0 ||
                contentX >= CONTENT_WIDTH ||
                contentY >= CONTENT_HEIGHT) {
            return super.mouseClicked(event, doubleClick);
        }
        // linkAt receives the scroll and viewport scale so the content-area position can be
        // matched against the scrolled page.
        PageLink link = page.linkAt(
                contentX,
                contentY,
                scroll,
                manifest.viewport().scale());
        if (link == null) {
            // An empty spot in the content area is reported as unhandled without reaching the base
            // handler.
            return false;
        }
        if (link.external()) {
            // Non-https external links are ignored, but the click still counts as handled.
            if (SensusNews.isAllowedUrl(link.href())) {
                Util.getPlatform().openUri(link.href());
            }
        } else {
            openInternal(link.href());
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        if (keyCode == GLFW.GLFW_KEY_UP) {
            // Arrow keys move 16 units; Page Up and Page Down move 80% of the content height.
            // Other keys fall through to the base handler.
            scrollBy(-16.0);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            scrollBy(16.0);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            scrollBy(-CONTENT_HEIGHT * 0.8);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            scrollBy(CONTENT_HEIGHT * 0.8);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the tablet is open.
        return false;
    }

    private void loadManifest() {
        // Cleared first so any failure below leaves manifest null, which disables drawing,
        // scrolling and clicks.
        manifest = null;
        // The screen has no client reference before it is initialized, so nothing can be loaded
        // yet.
        if (minecraft == null) {
            return;
        }
        try {
            Resource resource = minecraft.getResourceManager()
                    .getResource(MANIFEST)
                    .orElse(null);
            if (resource == null) {
                return;
            }
            try (InputStream input = resource.open()) {
                manifest = PageManifest.fromJson(read(input));
            }
        } catch (Exception error) {
            // Read and parse errors are only printed, and the manifest stays null.
            error.printStackTrace();
        }
    }

    private void showPage(String id) {
        if (manifest == null) {
            return;
        }
        Page next = manifest.page(id);
        // An unknown id keeps the current page and its scroll position.
        if (next == null) {
            return;
        }
        page = next;
        scroll = 0.0;
        for (Tile tile : next.tiles()) {
            // Tile textures use smooth filtering; the tablet frame is registered without it.
            registerTexture(tileTexture(tile), true);
        }
    }

    private void openInternal(String href) {
        if (manifest == null) {
            return;
        }
        // The fragment is cut before the query, so "news.html?x=1#top" becomes "news.html". A bare
        // "#top" becomes empty and is ignored, and a URL with no exact match leaves the page
        // unchanged.
        String normalized = href;
        int hash = normalized.indexOf('#');
        if (hash >= 0) {
            normalized = normalized.substring(0, hash);
        }
        int query = normalized.indexOf('?');
        if (query >= 0) {
            normalized = normalized.substring(0, query);
        }
        if (normalized.isEmpty()) {
            return;
        }
        for (Page candidate : manifest.pages()) {
            if (candidate.url().equals(normalized)) {
                showPage(candidate.id());
                return;
            }
        }
    }

    private void drawPage(GuiGraphicsExtractor graphics) {
        if (page == null || manifest == null) {
            return;
        }
        PageViewport viewport = manifest.viewport();
        double maximum = page.scrollMax(viewport);
        // Clamped every frame, so a page shorter than the current offset cannot be drawn past its
        // end.
        scroll = Math.max(0.0, Math.min(maximum, scroll));

        double contentLeft = left + CONTENT_X * tabletScale;
        double contentTop = top + CONTENT_Y * tabletScale;
        double contentWidth = CONTENT_WIDTH * tabletScale;
        double contentHeight = CONTENT_HEIGHT * tabletScale;
        // The clip rectangle is rounded outward (floor for the start, ceil for the end) so
        // fractional edges of the scaled content area stay visible.
        graphics.enableScissor(
                (int) Math.floor(contentLeft),
                (int) Math.floor(contentTop),
                (int) Math.ceil(contentLeft + contentWidth),
                (int) Math.ceil(contentTop + contentHeight));

        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        // After translating by the content origin and the scaled scroll, scaling by viewport scale
        // × tabletScale lets tiles be drawn at their own page coordinates.
        pose.translate(
                (float) contentLeft,
                (float) (contentTop - scroll * tabletScale));
        float pageScale = (float) (viewport.scale() * tabletScale);
        pose.scale(pageScale, pageScale);

        for (Tile tile : page.tiles()) {
            Identifier texture = tileTexture(tile);
            // Fraction of the texture that holds content; a 512-wide tile with 480 content pixels
            // gives u1 = 0.9375, so the unused padding is never drawn or stretched.
            float u1 = (float) tile.contentWidth() / tile.width();
            float v1 = (float) tile.contentHeight() / tile.height();
            graphics.blit(
                    texture,
                    0,
                    tile.y(),
                    tile.contentWidth(),
                    tile.y() + tile.contentHeight(),
                    0.0f,
                    u1,
                    0.0f,
                    v1);
        }
        // Paired with pushMatrix and enableScissor above so later drawing is neither transformed
        // nor clipped.
        pose.popMatrix();
        graphics.disableScissor();
    }

    private void scrollBy(double amount) {
        if (page == null || manifest == null) {
            return;
        }
        double maximum = page.scrollMax(manifest.viewport());
        scroll = Math.max(0.0, Math.min(maximum, scroll + amount));
    }

    private void registerTexture(Identifier location, boolean smooth) {
        // Set.add returns false for known identifiers, so only the first call loads the texture
        // and its smooth flag is the one kept.
        if (REGISTERED.add(location)) {
            minecraft.getTextureManager().registerAndLoad(
                    location,
                    new FilteredTexture(location, smooth));
        }
    }

    private static Identifier tileTexture(Tile tile) {
        return ResourceLocations.of(
                SensusNews.MOD_ID,
                "textures/gui/pages/" + tile.file());
    }

    /**
     * Reads 8 KiB chunks until read returns -1, then decodes all bytes at once so a UTF-8
     * character split across chunks still decodes correctly.
     */
    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) >= 0) {
            output.write(buffer, 0, count);
        }
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Loads a texture normally but replaces its blur flag with the smooth value given at
     * registration.
     */
    private static final class FilteredTexture extends SimpleTexture {
        private final boolean smooth;

        FilteredTexture(Identifier location, boolean smooth) {
            super(location);
            this.smooth = smooth;
        }

        @Override
        public TextureContents loadContents(ResourceManager manager)
                throws IOException {
            TextureContents contents = super.loadContents(manager);
            TextureMetadataSection metadata = contents.metadata();
            // Without a metadata section, clamp is false, the mipmap strategy is AUTO and the
            // alpha cutoff bias is 0; the blur flag is always replaced below.
            if (metadata == null) {
                metadata = new TextureMetadataSection(
                        false, false, TextureMetadataSection.MipmapStrategy.AUTO, 0.0f);
            }
            return new TextureContents(
                    contents.image(),
                    new TextureMetadataSection(
                            smooth,
                            metadata.clamp(),
                            metadata.mipmapStrategy(),
                            metadata.alphaCutoffBias()));
        }
    }
}
