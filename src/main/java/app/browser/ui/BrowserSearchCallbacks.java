/*
 * Connects voice search, search-engine favicon loading and suggestion picks to the browser
 * activity's search UI. onListening opens the search overlay if needed, posts a runnable through
 * the activity's mainHandler and starts an endlessly repeating rainbow tint on the mic button.
 * onPartialResult, onFinalResult and onError then remove that runnable, and the final and error
 * paths also cancel the animator and clear the tint. The runnable and the animator are kept in
 * activity fields, so every callback built on the same activity sees the same ones.
 */
package app.browser.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.BitmapUtils;
import app.adblock.EngineFaviconCallback;
import app.adblock.VoiceSearchCallback;
import app.browser.actions.SuggestionSelectListener;
import app.tasks.DispatchRunnable;

/**
 * Search and voice callbacks for the activity. Only onFaviconFailed depends on the mode.
 */
public final class BrowserSearchCallbacks implements VoiceSearchCallback, EngineFaviconCallback, SuggestionSelectListener {
    private final int mode;
    public final BrowserActivity activity;

    public BrowserSearchCallbacks(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void logResult(String message, int errorCode) {}

    @Override
    public void onListening() {
        BrowserActivity activity = this.activity;
        View searchInput = activity.urlEditText;
        if (searchInput != null) {
            // The overlay is opened only when the URL field is hidden. An overlay that is already
            // open is left alone and keeps its current text.
            boolean isVisible = searchInput.getVisibility() == View.VISIBLE;
            if (!isVisible) {
                activity.showSearchOverlay("", true, true);
            }
            int[] dashIndex = new int[]{0};
            // The runnable is kept in pendingRunnable so that onFinalResult, onError and
            // onPartialResult can remove it from mainHandler.
            DispatchRunnable updateRunnable = new DispatchRunnable(this, 1, dashIndex);
            activity.pendingRunnable = updateRunnable;
            activity.mainHandler.post(updateRunnable);
        }
        ImageButton micIcon = activity.micButton;
        if (micIcon != null) {
            // Eight stops start and end on red, so each three-second cycle loops back to the same
            // color when the animation repeats.
            Object[] colors = new Object[]{Color.rgb(255, 0, 0), Color.rgb(255, 127, 0), Color.rgb(255, 255, 0), Color.rgb(0, 255, 0), Color.rgb(0, 0, 255), Color.rgb(75, 0, 130), Color.rgb(148, 0, 211), Color.rgb(255, 0, 0)};
            activity.activeAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colors).setDuration(3000L);
            // A repeat count of -1 (ValueAnimator.INFINITE) keeps the tint cycling until
            // onFinalResult or onError cancels the animator.
            activity.activeAnimator.setRepeatCount(-1);
            activity.activeAnimator.addUpdateListener(new TintAnimatorListener(micIcon, 0));
            activity.activeAnimator.start();
        }
    }

    @Override
    public void onFaviconFailed(String url, int color) {
        // Mode 1 replaces the engine badge with the icon from BitmapUtils.createFallbackIcon. It
        // skips this unless both the badge and the activity's favicon fetcher exist. Other modes
        // ignore the failure.
        switch (mode) {
            case 1:
                BrowserActivity activity = this.activity;
                ImageView badge = activity.overlayEngineBadge;
                if (badge != null && activity.faviconFetcher != null) {
                    Bitmap icon = BitmapUtils.createFallbackIcon(color, 128, url);
                    badge.setImageBitmap(icon);
                }
                break;
            default:
                break; // Nothing to do
        }
    }

    @Override
    public void onSuggestionSelected(String selectedItem) {
        BrowserActivity activity = this.activity;
        // Private mode is detected by comparing the active adapter with the private adapter
        // instance by reference, not by a flag.
        boolean isPrivate = activity.activeTabAdapter == activity.privateTabAdapter;

        // The selection goes to SearchKeywordStore only for non-URL text in a normal tab. Private-tab selections
        // and URLs skip it.
        if (!isPrivate && !Patterns.WEB_URL.matcher(selectedItem).matches()) {
            new androidx.fragment.app.SearchKeywordStore(activity).addSearch(selectedItem);
        }

        // After navigating, focus leaves the URL field, the soft keyboard is hidden through the
        // field's window token, and finally the suggestion panel is hidden.
        activity.navigateTo(selectedItem);
        activity.urlEditText.clearFocus();

        View inputView = activity.urlEditText;
        if (inputView != null) {
            // "input_method" is the Context.INPUT_METHOD_SERVICE name. The service can come back
            // null, in which case the keyboard is left as it is.
            InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }

        activity.suggestionsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onFinalResult(String input) {
        BrowserActivity activity = this.activity;
        // Removes any post of the listening runnable that has not yet run. A null field means
        // onListening never stored one.
        if (activity.pendingRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.pendingRunnable);
        }
        if (activity.activeAnimator != null) {
            activity.activeAnimator.cancel();
            ImageView breathingMic = activity.micButton;
            if (breathingMic != null) {
                breathingMic.setImageTintList(null);
            }
        }
        // The recognized text is passed to showSearchOverlay whenever the field exists, even if
        // the overlay is already visible.
        if (activity.urlEditText != null) {
            activity.showSearchOverlay(input, true, true);
        }
    }

    @Override
    public void onError(String message) {
        BrowserActivity activity = this.activity;
        if (activity.pendingRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.pendingRunnable);
        }
        if (activity.activeAnimator != null) {
            activity.activeAnimator.cancel();
            ImageView breathingMic = activity.micButton;
            if (breathingMic != null) {
                breathingMic.setImageTintList(null);
            }
        }
        TextView input = activity.urlEditText;
        if (input != null) {
            // Resets the hint to the default prompt before the error message is shown as a short
            // toast.
            input.setHint("Search or type URL");
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFaviconLoaded(Bitmap bitmap) {
        BrowserActivity activity = this.activity;
        ImageView badge = activity.overlayEngineBadge;
        if (badge != null) {
            // This success path of the favicon fetch applies in every mode, unlike
            // onFaviconFailed.
            badge.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPartialResult(String newUrl) {
        BrowserActivity activity = this.activity;
        // Only the runnable is removed here. The mic tint keeps animating until a final result or
        // an error arrives.
        if (activity.pendingRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.pendingRunnable);
        }
        
        View searchInput = activity.urlEditText;
        if (searchInput != null) {
            // A hidden field is opened through the overlay with the partial text. A visible one
            // just has its text replaced, so each partial result overwrites the one before it
            // rather than appending.
            boolean isVisible = searchInput.getVisibility() == View.VISIBLE;
            if (!isVisible) {
                activity.showSearchOverlay(newUrl, true, true);
            } else {
                activity.urlEditText.setText(newUrl);
            }
        }
    }
}
