/*
 * An immutable record of one texture tile in source pixels, checked when it is built and converted
 * to and from the map shape that Json produces. fromJson reads each field through Json's type
 * checks, so a wrong type and an out-of-range value both end as IllegalArgumentException. toJson
 * writes the same keys back, so a tile survives a round trip.
 */
package elnotra.sensuspages;

import java.util.LinkedHashMap;
import java.util.Map;

import elnotra.sensuspages.json.Json;

/** One texture tile of a captured page, in source pixels: its place, its texture's size and the part that holds the page. */
public final class Tile {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int contentWidth;
    private final int contentHeight;
    private final String file;

    public Tile(int x, int y, int width, int height, int contentWidth, int contentHeight, String file) {
        // A tile's place may be zero but not negative, and its size must be at least 1x1.
        if (x < 0 || y < 0 || width <= 0 || height <= 0) throw new IllegalArgumentException("tile bounds");
        // The content part must fit inside the texture: a 256x256 texture may hold 200x256 of
        // page, but not 300 wide.
        if (contentWidth <= 0 || contentHeight <= 0 || contentWidth > width || contentHeight > height) throw new IllegalArgumentException("tile content");
        if (file == null || file.isEmpty()) throw new IllegalArgumentException("tile file");
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.file = file;
    }

    public static Tile fromJson(Object value) {
        Map<String, Object> object = Json.object(value, "tile");
        // Numbers arrive as doubles, so a value like 12.0 passes as 12, while 12.5 is rejected by
        // Json.integer.
        return new Tile(
                Json.integer(object.get("x"), "tile.x"),
                Json.integer(object.get("y"), "tile.y"),
                Json.integer(object.get("width"), "tile.width"),
                Json.integer(object.get("height"), "tile.height"),
                Json.integer(object.get("contentWidth"), "tile.contentWidth"),
                Json.integer(object.get("contentHeight"), "tile.contentHeight"),
                Json.requiredString(object, "file"));
    }

    public Map<String, Object> toJson() {
        // LinkedHashMap keeps insertion order, so the written JSON always lists the keys in this
        // fixed order.
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("x", x);
        object.put("y", y);
        object.put("width", width);
        object.put("height", height);
        object.put("contentWidth", contentWidth);
        object.put("contentHeight", contentHeight);
        object.put("file", file);
        return object;
    }

    public int x() { return x; }
    public int y() { return y; }
    public int width() { return width; }
    public int height() { return height; }
    public int contentWidth() { return contentWidth; }
    public int contentHeight() { return contentHeight; }
    public String file() { return file; }
}
