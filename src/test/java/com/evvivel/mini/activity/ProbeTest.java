package com.evvivel.mini.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import app.ui.BrowserTabFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.findViewById(com.evvivel.mini.R.id.btn_nav_search).performClick();
        a.urlEditText.setText("example.com");
        a.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        BrowserTabFragment f = (BrowserTabFragment) a.getCurrentFragment();
        System.out.println("PROBE focus=" + a.urlEditText.hasFocus() + " url=" + f.webView.getUrl() + " tabHost=" + f.tabHost);
        shadowOf(f.webView).getWebViewClient().onPageStarted(f.webView, f.webView.getUrl(), null); shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, f.webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE text=" + a.urlEditText.getText() + " title=" + a.urlTitleText.getText() + " tab=" + a.normalTabAdapter.tabs.get(0).url + " / " + a.normalTabAdapter.tabs.get(0).title);
    }
}
