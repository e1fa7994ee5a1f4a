package app.games;

/**
 * All fields are final, so an item never changes after it is built.
 */
public final class GameItem {
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final String link;

    public GameItem(String title, String subtitle, String imageUrl, String link) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
