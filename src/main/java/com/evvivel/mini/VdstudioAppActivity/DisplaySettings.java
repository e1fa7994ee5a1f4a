/*
 * Lets the user change display preferences. The three checkboxes are loaded from the stored values
 * in MyApplication and write each change back as soon as it is toggled. The text-size row opens a
 * dialog whose seek bar previews a size, and that size is saved only when OK is pressed. bindViews
 * has to run before setUpListeners, because the listeners attach to the fields that bindViews
 * fills.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import base.BaseActivity;

public class DisplaySettings extends BaseActivity {

    private CheckBox blackStatusBox, fullScreenBox, hideStatusBox;
    private Toolbar toolbar;
    private TextView textSizeView;
    /**
     * Holds the size the dialog is about to commit; the seek bar listener and the OK listener both
     * use it.
     */
    public int textSize;

    /**
     * The checkboxes have no separate save step: each toggle immediately calls the matching
     * MyApplication setter.
     */
    private void setUpListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        hideStatusBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyApplication.setHideStatusBar(isChecked);
            }
        });

        fullScreenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyApplication.setFullScreen(isChecked);
            }
        });

        blackStatusBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyApplication.setBlackStatusBar(isChecked);
            }
        });

        textSizeView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(DisplaySettings.this, R.style.WideDialog);
                dialog.setContentView(R.layout.dialog_textsize);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                SeekBar seekBar = dialog.findViewById(R.id.size_seekbar);
                final TextView preview = dialog.findViewById(R.id.check);
                // The stored size is a String, so a value that is not an integer makes parseInt
                // throw NumberFormatException before the dialog opens.
                preview.setTextSize(Integer.parseInt(MyApplication.getTextSize()));
                textSize = Integer.parseInt(MyApplication.getTextSize());
                // Starting the thumb at the stored value keeps the slider and the preview in step;
                // for example, a stored "16" puts the thumb at 16 and draws the preview at 16sp.
                seekBar.setProgress(textSize);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every drag updates both the preview and the pending size; a progress of
                        // 0 gives text of size 0.
                        preview.setTextSize(progress);
                        textSize = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only OK saves anything: the size goes to the stored preference and, as
                        // the default font size, to the shared static WebView. Closing the dialog
                        // any other way throws the pending size away.
                        MyApplication.setTextSize(String.valueOf(textSize));
                        BrowserActivity.webView.getSettings().setDefaultFontSize(textSize);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    private void bindViews() {
        toolbar = findViewById(R.id.display_tool);
        toolbar.setTitle("Display Settings");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));
        hideStatusBox = findViewById(R.id.hide_status);
        fullScreenBox = findViewById(R.id.full_screen);
        blackStatusBox = findViewById(R.id.black_status);
        textSizeView = findViewById(R.id.text_size);
        // The boxes are checked here, before setUpListeners attaches listeners, so loading the
        // saved states does not write them straight back.
        hideStatusBox.setChecked(MyApplication.isHideStatusBar());
        fullScreenBox.setChecked(MyApplication.isFullScreen());
        blackStatusBox.setChecked(MyApplication.isBlackStatusBar());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);
        bindViews();
        setUpListeners();
    }
}
