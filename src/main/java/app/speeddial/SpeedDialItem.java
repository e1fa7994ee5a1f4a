/*
 * Holds one speed dial entry: a title, a target URL, an image source string and a tag, all public
 * and mutable.
 */
package app.speeddial;

public final class SpeedDialItem {
    public String title;
    public String targetUrl;
    public String imageSource;
    public String tag;

    /**
     * Arguments come as title, image source, then URL; the tag is left null.
     */
    public SpeedDialItem(String headerTitle, String imageSource, String targetUrl) {
        this.imageSource = imageSource;
        this.title = headerTitle;
        this.targetUrl = targetUrl;
    }

    public SpeedDialItem() {
    }
}
