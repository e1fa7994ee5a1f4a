/*
 * One static list shared across the process with no locking, so changes should stay on the main
 * thread where bound adapters read it.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import models.NewsItem;

/**
 * The start page's news feed, kept for the life of the process: the browser fills it page by page
 * and every news list it shows is bound to it.
 */
public final class NewsRepository {
    public static final List<NewsItem> items = new ArrayList<>();

    /**
     * Private so the holder is never instantiated.
     */
    private NewsRepository() {
    }
}
