/*
 * Builds the settings list in code: onCreate calls row, choice and check in turn, and each
 * inflates a view and appends it to the list, so the screen order is the call order. Choice rows
 * and switches read MyApplication through a getter and write through a setter passed as method
 * references, and every change is stored at once, with no save step.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import base.ThemedActivity;

/**
 * The browser's settings: each row shows a setting of MyApplication and changes it (a choice among the values the
 * browser knows, or a switch); the last rows open the display settings and the privacy policy.
 */
public class SettingActivity extends ThemedActivity {
    /**
     * The container all rows are appended to; it must be found before the first row is built.
     */
    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_tool);
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(R.drawable.iv_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        list = findViewById(R.id.setting_list);
        // Each list holds the exact strings that are stored, and IncognitoActivity compares the
        // search engine and address-bar values by that text.
        choice("Search engine", new String[]{"Retifo", "Google", "Bing", "Yahoo", "Ask"}, MyApplication::getSearchEngine, MyApplication::setSearchEngine);
        choice("Home page", new String[]{"Default", "Blank", "Webpage", "Bookmarks"}, MyApplication::getHomePage, MyApplication::setHomePage);
        choice("Address bar shows", new String[]{"URL", "Title"}, MyApplication::getAddressBarSetting, MyApplication::setAddressBarSetting);
        choice("User agent", new String[]{"Default", "Mobile", "Desktop"}, MyApplication::getUserAgentMode, MyApplication::setUserAgentMode);
        choice("Text encoding", new String[]{"UTF-8", "ISO-8859-1", "GBK", "Big5", "ISO-2022-JP", "SHIFT_JS", "EUC-JP", "EUC-KR"},
                MyApplication::getTextEncoding, MyApplication::setTextEncoding);
        check("Load images", MyApplication::isLoadImages, MyApplication::setLoadImages);
        check("Block JavaScript", MyApplication::isBlockJavaScript, MyApplication::setBlockJavaScript);
        check("Block cookies", MyApplication::isBlockCookies, MyApplication::setBlockCookies);
        check("Block ads", MyApplication::isAdBlockEnabled, MyApplication::setAdBlockEnabled);
        check("Open links in a new tab", MyApplication::isOpenInNewTab, MyApplication::setOpenInNewTab);
        check("Save history", MyApplication::isSaveHistory, MyApplication::setSaveHistory);
        check("Clear cache on exit", MyApplication::isClearCacheOnExit, MyApplication::setClearCacheOnExit);
        check("Clear cookies on exit", MyApplication::isClearCookiesOnExit, MyApplication::setClearCookiesOnExit);
        check("Clear history on exit", MyApplication::isClearHistoryOnExit, MyApplication::setClearHistoryOnExit);
        // The display settings and the privacy policy open as separate screens.
        row("Display", "Status bar, full screen, text size").setOnClickListener(v -> startActivity(new Intent(this, DisplaySettings.class)));
        row("Privacy policy", null).setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyActivity.class)));
    }

    /** A row with a title and, when given, a summary under it. */
    private View row(String title, String summary) {
        View row = LayoutInflater.from(this).inflate(R.layout.setting_row, list, false);
        ((TextView) row.findViewById(R.id.setting_title)).setText(title);
        TextView summaryView = row.findViewById(R.id.setting_summary);
        // A null summary is set and then hidden, so the row shows only its title line.
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        list.addView(row);
        return row;
    }

    /** A row showing the setting's value; a tap offers the values and keeps the one picked. */
    private void choice(String title, String[] values, Supplier<String> get, Consumer<String> set) {
        // The summary starts at the value stored when the screen opens.
        View row = row(title, get.get());
        TextView summary = row.findViewById(R.id.setting_summary);
        row.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(values, Arrays.asList(values).indexOf(get.get()), (dialog, which) -> {
                    // Stores the pick before updating the summary and then closes the dialog, so
                    // one tap both picks and confirms.
                    set.accept(values[which]);
                    summary.setText(values[which]);
                    dialog.dismiss();
                }).show());
    }

    /** A switch of the setting. */
    private void check(String title, BooleanSupplier get, Consumer<Boolean> set) {
        CheckBox box = (CheckBox) LayoutInflater.from(this).inflate(R.layout.setting_check, list, false);
        box.setText(title);
        box.setChecked(get.getAsBoolean());
        // Every toggle is written at once; there is no cancel.
        box.setOnCheckedChangeListener((button, checked) -> set.accept(checked));
        list.addView(box);
    }
}
