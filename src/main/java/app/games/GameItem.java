/*
 * Immutable set of four strings for one game; the adapter displays title and loads imageUrl, while
 * the other two are only carried along.
 */
package app.games;

public final class GameItem {
    public final String title;
    public final String url;
    public final String imageUrl;
    public final String category;

    public GameItem(String title, String url, String imageUrl, String category) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.category = category;
    }
}
