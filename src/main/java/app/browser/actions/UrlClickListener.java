/*
 * Forwards a tap on a suggestion to one of the host adapter's two listeners, each time passing the
 * stored url. Kind 0 calls selectListener.onSuggestionSelected, and any other kind calls
 * fillListener.onSuggestionFilled.
 */
package app.browser.actions;

import android.view.View;

public final class UrlClickListener implements View.OnClickListener {
    public final int kind;
    public final SuggestionsAdapter host;
    public final String url;

    public UrlClickListener(SuggestionsAdapter host, String url, int kind) {
        this.kind = kind;
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 takes the fill branch.
        switch (this.kind) {
            case 0:
                SuggestionSelectListener selectListener = this.host.selectListener;
                // If the listener or the url is null, the tap does nothing.
                if (selectListener != null) {
                    String url = this.url;
                    if (url != null) {
                        selectListener.onSuggestionSelected(url);
                        return;
                    }
                    return;
                }
                return;
            default:
                SuggestionFillListener fillListener = this.host.fillListener;
                // The fill branch uses the same null checks, but on fillListener.
                if (fillListener != null) {
                    String url = this.url;
                    if (url != null) {
                        fillListener.onSuggestionFilled(url);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
