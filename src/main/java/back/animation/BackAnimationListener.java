/*
 * Receives the stages of a back gesture: start, progress, then invoke or cancel.
 */
package back.animation;

import androidx.activity.BackEventCompat;

public interface BackAnimationListener {
    void onBackCancelled();

    void onBackInvoked();

    void onBackProgressed(BackEventCompat event);

    void onBackStarted(BackEventCompat event);
}
