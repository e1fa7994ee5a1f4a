/*
 * Wraps window insets behind an implementation object chosen by SDK level. It exposes the four
 * inset edges, equality, and a way back to the platform WindowInsets. Wrappers come from platform
 * insets, from ofView, or from withInsets. ofView also records the root insets and root view when
 * the view is attached. withInsets builds a wrapper with the given values through an SDK-specific
 * builder. subtractInsets shrinks InsetValues without going below zero.
 */
package app.windowing;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

import app.graphics.InsetValues;

/**
 * A set of insets for use in laying out window content in a way that avoid system decor
 * (such as status bar or input methods).
 */
public final class WindowInsetsWrapper {
	public final int getLeft() {
		return impl.getInsets().left;
	}

	public final int getTop() {
		return impl.getInsets().top;
	}

	public final int getRight() {
		return impl.getInsets().right;
	}

	public final int getBottom() {
		return impl.getInsets().bottom;
	}

	public static WindowInsetsWrapper defaultInstance;

	static {
		// R and later use the Api30 default; older releases share the base default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			defaultInstance = Api30InsetsImpl.defaultInstance;
		} else {
			defaultInstance = BaseInsetsImpl.defaultInstance;
		}
	}

	public final BaseInsetsImpl impl;

	public WindowInsetsWrapper() {
		impl = new BaseInsetsImpl(this);
	}

	public WindowInsetsWrapper(WindowInsets platformInsets) {
		// R and later use Api30InsetsImpl, Q uses Api29InsetsImpl, and anything older uses
		// Api28InsetsImpl.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			impl = new Api30InsetsImpl(this, platformInsets);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			impl = new Api29InsetsImpl(this, platformInsets);
		} else {
			impl = new Api28InsetsImpl(this, platformInsets);
		}
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WindowInsetsWrapper)) return false;
		WindowInsetsWrapper that = (WindowInsetsWrapper) o;
		// Equality and the hash code both depend only on impl.
		return Objects.equals(impl, that.impl);
	}

	@Override
	public final int hashCode() {
		return impl == null ? 0 : impl.hashCode();
	}


	// Returns the wrapped platform insets, or null when this wrapper holds none.
	public final WindowInsets toWindowInsets() {
		if (impl instanceof RootInsetsImpl) {
			return ((RootInsetsImpl) impl).platformInsets;
		}
		return null;
	}


	public final WindowInsetsWrapper withInsets(int left, int top, int right, int bottom) {
		final InsetsBuilderBase impl;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			impl = new Api30InsetsBuilder(WindowInsetsWrapper.this);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			impl = new Api29InsetsBuilder(WindowInsetsWrapper.this);
		} else {
			impl = new BaseInsetsBuilder(WindowInsetsWrapper.this);
		}
		impl.setInsets(InsetValues.of(left, top, right, bottom));
		return impl.build();
	}


	public static WindowInsetsWrapper ofView(View view, WindowInsets insets) {
		// requireNonNull throws NullPointerException for null insets; a null or detached view just
		// skips the root details.
		WindowInsetsWrapper wrapper = new WindowInsetsWrapper(Objects.requireNonNull(insets));
		if (view != null && view.isAttachedToWindow()) {
			WeakHashMap viewMap = ViewRegistry.views;
			WindowInsetsWrapper rootInsets = RootInsetsHelper.getRootWindowInsets(view);
			wrapper.impl.setRootWindowInsets(rootInsets);
			wrapper.impl.setRootView(view.getRootView());
		}
		return wrapper;
	}

	public static InsetValues subtractInsets(InsetValues insets, int left, int top, int right, int bottom) {
		int newLeft = Math.max(0, insets.left - left);
		int newTop = Math.max(0, insets.top - top);
		int newRight = Math.max(0, insets.right - right);
		int newBottom = Math.max(0, insets.bottom - bottom);
		// Each edge is clamped at zero, so insets (10, 20, 0, 5) minus (4, 30, 0, 0) gives (6, 0,
		// 0, 5). When nothing changes, for example when all amounts are 0, the same object comes
		// back instead of a new one.
		return (insets.left == newLeft && insets.top == newTop && insets.right == newRight && insets.bottom == newBottom) ? insets
				: InsetValues.of(newLeft, newTop, newRight, newBottom);
	}


}
