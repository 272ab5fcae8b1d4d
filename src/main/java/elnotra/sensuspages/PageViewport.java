/*
 * Fixes the mapping between the captured screenshot and the 307×308 game area. A 614×616 CSS
 * viewport captured at device pixel ratio 3 gives 1842×1848 source pixels, and scale converts
 * source pixels to game pixels. The constructor stores the values and then validates them, so
 * every instance, from standard() or fromJson, holds exactly that configuration.
 */
package elnotra.sensuspages;

import java.util.LinkedHashMap;
import java.util.Map;

import elnotra.sensuspages.json.Json;

public final class PageViewport {
    public static final int CONTENT_WIDTH = 307;
    public static final int CONTENT_HEIGHT = 308;
    public static final int CAPTURE_CSS_WIDTH = 614;
    public static final int CAPTURE_CSS_HEIGHT = 616;
    public static final int CAPTURE_DPR = 3;

    private final int cssWidth;
    private final int cssHeight;
    private final int dpr;
    private final int sourceWidth;
    private final int sourceHeight;
    private final double scale;

    /**
     * Fields are assigned before validate runs because its checks call gameWidth and gameHeight,
     * which read them.
     */
    public PageViewport(int cssWidth, int cssHeight, int dpr, int sourceWidth, int sourceHeight, double scale) {
        this.cssWidth = cssWidth;
        this.cssHeight = cssHeight;
        this.dpr = dpr;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.scale = scale;
        validate();
    }

    public static PageViewport standard() {
        // Scale is 307 / 1842 = 1/6, giving a game size of round(1842/6) = 307 by round(1848/6) =
        // 308.
        return new PageViewport(CAPTURE_CSS_WIDTH, CAPTURE_CSS_HEIGHT, CAPTURE_DPR, CAPTURE_CSS_WIDTH * CAPTURE_DPR, CAPTURE_CSS_HEIGHT * CAPTURE_DPR, (double) CONTENT_WIDTH / (CAPTURE_CSS_WIDTH * CAPTURE_DPR));
    }

    public static PageViewport fromJson(Object value) {
        Map<String, Object> object = Json.object(value, "viewport");
        return new PageViewport(
                Json.integer(object.get("cssWidth"), "viewport.cssWidth"),
                Json.integer(object.get("cssHeight"), "viewport.cssHeight"),
                Json.integer(object.get("dpr"), "viewport.dpr"),
                Json.integer(object.get("sourceWidth"), "viewport.sourceWidth"),
                Json.integer(object.get("sourceHeight"), "viewport.sourceHeight"),
                Json.decimal(object.get("scale"), "viewport.scale"));
    }

    public Map<String, Object> toJson() {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("cssWidth", cssWidth);
        object.put("cssHeight", cssHeight);
        object.put("dpr", dpr);
        object.put("sourceWidth", sourceWidth);
        object.put("sourceHeight", sourceHeight);
        object.put("scale", scale);
        return object;
    }

    public int gameWidth() {
        return (int) Math.round(sourceWidth * scale);
    }

    public int gameHeight() {
        return (int) Math.round(sourceHeight * scale);
    }

    /**
     * Inverse of gameY. Scale is validated as positive, so the division is defined.
     */
    public double sourceY(double gameY) {
        return gameY / scale;
    }

    public double gameY(double sourceY) {
        return sourceY * scale;
    }

    public double gameX(double sourceX) {
        return sourceX * scale;
    }

    private void validate() {
        // Positivity is checked first so the later division by sourceWidth cannot divide by zero.
        if (cssWidth <= 0 || cssHeight <= 0 || dpr <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            throw new IllegalArgumentException("viewport dimensions must be positive");
        }
        if (sourceWidth != cssWidth * dpr || sourceHeight != cssHeight * dpr) {
            throw new IllegalArgumentException("source dimensions must match css dimensions at dpr");
        }
        if (scale <= 0.0d) throw new IllegalArgumentException("scale must be positive");
        // A small tolerance absorbs floating-point error in a scale value that may have been read
        // back from JSON text.
        if (Math.abs(scale - (double) CONTENT_WIDTH / sourceWidth) > 1.0e-9d) {
            throw new IllegalArgumentException("scale must map source width to 307");
        }
        // Rounding the scaled source size must give the game area exactly. With sourceWidth 1842
        // and scale 1/6, the height check passes only for sourceHeight from 1845 to 1850.
        if (gameWidth() != CONTENT_WIDTH || gameHeight() != CONTENT_HEIGHT) {
            throw new IllegalArgumentException("viewport must map to 307x308");
        }
        // This last check pins the viewport to one exact capture setup. Other CSS sizes or ratios
        // that still map to 307×308, such as 307×308 at ratio 6, are refused.
        if (cssWidth != CAPTURE_CSS_WIDTH || cssHeight != CAPTURE_CSS_HEIGHT || dpr != CAPTURE_DPR) {
            throw new IllegalArgumentException("viewport must be 614x616 at dpr 3");
        }
    }

    public int cssWidth() { return cssWidth; }
    public int cssHeight() { return cssHeight; }
    public int dpr() { return dpr; }
    public int sourceWidth() { return sourceWidth; }
    public int sourceHeight() { return sourceHeight; }
    public double scale() { return scale; }
}
