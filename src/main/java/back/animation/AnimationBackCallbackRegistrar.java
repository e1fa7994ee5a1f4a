/*
 * Registrar whose callback is an OnBackAnimationCallback, so the listener also receives back
 * start, progress and cancel events, not only the final invoke.
 */
package back.animation;

import android.window.OnBackInvokedCallback;

public final class AnimationBackCallbackRegistrar extends BackCallbackRegistrar {
    @Override
    public OnBackInvokedCallback createCallback(BackAnimationListener listener) {
        return new BackAnimationCallbackAdapter(this, listener);
    }
}
