/*
 * Wraps Gson to parse JSON into plain Java values (maps, lists, strings, doubles, booleans and
 * null). Its typed readers check each value and throw IllegalArgumentException naming the field on
 * a mismatch. Output is pretty-printed, with HTML characters left unescaped.
 */
package elnotra.sensuspages.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public final class Json {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private Json() {
    }

    public static Object parse(String source) {
        try {
            return GSON.fromJson(source, Object.class);
        } catch (JsonParseException error) {
            // Gson's parse error is rethrown as IllegalArgumentException, so callers catch one
            // exception type for both bad syntax and bad fields.
            throw new IllegalArgumentException("json: " + error.getMessage(), error);
        }
    }

    public static String write(Object value) {
        return GSON.toJson(value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> object(Object value, String what) {
        if (!(value instanceof Map)) throw new IllegalArgumentException(what + " must be an object");
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> array(Object value, String what) {
        if (!(value instanceof List)) throw new IllegalArgumentException(what + " must be an array");
        return (List<Object>) value;
    }

    public static int integer(Object value, String what) {
        double number = decimal(value, what);
        // Every number arrives as a double, so wholeness is checked here: 3.0 passes as 3, 3.5
        // fails, and magnitudes above Integer.MAX_VALUE fail instead of being clamped by the cast.
        if (number != Math.rint(number) || Math.abs(number) > Integer.MAX_VALUE) throw new IllegalArgumentException(what + " must be a whole number");
        return (int) number;
    }

    public static double decimal(Object value, String what) {
        if (!(value instanceof Number)) throw new IllegalArgumentException(what + " must be a number");
        return ((Number) value).doubleValue();
    }

    public static String requiredString(Map<String, Object> object, String key) {
        if (!(object.get(key) instanceof String)) throw new IllegalArgumentException(key + " must be a string");
        return (String) object.get(key);
    }

    public static String string(Map<String, Object> object, String key, String fallback) {
        // Only an absent key or a JSON null takes the fallback; a value that is present but not a
        // string still throws.
        return object.get(key) == null ? fallback : requiredString(object, key);
    }

    public static boolean bool(Map<String, Object> object, String key, boolean fallback) {
        Object value = object.get(key);
        if (value == null) return fallback;
        if (!(value instanceof Boolean)) throw new IllegalArgumentException(key + " must be a boolean");
        return (Boolean) value;
    }

    public static List<String> strings(Object value, String what) {
        List<String> result = new ArrayList<String>();
        for (Object item : array(value, what)) {
            // One non-string element rejects the whole array, and the result is a new list.
            if (!(item instanceof String)) throw new IllegalArgumentException(what + " must hold strings");
            result.add((String) item);
        }
        return result;
    }
}
