/*
 * Describes one clickable rectangle on a page in source pixels, with its target href, an external
 * flag and its link text. fromJson and toJson map it to and from JSON objects with the same keys;
 * on load, external defaults to false and text to empty.
 */
package elnotra.sensuspages;

import java.util.LinkedHashMap;
import java.util.Map;

import elnotra.sensuspages.json.Json;

public final class PageLink {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String href;
    private final boolean external;
    private final String text;

    public PageLink(int x, int y, int width, int height, String href, boolean external, String text) {
        // Zero-size or negative rectangles are refused, so contains never tests an empty area.
        if (x < 0 || y < 0 || width <= 0 || height <= 0) throw new IllegalArgumentException("link bounds");
        if (href == null || href.isEmpty()) throw new IllegalArgumentException("link href");
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.href = href;
        this.external = external;
        this.text = text == null ? "" : text;
    }

    public static PageLink fromJson(Object value) {
        Map<String, Object> object = Json.object(value, "link");
        return new PageLink(
                Json.integer(object.get("x"), "link.x"),
                Json.integer(object.get("y"), "link.y"),
                Json.integer(object.get("width"), "link.width"),
                Json.integer(object.get("height"), "link.height"),
                Json.requiredString(object, "href"),
                Json.bool(object, "external", false),
                Json.string(object, "text", ""));
    }

    public Map<String, Object> toJson() {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("x", x);
        object.put("y", y);
        object.put("width", width);
        object.put("height", height);
        object.put("href", href);
        object.put("external", external);
        object.put("text", text);
        return object;
    }

    /**
     * The rectangle is scaled into game pixels. The point's y has the scroll offset added before
     * comparison, while x is used as is, and all edges are half-open. At scale 1/6, a link at
     * 60,120 sized 120×60 spans x 10–30 and y 20–30. So local point 15,5 with scroll 20 lands at
     * document y 25 and hits.
     */
    public boolean contains(double localX, double localY, double scrollGame, double scale) {
        double left = x * scale;
        double top = y * scale;
        double right = left + width * scale;
        double bottom = top + height * scale;
        double documentY = scrollGame + localY;
        return localX >= left && localX < right && documentY >= top && documentY < bottom;
    }

    public int x() { return x; }
    public int y() { return y; }
    public int width() { return width; }
    public int height() { return height; }
    public String href() { return href; }
    public boolean external() { return external; }
    public String text() { return text; }
}
