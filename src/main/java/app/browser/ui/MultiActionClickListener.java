/*
 * Runs the confirm actions of three small dialogs on the UI thread. Kind 0 forwards an index held
 * in a shared one-element array and closes the dialog. Kind 1 closes the bottom sheet and plays a
 * trash can and confetti sequence made of views added straight to the window's decor view, then
 * hands those views to a later task. Other kinds store the chosen search engine and refresh the
 * settings label. All timing in kind 1 comes from main-looper Handler posts, measured from the
 * click.
 */
package app.browser.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.BrowserTabFragment;
import app.ui.ClearDataTask;
import app.ui.SettingsFragment;
import app.ui.ViewSpinAnimation;

/**
 * One listener for three actions. The kind field decides both the action and the types that first,
 * second and third must have: 0 is the tab selection dialog, 1 is the clear-data bottom sheet's
 * animation, and any other value is the search engine popup. Wrong types throw ClassCastException
 * on click.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiActionClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View ignored) {
        switch (kind) {
            case 0: {
                final OnIndexChangedListener listener = (OnIndexChangedListener) first;
                // The array is read at click time, not when the listener is built, so a selection
                // made later through the same array is the one reported.
                final int[] selection = (int[]) second;
                final Dialog dialog = (Dialog) third;
                int selected = selection[0];
                // The callback runs before the dialog is dismissed.
                listener.onIndexChanged(selected);
                dialog.dismiss();
                return;
            }
            case 1: {
            final BrowserTabFragment fragment = (BrowserTabFragment) first;
            final BottomSheetDialog dialog = (BottomSheetDialog) second;
            final View targetView = (View) third;
            
            // The sheet is dismissed in every case. The animation below runs only when targetView
            // is given and the fragment still has an activity and a context.
            dialog.dismiss();
            
            if (targetView != null && fragment.getActivity() != null && fragment.getContext() != null) {
                // targetView is disabled here and handed to ClearDataTask at the end; nothing in
                // this method enables it again.
                targetView.setEnabled(false);
                ViewGroup rootView = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
                
                int screenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
                int screenWidth = fragment.getResources().getDisplayMetrics().widthPixels;
                
                final android.widget.FrameLayout containerLayout = new android.widget.FrameLayout(fragment.getContext());
                // Sizes are fractions of the screen. On a 1080 x 2400 screen the container is 324
                // x 480, sits 120 above the bottom and starts fully transparent.
                int containerWidth = (int)(screenWidth * 0.3f);
                int containerHeight = (int)(screenHeight * 0.2f);
                android.widget.FrameLayout.LayoutParams containerParams = new android.widget.FrameLayout.LayoutParams(containerWidth, containerHeight);
                containerParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
                containerParams.bottomMargin = (int)(screenHeight * 0.05f);
                containerLayout.setLayoutParams(containerParams);
                containerLayout.setAlpha(0f);

                // On the same 1080 x 2400 screen the can is 270 x 360 at the container's bottom.
                // The slightly wider lid is 302 x 72, placed 120 below the container's top.
                View trashCan = new View(fragment.getContext());
                android.widget.FrameLayout.LayoutParams trashParams = new android.widget.FrameLayout.LayoutParams(
                    (int)(screenWidth * 0.25f), (int)(screenHeight * 0.15f));
                trashParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
                trashCan.setLayoutParams(trashParams);
                
                android.graphics.drawable.GradientDrawable trashBg = new android.graphics.drawable.GradientDrawable();
                trashBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                trashBg.setColor(android.graphics.Color.parseColor("#555555"));
                trashBg.setCornerRadius(20);
                trashBg.setStroke(8, android.graphics.Color.parseColor("#333333"));
                trashCan.setBackground(trashBg);

                View trashLid = new View(fragment.getContext());
                android.widget.FrameLayout.LayoutParams lidParams = new android.widget.FrameLayout.LayoutParams(
                    (int)(screenWidth * 0.28f), (int)(screenHeight * 0.03f));
                lidParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
                lidParams.topMargin = (int)(screenHeight * 0.05f);
                trashLid.setLayoutParams(lidParams);
                
                android.graphics.drawable.GradientDrawable lidBg = new android.graphics.drawable.GradientDrawable();
                lidBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                lidBg.setColor(android.graphics.Color.parseColor("#666666"));
                lidBg.setCornerRadius(15);
                trashLid.setBackground(lidBg);
                
                // The lid is added after the can, so it is drawn over it. The container goes onto
                // the decor view, above the activity's content.
                containerLayout.addView(trashCan);
                containerLayout.addView(trashLid);
                rootView.addView(containerLayout);
                
                // Fades the container in over 300 ms.
                containerLayout.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start();

                java.util.ArrayList<View> confettiPieces = new java.util.ArrayList<>();
                
                // Holds eight colors, one for each confetti piece, indexed by the loop counter.
                int[] colors = {
                    android.graphics.Color.parseColor("#FF6B6B"),
                    android.graphics.Color.parseColor("#4ECDC4"),
                    android.graphics.Color.parseColor("#FFE66D"),
                    android.graphics.Color.parseColor("#95E1D3"),
                    android.graphics.Color.parseColor("#F38181"),
                    android.graphics.Color.parseColor("#AA96DA"),
                    android.graphics.Color.parseColor("#FCBAD3"),
                    android.graphics.Color.parseColor("#A8E6CF")
                };
                
                // The loop bound must not exceed colors.length, or colors[i] throws.
                for (int i = 0; i < 8; i++) {
                    View confetti = new View(fragment.getContext());
                    // Each piece is 15% of the screen width by 8% of its height, so 162 x 192 on
                    // 1080 x 2400.
                    int confWidth = (int)(screenWidth * 0.15f);
                    int confHeight = (int)(screenHeight * 0.08f);
                    android.view.ViewGroup.LayoutParams confParams = new android.view.ViewGroup.LayoutParams(
                        confWidth, confHeight);
                    confetti.setLayoutParams(confParams);
                    
                    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
                    shape.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
                    shape.setColor(colors[i]);
                    shape.setCornerRadius(12);
                    shape.setStroke(4, android.graphics.Color.parseColor("#FFFFFF"));
                    confetti.setBackground(shape);
                    
                    // Each piece starts at a random x that keeps it within the screen width, 100
                    // above the top edge. It is invisible and tilted between -15 and +15 degrees.
                    confetti.setX((float)(Math.random() * (screenWidth - confWidth)));
                    confetti.setY(-confHeight - 100);
                    confetti.setAlpha(0f);
                    confetti.setRotation((float)(Math.random() * 30 - 15));
                    
                    rootView.addView(confetti);
                    confettiPieces.add(confetti);
                    
                    // Every piece gets the same target. On 1080 x 2400, x = 540 - 81 = 459 and y =
                    // 2400 - 480 - 120 + 240 = 2040.
                    float trashCenterX = (screenWidth / 2f) - (confWidth / 2f);
                    float trashCenterY = screenHeight - containerHeight - (int)(screenHeight * 0.05f) + (int)(screenHeight * 0.1f);
                    
                    // Pieces start 100 ms apart: the first at 400 ms after the click and the
                    // eighth at 1100 ms.
                    new android.os.Handler(android.os.Looper.getMainLooper())
                        .postDelayed(new ViewSpinAnimation(confetti, trashCenterX, trashCenterY), 400 + (i * 100));
                }

                // Fires 2 s after the click, after the last piece has started. It receives the
                // container, all eight pieces and the disabled targetView.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                    new ClearDataTask(fragment, containerLayout, confettiPieces, targetView, 0),
                    2000);
            }
            return;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) first;
                String engineName = (String) second;
                PopupWindow popupWindow = (PopupWindow) third;
                // Writes the same "search_engine" key as DialogActionClickListener. The label is
                // updated only if its view exists.
                settingsFragment.preferences.prefs.edit().putString("search_engine", engineName).apply();
                if (settingsFragment.searchEngineValue != null) {
                    settingsFragment.searchEngineValue.setText(engineName);
                }
                Toast.makeText(settingsFragment.getContext(),
                        "Search engine: " + engineName,
                        Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
                return;
            }
        }
    }
}
