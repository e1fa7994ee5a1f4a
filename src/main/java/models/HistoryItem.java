/*
 * Plain holder for one history entry with a getter and setter per field; HistoryAction shows only
 * the title and the address.
 */
package models;

/** A visited page; the icon is a Base64 PNG and the date reads dd-MM-yyyy. */
public class HistoryItem {
    private String title;
    private String url;
    private String icon;
    /**
     * Day-first text, so comparing two dates as strings does not follow calendar order; parse them
     * before sorting.
     */
    private String date;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
