/*
 * Top-level capture manifest holding a schema number, a generated string, the shared viewport and
 * the ordered list of pages. fromJson parses the text and builds the viewport first, because every
 * page is checked against it, then builds the pages. The constructor then checks the schema,
 * duplicate ids and widths. toJson rebuilds the same structure and serialises it to text.
 */
package elnotra.sensuspages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elnotra.sensuspages.json.Json;

public final class PageManifest {
    /**
     * Only this schema number is accepted on construction or load.
     */
    public static final int SCHEMA = 1;

    private final int schema;
    private final String generated;
    private final PageViewport viewport;
    private final List<Page> pages;

    public PageManifest(int schema, String generated, PageViewport viewport, List<Page> pages) {
        if (schema != SCHEMA) throw new IllegalArgumentException("unsupported schema");
        if (generated == null) throw new IllegalArgumentException("generated");
        if (viewport == null) throw new IllegalArgumentException("viewport");
        if (pages == null || pages.isEmpty()) throw new IllegalArgumentException("pages");
        // Ids seen so far are kept in a list, so finding duplicates takes a linear scan per page.
        // The first repeated id is named in the error.
        List<String> ids = new ArrayList<String>(pages.size());
        for (Page page : pages) {
            if (ids.contains(page.id())) throw new IllegalArgumentException("duplicate page id " + page.id());
            if (page.sourceWidth() != viewport.sourceWidth()) throw new IllegalArgumentException("page width");
            ids.add(page.id());
        }
        this.schema = schema;
        this.generated = generated;
        this.viewport = viewport;
        this.pages = Collections.unmodifiableList(new ArrayList<Page>(pages));
    }

    public static PageManifest fromJson(String source) {
        Map<String, Object> object = Json.object(Json.parse(source), "manifest");
        PageViewport viewport = PageViewport.fromJson(object.get("viewport"));
        List<Object> rawPages = Json.array(object.get("pages"), "manifest.pages");
        List<Page> pages = new ArrayList<Page>(rawPages.size());
        for (Object raw : rawPages) pages.add(Page.fromJson(raw, viewport));
        // The schema field is read only after all pages have parsed, so page errors surface before
        // a schema mismatch.
        return new PageManifest(Json.integer(object.get("schema"), "manifest.schema"), Json.requiredString(object, "generated"), viewport, pages);
    }

    public String toJson() {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("schema", schema);
        object.put("generated", generated);
        object.put("viewport", viewport.toJson());
        List<Object> rawPages = new ArrayList<Object>(pages.size());
        for (Page page : pages) rawPages.add(page.toJson());
        object.put("pages", rawPages);
        return Json.write(object);
    }

    /**
     * Looks pages up by id with a linear scan. Returns null when no page matches, including for a
     * null id.
     */
    public Page page(String id) {
        for (Page page : pages) if (page.id().equals(id)) return page;
        return null;
    }

    public int schema() { return schema; }
    public String generated() { return generated; }
    public PageViewport viewport() { return viewport; }
    public List<Page> pages() { return pages; }
}
