/*
 * Shows a certificate details popup for the WebView's page when the site info item is tapped. The
 * first popup is dismissed, then a rounded card is built in code and filled through the activity's
 * addHeaderItem and addSectionHeader helpers. It holds a secure or not secure header, the subject
 * and issuer names and the validity dates, or a fallback text when the WebView has no certificate.
 * The card is shown in a new PopupWindow just below the same anchor view.
 */
package app.browser.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslCertificate;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.webview.CustomWebView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SecurityInfoClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    /**
     * Only chooses the header text; the certificate sections are shown whether it is true or
     * false.
     */
    public final boolean secure;
    public final WebView webView;

    public final PopupWindow popup;
    public final View anchor;
    public SecurityInfoClickListener(BrowserActivity activity, PopupWindow popup, CustomWebView webView, View anchor, boolean secure) {
        this.activity = activity;
        this.popup = popup;
        this.webView = webView;
        this.anchor = anchor;
        this.secure = secure;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
        // With a null WebView, the click only dismisses the first popup.
        if (webView != null) {
            SslCertificate certificate = webView.getCertificate();
            BrowserActivity browserActivity = activity;
            LinearLayout linearLayout = new LinearLayout(browserActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(browserActivity.theme.themedContext(), R.color.popup_background));
            gradientDrawable.setCornerRadius(browserActivity.dp(16));
            linearLayout.setBackground(gradientDrawable);
            linearLayout.setElevation(browserActivity.dp(8));
            linearLayout.setPadding(0, 0, 0, browserActivity.dp(16));
            // The popup is 300 dp wide, its height wraps its content, and it is focusable, so it
            // takes touch and key input while it is open.
            PopupWindow popupWindowCertificate = new PopupWindow(linearLayout, browserActivity.dp(300), WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A fully transparent window background leaves the card's rounded GradientDrawable as
            // the only visible shape, so the corners outside it stay see-through.
            popupWindowCertificate.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowCertificate.setElevation(browserActivity.dp(8));
            popupWindowCertificate.setOutsideTouchable(true);
            // The header's click listener receives the new popup and the anchor, with 1 passed as
            // its last argument.
            browserActivity.addHeaderItem(linearLayout, secure ? "Connection is secure" : "Connection is not secure", new SitePopupClickListener(browserActivity, popupWindowCertificate, anchor, 1));
            if (certificate != null) {
                SslCertificate.DName issuedTo = certificate.getIssuedTo();
                SslCertificate.DName issuedBy = certificate.getIssuedBy();
                browserActivity.addSectionHeader(linearLayout, "Issued to",
                        "Common name(CN):\n" + issuedTo.getCName(),
                        "Organization(O):\n" + issuedTo.getOName());
                browserActivity.addSectionHeader(linearLayout, "Issued by",
                        "Common name(CN):\n" + issuedBy.getCName(),
                        "Organization(O):\n" + issuedBy.getOName());
                // Any exception while reading or formatting the dates drops only the Validity
                // section; the name sections already added stay.
                try {
                    Date validNotBeforeDate = certificate.getValidNotBeforeDate();
                    Date validNotAfterDate = certificate.getValidNotAfterDate();
                    // The pattern gives an abbreviated month, a day without padding and a
                    // four-digit year, using the default locale's month names.
                    DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
                    browserActivity.addSectionHeader(linearLayout, "Validity",
                            "Issued on:\n" + dateFormat.format(validNotBeforeDate),
                            "Expires on:\n" + dateFormat.format(validNotAfterDate));
                } catch (Exception ignored) {
                }
            } else {
                TextView textViewNoCertificate = new TextView(browserActivity);
                textViewNoCertificate.setText("No certificate information available.");
                textViewNoCertificate.setPadding(browserActivity.dp(16), browserActivity.dp(16), browserActivity.dp(16), browserActivity.dp(16));
                linearLayout.addView(textViewNoCertificate);
            }
            // Places the card below the anchor with an 8 dp gap, aligned to the anchor's start
            // edge.
            popupWindowCertificate.showAsDropDown(anchor, 0, browserActivity.dp(8));
        }
    }
}
