/*
 * Builds a Bundle for i1.c_2, with the behaviour picked by kind. Kind 0 saves an activity's
 * result-registry state, and kind 1 runs a repeated check and then stops the activity lifecycle.
 * Any other kind passes the call on to a t0_2 target.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.t0_2;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public final class f
        implements i1.c_2 {

    public final int kind;
    public final Object target;

    public f(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle a() {
        switch (this.kind) {
            case 0: {
                n_2 activity = (d.i_2) this.target;
                Bundle bundle = new Bundle();
                androidx.activity.result.h_2 registry = activity.k;
                registry.getClass();
                HashMap hashMap = registry.b;
                // Request codes and keys are taken from the same unmodified HashMap, so the two
                // lists come out in the same order and stay paired by index.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(hashMap.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(hashMap.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
                // Saves a clone of the pending-result bundle rather than the live one.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.g.clone());
                return bundle;
            }
            case 1: {
                d.i_2 activity = (d.i_2) this.target;
                // Calls o on n() until it returns false, and only then sends ON_STOP and returns
                // an empty bundle.
                do {
                } while (d.i_2.o(activity.n()));
                activity.t.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            }
            default:
                // Kinds other than 0 and 1 expect target to be a t0_2.
                return ((t0_2) this.target).Z();
        }
    }
}
