/*
 * Holds at most one back callback for a view's window. It registers the callback with the
 * dispatcher found from the view and removes it again on unregister. The base createCallback wraps
 * the listener in s_2, and subclasses can override it to supply a richer callback.
 */
package back.animation;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.s_2;

import java.util.Objects;

public class BackCallbackRegistrar {
    public OnBackInvokedCallback callback;

    public OnBackInvokedCallback createCallback(BackAnimationListener listener) {
        Objects.requireNonNull(listener);
        return (new s_2(3, listener));
    }

    public void register(BackAnimationListener listener, View rootView, boolean isSystem) {
        // Registering again while a callback is held does nothing, so call unregister first to
        // switch listeners.
        if (this.callback == null) {
            OnBackInvokedDispatcher dispatcher = rootView.findOnBackInvokedDispatcher();
            // When the view yields no dispatcher, no callback is stored, so a later register call
            // can try again.
            if (dispatcher != null) {
                // The overlay priority takes the gesture ahead of default-priority callbacks.
                int priority = isSystem ? OnBackInvokedDispatcher.PRIORITY_OVERLAY
                        : OnBackInvokedDispatcher.PRIORITY_DEFAULT;
                this.callback = this.createCallback(listener);
                dispatcher.registerOnBackInvokedCallback(priority, this.callback);
            }

        }
    }

    public void unregister(View rootView) {
        if (this.callback != null) {
            OnBackInvokedDispatcher dispatcher = rootView.findOnBackInvokedDispatcher();
            if (dispatcher != null) {
                dispatcher.unregisterOnBackInvokedCallback(this.callback);
                // The field is cleared only after a successful unregister. Clearing it also stops
                // the animation adapter from forwarding start, progress and cancel events.
                this.callback = null;
            }

        }
    }
}
