/*
 * Plain holder for one stored bookmark with a getter and setter per field; BookmarkAction reads
 * only the title and the address.
 */
package models;

/** A bookmarked page; the icon is a Base64 PNG, or "null" when the page had none. */
public class Bookmark {
    private String id;
    private String title;
    private String url;
    /**
     * A missing icon is the text "null", so test for that text, not for a null reference.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
