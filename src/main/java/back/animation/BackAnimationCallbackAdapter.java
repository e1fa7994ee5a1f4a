/*
 * Forwards platform back-animation callbacks to a BackAnimationListener, wrapping each platform
 * BackEvent in a BackEventCompat. Start, progress and cancel events are dropped once the owning
 * registrar has cleared its callback, so events that arrive after unregistering do not move the
 * animation. Invoke is always forwarded.
 */
package back.animation;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {
    public final BackAnimationListener listener;
    public final AnimationBackCallbackRegistrar owner;

    public BackAnimationCallbackAdapter(AnimationBackCallbackRegistrar owner, BackAnimationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void onBackCancelled() {
        if (this.owner.callback != null) {
            this.listener.onBackCancelled();
        }

    }

    public final void onBackInvoked() {
        this.listener.onBackInvoked();
    }

    public final void onBackProgressed(BackEvent event) {
        if (this.owner.callback != null) {
            BackEventCompat compatEvent = new BackEventCompat(event);
            this.listener.onBackProgressed(compatEvent);
        }

    }

    public final void onBackStarted(BackEvent event) {
        if (this.owner.callback != null) {
            BackEventCompat compatEvent = new BackEventCompat(event);
            this.listener.onBackStarted(compatEvent);
        }

    }
}
