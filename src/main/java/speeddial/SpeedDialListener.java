/*
 * Implemented by the screen hosting the grid; SpeedDialAdapter calls it with a tapped tile's
 * target address.
 */
package speeddial;

/** Opens the address of a tapped speed-dial tile. */
public interface SpeedDialListener {
    void loadUrlInBrowser(String url);
}
