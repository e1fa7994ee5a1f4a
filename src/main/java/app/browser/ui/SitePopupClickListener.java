/*
 * Click handler behind the site info popup menus. Modes 0 to 2 close the current popup and reopen
 * site info at the anchor, and mode 3 replaces it with a site settings popup. Any other mode
 * replaces it with an ad blocker popup. Both new popups are built in code and shown 8dp below the
 * same anchor. Their headers carry a new instance of this class with mode 0 or 2, so tapping the
 * header returns to site info. Each site settings row gets a listener carrying that URL's stored
 * value and a label holder that is filled after the row exists.
 */
package app.browser.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;
import app.adblock.PreferenceHolder;
import app.ui.BrowserTabFragment;
import app.webview.CustomWebView;
import androidx.core.content.ContextCompat;

public final class SitePopupClickListener implements View.OnClickListener {
    /**
     * 0 to 2 return to site info, 3 opens site settings, and anything else opens the ad blocker
     * popup.
     */
    public final int mode;
    public final BrowserActivity activity;
    public final View anchor;
    /**
     * The popup this click came from; every mode dismisses it first.
     */
    public final PopupWindow window;

    public SitePopupClickListener(BrowserActivity activity, PopupWindow popupWindow, View anchor, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.window = popupWindow;
        this.anchor = anchor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String currentUrl;
        switch (mode) {
            case 0:
            case 1:
            case 2:
                // The old popup is dismissed first so it does not stay open under the next one.
                window.dismiss();
                activity.showSiteInfoPopup(anchor);
                return;
            case 3:
            {
                window.dismiss();

                // Create the main popup container
                final LinearLayout popupLayout = new LinearLayout(activity);
                popupLayout.setOrientation(LinearLayout.VERTICAL);

                // Set a rounded corner background with a shadow
                final GradientDrawable shape = new GradientDrawable();
                // activity.theme is dereferenced without a check, so it must be non-null when this
                // runs.
                shape.setColor(ContextCompat.getColor(activity.theme.themedContext(), R.color.popup_background));
                shape.setCornerRadius(activity.dp(16));
                popupLayout.setBackground(shape);
                popupLayout.setElevation(activity.dp(8));
                popupLayout.setPadding(0, 0, 0, activity.dp(8));

                // The popup is 300dp wide and as tall as its content, and it is focusable; with
                // outside touch enabled and a background set, a tap outside it closes it.
                final PopupWindow newPopupWindow = new PopupWindow(
                        popupLayout,
                        activity.dp(300),
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true // Focusable
                );
                newPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Required for elevation/shadow to render correctly
                newPopupWindow.setElevation(activity.dp(8));
                newPopupWindow.setOutsideTouchable(true);

                // Add Header
                activity.addHeaderItem(popupLayout, "Site settings", new SitePopupClickListener(activity, newPopupWindow, anchor, 0));

                // Add "Content" category title
                TextView categoryTitle = new TextView(activity);
                categoryTitle.setText("Content");
                categoryTitle.setTextSize(12);
                categoryTitle.setTextColor(0xFF2196F3);
                // webView is declared here so the fragment check below can assign it and the
                // JavaScript row can receive it.
                CustomWebView webView = null;
                categoryTitle.setTypeface(null, Typeface.BOLD);
                categoryTitle.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(4));
                popupLayout.addView(categoryTitle);

                // Rows go into a ScrollView so they scroll within the fixed height set further
                // down.
                ScrollView scrollView = new ScrollView(activity);
                LinearLayout scrollLayout = new LinearLayout(activity);
                scrollLayout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(scrollLayout);

                // Fetch Current URL
                androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                // With no BrowserTabFragment or no WebView, webView stays null and is still passed to
                // JavascriptClickListener below.
                if (fragment instanceof BrowserTabFragment && (((webView = ((BrowserTabFragment) fragment).webView) != null))) {
                    currentUrl = webView.getUrl();
                } else
                    currentUrl = "";
                // getUrl can return null, so that case also becomes an empty string, and
                // permissions are then looked up under that empty URL.
                if (currentUrl == null)
                    currentUrl = "";

                // Each stored value is read once, when the popup is built, and each row's listener
                // gets its value as the preselected dialog item.
                PreferenceHolder permissionStore = PreferenceHolder.getInstance(activity);
                final String url = currentUrl;
                int popupPerm = permissionStore.getSitePermission(url, "popups");
                int redirectPerm = permissionStore.getSitePermission(url, "redirects");
                int extAppPerm = permissionStore.getSitePermission(url, "external_app");
                int jsPerm = permissionStore.getSitePermission(url, "javascript");
                permissionStore.getSitePermission(url, "location");
                int camPerm = permissionStore.getSitePermission(url, "camera");
                int micPerm = permissionStore.getSitePermission(url, "microphone");

                TextView[] popupsLabel = {null}; // Array ref hack to access in listener

                // Pop-ups
                popupsLabel[0] = activity.addSubtitleItem(scrollLayout, "Pop-ups", PreferenceHolder.describePermission("popups", popupPerm),
                        new PermissionClickListener(activity, popupPerm, permissionStore, url, popupsLabel, 0));

                // URL redirects
                TextView[] redirectLabel = {null};
                redirectLabel[0] = activity.addSubtitleItem(scrollLayout, "URL redirects", PreferenceHolder.describePermission("redirects", redirectPerm),
                        new PermissionClickListener(activity, redirectPerm, permissionStore, url, redirectLabel, 1));

                // Open in external app
                TextView[] extLabel = {null};
                extLabel[0] = activity.addSubtitleItem(scrollLayout, "Open in external app", PreferenceHolder.describePermission("external_app", extAppPerm),
                        new PermissionClickListener(activity, extAppPerm, permissionStore, url, extLabel, 2));

                // Javascript
                TextView[] jsLabel = {null};
                // JavaScript uses its own listener, which also receives the possibly null web
                // view.
                jsLabel[0] = activity.addSubtitleItem(scrollLayout, "Javascript", PreferenceHolder.describePermission("javascript", jsPerm),
                        new JavascriptClickListener(activity, jsPerm, permissionStore, url, jsLabel, webView));

                // Camera
                TextView[] camLabel = {null};
                camLabel[0] = activity.addSubtitleItem(scrollLayout, "Camera", PreferenceHolder.describePermission("camera", camPerm),
                        new PermissionClickListener(activity, camPerm, permissionStore, url, camLabel, 3));

                // Microphone
                TextView[] micLabel = {null};
                micLabel[0] = activity.addSubtitleItem(scrollLayout, "Microphone", PreferenceHolder.describePermission("microphone", micPerm),
                        new PermissionClickListener(activity, micPerm, permissionStore, url, micLabel, 4));

                // Limit the height of the scrollable content
                popupLayout.addView(scrollView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity.dp(350)));

                // Shown 8dp below the anchor with no horizontal offset.
                newPopupWindow.showAsDropDown(anchor, 0, activity.dp(8));
            }
            break;
            // Any mode other than 0 to 3 builds the ad blocker popup.
            default:
            {
                window.dismiss();

                // Create the main popup container
                final LinearLayout popupLayout = new LinearLayout(activity);
                popupLayout.setOrientation(LinearLayout.VERTICAL);

                // Set a rounded corner background with a shadow
                final GradientDrawable shape = new GradientDrawable();
                shape.setColor(ContextCompat.getColor(activity.theme.themedContext(), R.color.popup_background));
                shape.setCornerRadius(activity.dp(16));
                popupLayout.setBackground(shape);
                popupLayout.setElevation(activity.dp(8));
                popupLayout.setPadding(0, 0, 0, activity.dp(16));

                final PopupWindow newPopupWindow = new PopupWindow(
                        popupLayout,
                        activity.dp(300),
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true // Focusable
                );
                newPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Required for elevation/shadow to render correctly
                newPopupWindow.setElevation(activity.dp(8));
                newPopupWindow.setOutsideTouchable(true);

                // The header goes back to site info through mode 2, which behaves like mode 0.
                activity.addHeaderItem(popupLayout, "Ad blocker", new SitePopupClickListener(activity, newPopupWindow, anchor, 2));

                // The radio buttons are added in the order Enabled, Disabled, Global setting.
                RadioGroup radioGroup = new RadioGroup(activity);
                radioGroup.setPadding(activity.dp(16), activity.dp(8), activity.dp(16), activity.dp(8));

                RadioButton rbEnabled = new RadioButton(activity);
                rbEnabled.setText("Enabled");

                RadioButton rbDisabled = new RadioButton(activity);
                rbDisabled.setText("Disabled");

                RadioButton rbGlobal = new RadioButton(activity);
                rbGlobal.setText("Global setting");

                radioGroup.addView(rbEnabled);
                radioGroup.addView(rbDisabled);
                radioGroup.addView(rbGlobal);

                // Current state logic
                AdBlocker blocker = AdBlocker.getInstance(activity);

                // Only Enabled or Disabled is preselected, from the blocker's enabled flag, and
                // Global setting starts unchecked. This happens before the listener is attached,
                // so the initial check does not fire it.
                if (blocker.enabled) rbEnabled.setChecked(true);
                else rbDisabled.setChecked(true);

                // The listener receives the Enabled and Global buttons, the blocker and this
                // popup.
                radioGroup.setOnCheckedChangeListener(new AdBlockerRadioListener(activity, rbEnabled, rbGlobal, blocker, newPopupWindow));

                popupLayout.addView(radioGroup);
                newPopupWindow.showAsDropDown(anchor, 0, activity.dp(8));
            }
            break;
        }
    }
}
