/*
 * Immutable, validated news feed made of a schema number, a generated string and an ordered list
 * of posts. fromJson parses a JSON document through the Json helpers, builds each post with
 * NewsPost.fromJson, then runs the constructor's checks. toJson writes the same three keys back in
 * that order. Lookup by id is a linear scan over the posts.
 */
package elnotra.sensusnews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elnotra.sensuspages.json.Json;

public final class NewsFeed {
    /**
     * Only this schema number is accepted. Any other value makes the constructor throw.
     */
    public static final int SCHEMA = 1;

    private final int schema;
    private final String generated;
    private final List<NewsPost> posts;

    public NewsFeed(int schema, String generated, List<NewsPost> posts) {
        if (schema != SCHEMA) throw new IllegalArgumentException("unsupported feed schema");
        if (generated == null) throw new IllegalArgumentException("generated");
        if (posts == null) throw new IllegalArgumentException("posts");
        // Duplicate check is a list scan, quadratic in post count. Ids "a", "b", "a" fail on the
        // third post. A null element fails with NullPointerException at post.id().
        List<String> ids = new ArrayList<String>(posts.size());
        for (NewsPost post : posts) {
            if (ids.contains(post.id())) throw new IllegalArgumentException("duplicate post id " + post.id());
            ids.add(post.id());
        }
        this.schema = schema;
        this.generated = generated;
        // Copied and wrapped, so later changes to the caller's list never reach the feed and
        // posts() cannot be modified.
        this.posts = Collections.unmodifiableList(new ArrayList<NewsPost>(posts));
    }

    public static NewsFeed fromJson(String source) {
        Map<String, Object> object = Json.object(Json.parse(source), "feed");
        List<Object> postValues = Json.array(object.get("posts"), "feed.posts");
        List<NewsPost> posts = new ArrayList<NewsPost>(postValues.size());
        for (Object post : postValues) posts.add(NewsPost.fromJson(post));
        // All posts are parsed before the schema is checked, so a bad post can fail before an
        // unsupported schema does.
        return new NewsFeed(Json.integer(object.get("schema"), "feed.schema"),
                Json.requiredString(object, "generated"), posts);
    }

    public String toJson() {
        // LinkedHashMap keeps the output key order as schema, generated, posts.
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("schema", schema);
        result.put("generated", generated);
        List<Object> postValues = new ArrayList<Object>(posts.size());
        for (NewsPost post : posts) postValues.add(post.toJson());
        result.put("posts", postValues);
        return Json.write(result);
    }

    /**
     * Returns the first post with an equal id, or null when there is none. Ids are unique, so at
     * most one matches.
     */
    public NewsPost post(String id) {
        for (NewsPost post : posts) if (post.id().equals(id)) return post;
        return null;
    }

    public int schema() {
        return schema;
    }

    public String generated() {
        return generated;
    }

    public List<NewsPost> posts() {
        return posts;
    }
}
