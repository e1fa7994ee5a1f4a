/*
 * Runnable that performs one of four actions later, chosen by kind. It can deliver a result
 * payload through the activity-result registry, report an IntentSender failure as a result intent,
 * move a bottom sheet view into a state, or set a TextView's typeface and style. Fields c, d and b
 * hold the target, payload and integer argument, and what each means depends on kind.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

public final class h_2
        implements Runnable {

    public final int kind;
    public final Object d;
    public final Object c;
    public final int b;

    public h_2(i_2 registry, int requestCode, Object payload, int kind) {
        this.kind = kind;
        this.c = registry;
        this.b = requestCode;
        this.d = payload;
    }

    public h_2(BottomSheetBehavior behavior, View view, int state) {
        this.kind = 2;
        this.c = behavior;
        this.d = view;
        this.b = state;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0: {
                androidx.activity.result.h_2 registry = (i_2) c;
                Serializable serializable = (Serializable) ((androidx.fragment.app.SearchKeywordStore) d).value;
                // Looks up the key for the request code; an unknown code makes the run do nothing.
                String key = (String) registry.a.get(b);
                if (key != null) {
                    androidx.activity.result.f callbackAndContract = (androidx.activity.result.f) registry.e.get(key);
                    if (callbackAndContract != null) {
                        androidx.activity.result.c_2 callback = callbackAndContract.a;
                        // The callback fires only if the key was still in the launched set, and
                        // removing it stops a second delivery for that launch.
                        if (registry.d.remove(key))
                            callback.b(serializable);
                    } else {
                        // With no callback registered, the payload is kept in f under the key and
                        // the key's entry in g is dropped.
                        registry.g.remove(key);
                        registry.f.put(key, serializable);
                    }
                }
                return;
            }
            case 1: {
                androidx.activity.result.h_2 registry = (i_2) c;
                Intent intent = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                                (IntentSender.SendIntentException) d);
                // Reports result code 0 with the failure intent for request code b.
                registry.a(b, 0, intent);
                return;
            }
            case 2:
                ((BottomSheetBehavior) c).L((View) d, this.b, false);
                return;
            default:
                ((TextView) d).setTypeface((Typeface) c, b);
                return;
        }
    }

    public h_2(TextView textView, Typeface typeface, int style) {
        this.kind = 3;
        this.d = textView;
        this.c = typeface;
        this.b = style;
    }
}
