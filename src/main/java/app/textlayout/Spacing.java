/*
 * Plain mutable holder for three integer offsets: top, start and end.
 */
package app.textlayout;

public final class Spacing {
    public int top;
    public int start;
    public int end;
}
