/*
 * Immutable value for one news article: the constructor sets every field once and no setters
 * exist. NewsCategoryFragment builds it from a feed object and returns it in the result intent
 * under "clickData".
 */
package models;

import java.io.Serializable;

/**
 * One news article of the start-page feed and the "More news" screen. Serializable, because a
 * chosen article goes back to the browser as an intent extra.
 */
public class NewsItem implements Serializable {
    private final String source;
    private final String title;
    private final String url;
    /**
     * author, visualUrl and lastUpdated have no getters; NewsCategoryFragment always passes an
     * empty author.
     */
    private final String author;
    private final String imageUrl;
    private final String description;
    /**
     * Every field must stay serializable for the item to travel as an intent extra.
     */
    private final String visualUrl;
    /** Epoch milliseconds, or -1 when the feed gave none. */
    private final long lastUpdated;

    public NewsItem(String source, String title, String url, String author, String imageUrl, String description, String visualUrl, long lastUpdated) {
        this.source = source;
        this.title = title;
        this.url = url;
        this.author = author;
        this.imageUrl = imageUrl;
        this.description = description;
        this.visualUrl = visualUrl;
        this.lastUpdated = lastUpdated;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
