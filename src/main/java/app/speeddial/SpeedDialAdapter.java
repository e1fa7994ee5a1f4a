package app.speeddial;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.emoji2.text.ContextHelper;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.ItemLongClickListener;
import app.browser.actions.MultiActionClickListener;
import app.browser.ui.ActionClickListener;
import db.AffinityDatabase;
import tint.BackgroundTintListener;
import app.ui.SearchCallback;

import com.bumptech.glide.Glide;
import com.evvivel.mini.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Binds the speed-dial grid. When headerEnabled is set, 8 placeholder positions come before the
 * items. The last entry of items is always rendered as the "Add" tile, so loadItems must keep that
 * entry at the end.
 */
public final class SpeedDialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LinkedList<SpeedDialItem> items;
    public final ArrayList<SpeedDialItem> fetchedItems = new ArrayList<>();
    public boolean headerEnabled = false; // Shows 8 loading placeholders ahead of the items
    public int textColor = Color.BLACK; // Default text color
    public boolean themed = false; // Theme is applied only when this is set
    public SearchCallback listener;

    public AffinityDatabase dbHelper;

    public SpeedDialAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<>();
        this.dbHelper = new AffinityDatabase(context, 1); // Initialize database helper
    }

    /**
     * Does nothing unless themed is set. The two fields are styled apart from the rest of the
     * tree, because setTextColorRecursive skips EditText.
     */
    public void applyTheme(View rootView, EditText editTextTitle, EditText editTextUrl) {
        if (!themed) return; // Only apply theme if explicitly marked as themed

        ContextHelper theme = ContextHelper.palette(context);
        final float scale = context.getResources().getDisplayMetrics().density;

        // Root view background
        if (rootView instanceof ViewGroup)
            rootView.setBackgroundColor(theme.backgroundColor());
        // Text colors in root view
        if (rootView instanceof ViewGroup)
            setTextColorRecursive((ViewGroup) rootView, theme.textColor());
        // Create base background drawable
        GradientDrawable baseBg = new GradientDrawable();
        baseBg.setShape(GradientDrawable.RECTANGLE);
        baseBg.setCornerRadius(8 * scale);
        baseBg.setColor(theme.backgroundColor());
        baseBg.setStroke((int) (1 * scale), theme.dividerColor());

        // Title input styling
        editTextTitle.setBackground(baseBg.getConstantState().newDrawable().mutate());
        editTextTitle.setTextColor(theme.textColor());
        editTextTitle.setHintTextColor(ContextCompat.getColor(theme.themedContext(), R.color.text_secondary));
        editTextTitle.setHighlightColor(ContextCompat.getColor(theme.themedContext(), R.color.text_highlight));

        // URL input styling
        editTextUrl.setBackground(baseBg.getConstantState().newDrawable().mutate());
        editTextUrl.setTextColor(theme.textColor());
        editTextUrl.setHintTextColor(ContextCompat.getColor(theme.themedContext(), R.color.text_secondary));
        editTextUrl.setHighlightColor(ContextCompat.getColor(theme.themedContext(), R.color.text_highlight));
    }

    public static void setTextColorRecursive(ViewGroup viewGroup, int color) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            // EditText is a TextView, so it is excluded here. Input fields keep the hint and
            // highlight colours that applyTheme sets for them.
            if (child instanceof TextView && !(child instanceof EditText)) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColorRecursive((ViewGroup) child, color);
            }
        }
    }

    // Rebuilds the list: affinity items, fixed shortcuts, stored speed dials and the "Add" entry
    public void loadItems() {
        items.clear();
        fetchedItems.clear();
        Log.i("setdataingrid","setdata");
        // At most 8 entries come from the shared list. With 12 stored entries, only the first 8
        // are shown.
        int sharedCount = Math.min(8, SpeedDialData.speedDials.size());
        Log.d("affinitysize", String.valueOf(SpeedDialData.speedDials.size()));
        for (int i = 0; i < sharedCount; i++) items.add(SpeedDialData.speedDials.get(i));

        SpeedDialItem featuredSite = new SpeedDialItem("Vistaro", String.valueOf(R.drawable.speed_retifo), "https://www.vistaro.example/");
        items.add(featuredSite);
        SpeedDialItem news = new SpeedDialItem("News", String.valueOf(R.drawable.speed_news), "https://ads.appvendor.example/NewsApp");
        items.add(news);
        SpeedDialItem chatGpt = new SpeedDialItem("ChatGPT", String.valueOf(R.drawable.speed_chatgpt), "https://chatgpt.com/");
        items.add(chatGpt);

        try {
            // The helper is recreated if it was cleared since construction.
            if (dbHelper == null) {
                dbHelper = new AffinityDatabase(context, 1);
            }
            fetchedItems.addAll(dbHelper.getSpeedDials());
            items.addAll(fetchedItems);
        } catch (SQLiteException e) {
            // On a database error the stored dials are skipped, but the fixed shortcuts and the
            // "Add" entry are still added.
            Log.e("GridAdapter", "Error fetching speed dials: " + e.getMessage());
        }
        // This must stay the final add, because onBindViewHolder treats the last index as the
        // "Add" tile.
        items.add(new SpeedDialItem("Add", String.valueOf(R.drawable.baseline_add_circle_outline_24), null));

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_layout, parent, false);
        GridItemViewHolder holder = new GridItemViewHolder(view);
        holder.titleView = view.findViewById(R.id.list_name);
        holder.iconView = view.findViewById(R.id.list_image);
        holder.container = view.findViewById(R.id.item_holder);
        holder.frame = view.findViewById(R.id.icon_container);
        return holder;
    }

    @Override
    public int getItemCount() {
        // With 5 items this returns 13: positions 0-7 are placeholders and 8-12 map to items 0-4.
        if (headerEnabled) {
            return items.size() + 8;
        }
        Log.i("setdataingrid", "getItemCount() " + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Positions below 8 are placeholders while headerEnabled is set. Later positions are
        // shifted back by 8, so position 10 binds items.get(2).
        final GridItemViewHolder holder = (GridItemViewHolder) viewHolder;
        
        // Check if we're showing a placeholder header item
        if (headerEnabled && position < 8) {
            holder.titleView.setText("");
            
            // Loading rectangle in place of the title
            GradientDrawable shimmerBg = new GradientDrawable();
            shimmerBg.setShape(GradientDrawable.RECTANGLE);
            shimmerBg.setCornerRadius(8);
            shimmerBg.setColor(0xFFEEEEEE);
            
            holder.titleView.setBackground(shimmerBg);
            
            // Set reasonable dimensions for loading placeholder
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
            titleParams.height = (int) (12 * context.getResources().getDisplayMetrics().density);
            titleParams.width = (int) (60 * context.getResources().getDisplayMetrics().density);
            holder.titleView.setLayoutParams(titleParams);
            
            // Clear the icon
            holder.iconView.setImageResource(0);
            
            // Set a circular background for the frame
            GradientDrawable loaderBg = new GradientDrawable();
            loaderBg.setShape(GradientDrawable.OVAL);
            loaderBg.setColor(0xFFE0E0E0);
            
            holder.frame.setBackground(loaderBg);
            
            // Remove click listeners
            holder.container.setOnClickListener(null);
            // A recycled holder may still carry a real item's listeners, so placeholders clear
            // them.
            holder.container.setOnLongClickListener(null);
            
            // Pulsing alpha animation on the item view
            android.animation.ObjectAnimator pulseAnim = (android.animation.ObjectAnimator) 
                holder.itemView.getTag(R.id.icon_container);
            
            // The animator is kept in the itemView tag, so rebinding the same view reuses one
            // animator instead of stacking new ones.
            if (pulseAnim == null) {
                // Create a new pulsing animation
                pulseAnim = android.animation.ObjectAnimator.ofFloat(holder.itemView, "alpha", 0.5f, 1f);
                pulseAnim.setDuration(800);
                pulseAnim.setRepeatMode(android.animation.ObjectAnimator.REVERSE);
                pulseAnim.setRepeatCount(android.animation.ObjectAnimator.INFINITE);
                pulseAnim.start();
                holder.itemView.setTag(R.id.icon_container, pulseAnim);
            } else if (!pulseAnim.isRunning()) {
                pulseAnim.start();
            }
            
            return;
        }
        
        // Calculate the actual position in the data set
        int dataPosition = headerEnabled ? position - 8 : position;
        
        // Apply normal styling for normal items
        holder.titleView.setBackground(null);
        // Styling is reset because this holder may last have shown a placeholder.
        holder.frame.setBackgroundResource(R.drawable.bg_round_icon_container);
        
        // Reset title dimensions for normal view
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        titleParams.height = (int) (32 * context.getResources().getDisplayMetrics().density);
        titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.titleView.setLayoutParams(titleParams);
        
        // Stop any previous animations
        android.animation.ObjectAnimator pulseAnim = (android.animation.ObjectAnimator) 
            holder.itemView.getTag(R.id.icon_container);
        // Cancelling leaves alpha at whatever value it had reached, which is why alpha is set back
        // to 1 afterwards.
        if (pulseAnim != null) {
            pulseAnim.cancel();
            holder.itemView.setTag(R.id.icon_container, null);
        }
        
        // Reset alpha
        holder.itemView.setAlpha(1.0f);
        
        SpeedDialItem item = items.get(dataPosition);
        // The last index always shows "Add", whatever that item holds.
        if (dataPosition == items.size() - 1) {
            holder.titleView.setText("Add");
            holder.titleView.setTextColor(textColor);
            holder.iconView.setImageResource(R.drawable.baseline_add_circle_outline_24);
            holder.container.setOnClickListener(new ActionClickListener(9, this));
            holder.container.setOnLongClickListener(null);
            return;
        }

        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(textColor);

        try {
            // Check if imageSource is a base64 string
            if (item.imageSource != null && !item.imageSource.equals("null") && 
                ((item.imageSource.length() > 100 && !item.imageSource.startsWith("https")) || item.imageSource.startsWith("iVBORw0") || item.imageSource.startsWith("/9j/") || item.imageSource.startsWith("data:image"))) {
                    // Strings over 100 characters but https addresses, or with one of these prefixes,
                    // are treated as Base64. For a data URL, everything after the first comma is kept; with no
                    // comma, indexOf gives -1 and the whole string is kept. Short numeric resource
                    // IDs fall through to the last branch.
                    try {
                        // This is likely a Base64 image
                        String base64Image = item.imageSource;
                        // Check if it's a data URL format and extract the base64 part
                        if (base64Image.startsWith("data:image")) {
                            // Extract the base64 part after the comma
                            base64Image = base64Image.substring(base64Image.indexOf(",") + 1);
                        }
                        
                        // Trim surrounding whitespace
                        base64Image = base64Image.trim();
                        
                        // Convert Base64 string to a byte array
                        byte[] decodedByteArray = Base64.decode(base64Image, Base64.DEFAULT);
                        
                        Glide.with(context).asBitmap().load(decodedByteArray)
                                .centerInside().override(
                                        150, 150)
                                .listener(new FrameImageCallback(this, holder))
                                .into(holder.iconView);
                                
                    } catch (Exception e) {
                        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which
                        // lands here and shows the fallback image.
                        Log.e("GridAdapter", "Error preparing Base64 image: " + e.getMessage());
                        holder.iconView.setImageResource(R.drawable.no_image);
                    }
            } else if (item.imageSource != null && (item.imageSource.contains("https") || item.imageSource.startsWith("android.resource"))) {
                // This is a URL or Android resource; load it on the main thread
                Runnable imageProcessor = new androidx.emoji2.text.ContentLoadTask(this, holder, item, 11);
                // View updates must run on the main thread. The work runs directly when already on
                // it and is posted otherwise.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    imageProcessor.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(imageProcessor);
                }
            } else {
                // It's a resource ID stored as string
                holder.iconView.setImageResource(Integer.parseInt(item.imageSource));
            }
        } catch (Exception exception) {
            // Error loading image, use default no_image
            holder.iconView.setImageResource(R.drawable.no_image);
            // A null or non-numeric imageSource makes Integer.parseInt throw
            // NumberFormatException, so it ends here with the fallback image.
            Log.e("GridAdapter", "Error loading image: " + exception.getMessage());
        }

        final MultiActionClickListener listener = new MultiActionClickListener(this,4, item);
        holder.container.setOnClickListener(listener);
        holder.container.setOnLongClickListener(new ItemLongClickListener(this, item, position));
    }

    /**
     * Only GradientDrawable backgrounds are recoloured; other backgrounds are left unchanged.
     * mutate keeps other views that share the same drawable state from changing colour too.
     */
    public static void setBackgroundColor(View view, int color) {
        try {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
                drawable.setColor(color);
                view.setBackground(drawable);
            }
        } catch (Exception e) {
            Log.e("GridAdapter", "Error setting background color: " + e.getMessage());
        }
    }

    /**
     * Tints viewToTint from the icon. If the icon looks single-coloured, a contrasting background
     * is set at once. Otherwise an asynchronous colour analysis of the original bitmap does the
     * tinting.
     */
    public static void tintViewFromBitmap(final SpeedDialAdapter adapter, Bitmap icon, final View viewToTint) {
        if (viewToTint == null) return;

        Bitmap bitmap = icon;

        // getPixel cannot read HARDWARE bitmaps, so sampling works on a software ARGB_8888 copy.
        if (icon.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = icon.copy(Bitmap.Config.ARGB_8888, false);
        }

        // First try: single-colour detection on a sampled grid of visible pixels
        Integer detectedColor = null;
        detection:
        {
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int step = Math.max(1, width / 15);
                int firstColor = -1;
                boolean found = false;
                for (int x = 0; x < width; x += step) {
                    for (int y = 0; y < height; y += step) {
                        int pixel = bitmap.getPixel(x, y);
                        if (Color.alpha(pixel) >= 50) {
                            if (!found) {
                                found = true;
                                firstColor = pixel;
                            } else {
                                // A clearly different colour means the icon is not monochrome
                                if (Math.abs(Color.red(firstColor) - Color.red(pixel))
                                        + Math.abs(Color.green(firstColor) - Color.green(pixel))
                                        + Math.abs(Color.blue(firstColor) - Color.blue(pixel)) >= 60) {
                                    // The sampling step is width/15, at least 1, and is used for
                                    // both axes: a 150-pixel-wide icon is sampled every 10 pixels.
                                    // Pixels with alpha under 50 are ignored. A summed RGB
                                    // difference of 60 or more from the first visible colour ends
                                    // detection with no colour. For example, (200,30,30) against
                                    // (230,40,50) gives 30+10+20 = 60.
                                    break detection;
                                }
                                found = true;
                            }
                        }
                    }
                }
                if (found) {
                    detectedColor = firstColor;
                }
            }
        }

        if (detectedColor != null) {
            // Perceived brightness uses weights 0.299, 0.587 and 0.114. Pure red (255,0,0) scores
            // about 76, which is 128 or below, so it gets a white background. Bright colours get a
            // dark one.
            int color = detectedColor;

            // Calculate perceived brightness
            double brightness = (0.299 * Color.red(color) +
                    0.587 * Color.green(color) +
                    0.114 * Color.blue(color));

            // Dark background behind bright icons, white behind dark ones
            int backgroundColor = brightness > 128 ? 0xFF222222 : Color.WHITE;

            // Force full opacity
            backgroundColor = (0x00FFFFFF & backgroundColor) | 0xFF000000;

            setBackgroundColor(viewToTint, backgroundColor);
        } else {
            // Second try: asynchronous colour analysis of the original bitmap
            // Reached for multicoloured icons, for icons with no sampled pixel at alpha 50 or
            // more, and when the bitmap is null. Analysis runs on AsyncTask's shared thread pool.
            Palette.Builder builder = Palette.from(icon);
            BackgroundTintListener tintListener = new BackgroundTintListener(adapter, viewToTint);
            builder.generate(tintListener);
        }
    }

}
