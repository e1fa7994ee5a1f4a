/*
 * Runs ViewPropertyAnimator calls on a view held only through a WeakReference, so the helper does
 * not keep the view alive. Once the view has been collected, each method does nothing.
 */
package app.windowing;

import android.view.View;

import java.lang.ref.WeakReference;

import app.animation.AnimatorListenerBridge;

public final class ViewPropertyAnimatorHelper {
	public final WeakReference<View> viewRef;

	public ViewPropertyAnimatorHelper(View view) {
		this.viewRef = new WeakReference<>(view);
	}


	public final void setAlpha(float alpha) {
		View view = viewRef.get();
		if (view != null) (view).animate().alpha(alpha);
	}

	public final void cancelAnimation() {
		View view = viewRef.get();
		if (view != null) (view).animate().cancel();
	}


	public final void setDuration(long duration) {
		View view = viewRef.get();
		if (view != null) (view).animate().setDuration(duration);
	}

	public final void setTranslationY(float value) {
		View view = viewRef.get();
		if (view != null) (view).animate().translationY(value);
	}

	public final void setListener(final ViewAnimatorListener listener) {
		View view = viewRef.get();
		if (view != null) {
			// A non-null listener is wrapped in an AnimatorListenerBridge together with the view;
			// null clears any listener on the animator.
			if (listener != null)
				view.animate().setListener(new AnimatorListenerBridge(listener, view));
			else view.animate().setListener(null);
		}
	}

}
