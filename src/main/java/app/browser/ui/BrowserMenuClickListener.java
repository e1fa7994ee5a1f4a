/*
 * Handles taps on the items of a menu dialog, using one listener per item, with the item chosen by
 * the integer mode given at construction. Every branch dismisses the dialog first and then acts on
 * the BrowserActivity: it opens a tab, bookmarks, history, settings or downloads, sends the task
 * to the back, shares the current page, or bookmarks it. Share and bookmark read the URL and title
 * from the current fragment only when it is a BrowserTabFragment. Any mode without a case shows a
 * placeholder toast.
 */
package app.browser.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ui.BrowserTabFragment;

import com.evvivel.mini.activity.BrowserActivity;

import db.AffinityDatabase;

import java.net.URL;

public final class BrowserMenuClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick; several values lead to the same action, for example 0 and 5
   * both open a new tab.
   */
  public final int mode;
  public final BrowserActivity activity;
  public final Dialog dialog;

  public BrowserMenuClickListener(BrowserActivity activity, Dialog dialog, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (this.mode) {
      case 0:
        dialog.dismiss();
        activity.openNewTab();
        break;
      case 1:
        dialog.dismiss();
        activity.openBookmarks();
        break;
      case 2:
        dialog.dismiss();
        activity.openHistory();
        break;
      case 3:
        dialog.dismiss();
        activity.openSettings();
        break;
      case 4:
        dialog.dismiss();
        // Passing true moves the whole task to the background even if this activity is not its
        // root, without finishing it.
        activity.moveTaskToBack(true);
        break;
      case 5:
        dialog.dismiss();
        activity.openNewTab();
        break;
      case 6: {
        dialog.dismiss();
        androidx.fragment.app.Fragment currentFragment = activity.getCurrentFragment();
        // If the current fragment is not a BrowserTabFragment, nothing happens beyond the dismiss
        // and no toast is shown.
        if (currentFragment instanceof BrowserTabFragment) {
          BrowserTabFragment tabFragment = (BrowserTabFragment) currentFragment;
          String url = tabFragment.getCurrentUrl();
          String title = tabFragment.getPageTitle();
          // A null, empty or about:blank URL counts as no page, so the user gets the Nothing to
          // share toast instead of a share sheet.
          if (url != null && !url.equals("about:blank") && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            if (title != null && !title.isEmpty()) {
              // The subject is added only for a non-empty title; the shared text is always the URL
              // alone.
              intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            try {
              // If starting the chooser throws, the exception becomes a toast instead of escaping
              // the click handler.
              activity.startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Exception e) {
              Toast.makeText(activity, "Unable to share", Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(activity, "Nothing to share", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case 7:
        dialog.dismiss();
        activity.openDownloads();
        break;
      case 8:
        dialog.dismiss();
        activity.moveTaskToBack(true);
        break;
      case 9:
        dialog.dismiss();
        activity.openBookmarks();
        break;
      case 10:
        dialog.dismiss();
        activity.openHistory();
        break;
      case 11:
        dialog.dismiss();
        activity.openSettings();
        break;
      case 12: {
        dialog.dismiss();
        androidx.fragment.app.Fragment currentFragment = activity.getCurrentFragment();
        if (currentFragment instanceof BrowserTabFragment) {
          BrowserTabFragment tabFragment = (BrowserTabFragment) currentFragment;
          String url = tabFragment.getCurrentUrl();
          String title = tabFragment.getPageTitle();
          if (url != null && !url.equals("about:blank") && !url.isEmpty()) {
            // The ContextHelper built here with 12 is used only for this one lookup and insert,
            // and the finally block below closes it.
            androidx.emoji2.text.ContextHelper bookmarks = new androidx.emoji2.text.ContextHelper(activity, 12);
            // The writable database is opened before isBookmarked and addBookmark run. close() in the finally
            // block runs even if either throws.
            bookmarks.databaseOrOwner = ((AffinityDatabase) bookmarks.databaseHelper).getWritableDatabase();
            try {
              // A URL that is already stored is not added again, so repeated taps give the already
              // bookmarked toast.
              if (bookmarks.isBookmarked(url)) {
                Toast.makeText(activity, "Page is already bookmarked", Toast.LENGTH_SHORT).show();
              } else {
                String host;
                try {
                  host = new URL(url).getHost();
                  if (host != null && host.startsWith("www.")) {
                    host = host.substring(4);
                  }
                } catch (Exception e) {
                  host = url;
                }
                // A null title is replaced by the URL, but an empty title is kept as it is; the
                // boolean result of addBookmark picks the success or failure toast.
                if (bookmarks.addBookmark(url, title == null ? url : title, host)) {
                  Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(activity, "Failed to add bookmark", Toast.LENGTH_SHORT).show();
                }
              }
            } finally {
              bookmarks.close();
            }
          } else {
            Toast.makeText(activity, "Cannot bookmark this page", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      default:
        dialog.dismiss();
        // Any mode below 0 or above 12 ends here after the dialog is dismissed.
        Toast.makeText(activity, "Add to feature coming soon", Toast.LENGTH_SHORT).show();
        break;
    }
  }
}
