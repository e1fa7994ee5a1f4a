/*
 * Adapts an activity's reportFullyDrawn call into a w4.a_2 callback whose a() always returns null.
 */
package androidx.activity;

public final class e
        implements w4.a_2 {

    public final d.i_2 activity;

    public e(d.i_2 activity) {
        this.activity = activity;
    }

    @Override
    public final Object a() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
