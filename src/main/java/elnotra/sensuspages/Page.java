/*
 * Holds one captured page as an immutable record: its id, URL, title, source pixel size, the
 * vertical stack of image tiles and the clickable links on it. The constructor enforces the tile
 * layout. fromJson also checks the width against the manifest's viewport, and toJson writes the
 * keys back in a fixed order. The viewport's scale converts source pixels to game pixels for
 * scroll limits and link hits.
 */
package elnotra.sensuspages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elnotra.sensuspages.json.Json;

public final class Page {
    private final String id;
    private final String url;
    private final String title;
    private final int sourceWidth;
    private final int sourceHeight;
    private final List<Tile> tiles;
    private final List<PageLink> links;

    public Page(String id, String url, String title, int sourceWidth, int sourceHeight, List<Tile> tiles, List<PageLink> links) {
        // Ids are limited to letters, digits, dot, underscore and hyphen, so an empty or null id
        // is rejected.
        if (id == null || !id.matches("[A-Za-z0-9._-]+")) throw new IllegalArgumentException("page id");
        if (url == null || url.isEmpty()) throw new IllegalArgumentException("page url");
        if (sourceWidth <= 0 || sourceHeight <= 0) throw new IllegalArgumentException("page size");
        if (tiles == null || tiles.isEmpty()) throw new IllegalArgumentException("page tiles");
        // Tiles must stack from top to bottom without gaps. Each one starts at x 0 and at the y
        // where the previous one ended, spans the full source width, and reports a content height
        // equal to its height clipped to what is left of the page. On a 1848-high page with
        // 1000-high tiles, the second tile sits at y 1000 with content height min(1000, 848) =
        // 848.
        int expected = 0;
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            if (tile.x() != 0) throw new IllegalArgumentException("tile x");
            if (tile.y() != expected) throw new IllegalArgumentException("tile y");
            if (tile.contentWidth() != sourceWidth) throw new IllegalArgumentException("tile content width");
            int expectedContent = Math.min(tile.height(), sourceHeight - tile.y());
            if (tile.contentHeight() != expectedContent) throw new IllegalArgumentException("tile content height");
            expected += tile.height();
        }
        // The summed tile heights may run past the bottom of the page, since the last tile can be
        // partly empty, but they must not fall short of it.
        if (expected < sourceHeight) throw new IllegalArgumentException("page tiles do not cover height");
        this.id = id;
        this.url = url;
        this.title = title == null ? "" : title;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // The lists are copied and wrapped read-only, so later edits to the caller's lists don't
        // reach the page.
        this.tiles = Collections.unmodifiableList(new ArrayList<Tile>(tiles));
        this.links = Collections.unmodifiableList(links == null ? new ArrayList<PageLink>() : new ArrayList<PageLink>(links));
    }

    public static Page fromJson(Object value, PageViewport viewport) {
        Map<String, Object> object = Json.object(value, "page");
        List<Object> rawTiles = Json.array(object.get("tiles"), "page.tiles");
        List<Tile> tiles = new ArrayList<Tile>(rawTiles.size());
        for (Object rawTile : rawTiles) tiles.add(Tile.fromJson(rawTile));
        List<PageLink> links = new ArrayList<PageLink>();
        Object rawLinks = object.get("links");
        if (rawLinks != null) {
            for (Object link : Json.array(rawLinks, "page.links")) links.add(PageLink.fromJson(link));
        }
        Page page = new Page(
                Json.requiredString(object, "id"),
                Json.requiredString(object, "url"),
                Json.string(object, "title", ""),
                Json.integer(object.get("sourceWidth"), "page.sourceWidth"),
                Json.integer(object.get("sourceHeight"), "page.sourceHeight"),
                tiles,
                links);
        // The page height may differ from the viewport's, but the width must equal it.
        if (page.sourceWidth != viewport.sourceWidth()) throw new IllegalArgumentException("page width does not match viewport");
        return page;
    }

    public Map<String, Object> toJson() {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("id", id);
        object.put("url", url);
        object.put("title", title);
        object.put("sourceWidth", sourceWidth);
        object.put("sourceHeight", sourceHeight);
        List<Object> tileValues = new ArrayList<Object>(tiles.size());
        for (Tile tile : tiles) tileValues.add(tile.toJson());
        object.put("tiles", tileValues);
        List<Object> linkValues = new ArrayList<Object>(links.size());
        for (PageLink link : links) linkValues.add(link.toJson());
        object.put("links", linkValues);
        return object;
    }

    public int gameHeight(double scale) {
        return (int) Math.round(sourceHeight * scale);
    }

    /**
     * This is the scrolling range in game pixels: the page's scaled height minus the 308-pixel
     * visible area, or 0 when the page fits. A 3696-pixel page at scale 1/6 gives 616 − 308 = 308.
     */
    public int scrollMax(PageViewport viewport) {
        return Math.max(0, gameHeight(viewport.scale()) - PageViewport.CONTENT_HEIGHT);
    }

    /**
     * Returns the first link in list order whose scaled rectangle holds the point, so earlier
     * links win where links overlap. Returns null when none does.
     */
    public PageLink linkAt(double gameX, double gameY, double scrollGame, double scale) {
        for (PageLink link : links) {
            if (link.contains(gameX, gameY, scrollGame, scale)) return link;
        }
        return null;
    }

    public String id() {
        return id;
    }

    public String url() {
        return url;
    }

    public String title() {
        return title;
    }

    public int sourceWidth() {
        return sourceWidth;
    }

    public int sourceHeight() {
        return sourceHeight;
    }

    public List<Tile> tiles() {
        return tiles;
    }

    public List<PageLink> links() {
        return links;
    }
}
