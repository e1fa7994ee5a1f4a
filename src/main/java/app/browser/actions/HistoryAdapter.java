package app.browser.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import app.tabs.HistoryEntry;
import app.tabs.TabRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * viewType 0 lists bookmarks as TabRecord items. Any other value lists history as HistoryRow rows
 * built by groupByDate. Only viewType 1 also reports header and entry rows as separate view types.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items;
    public Object host;
    public Object context;
    public final int viewType;

    public HistoryAdapter(int viewType) {
        super();
        this.viewType = viewType;
    }

    // Inserts a date header row before each run of entries sharing the same day label.
    public static ArrayList groupByDate(ArrayList list) {
        // Header rows have entryId 0 and carry their label in url. Entry rows have entryId 1 and
        // carry the HistoryEntry in item. Only consecutive entries share a header, so an unordered
        // list can repeat a label. Example: entries from today, today and yesterday give five
        // rows: "Today", entry, entry, "Yesterday", entry. An empty list gives an empty result.
        ArrayList arrayList = new ArrayList();
        if (!list.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            Iterator it = list.iterator();
            String str = null;
            while (it.hasNext()) {
                HistoryEntry historyEntry = (HistoryEntry) it.next();
                calendar2.setTimeInMillis(historyEntry.updatedAt);
                String str2;
                // Fields 1, 6 and 2 are YEAR, DAY_OF_YEAR and MONTH. Matching the year as well
                // keeps the same day of an earlier year out of "Today".
                if (calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6)) {
                    str2 = "Today";
                } else {
                    // Cloning keeps "now" unchanged. Subtracting a day on January 1 rolls into the
                    // previous year, and the year comparison follows it.
                    Calendar calendar3 = (Calendar) calendar.clone();
                    calendar3.add(6, -1);
                    if (calendar3.get(1) == calendar2.get(1) && calendar3.get(6) == calendar2.get(6)) {
                        str2 = "Yesterday";
                    } else {
                        Calendar calendar4 = (Calendar) calendar.clone();
                        // The cutoff is six days before the current instant, time of day included.
                        // Entries at or before it get a dated label instead of a weekday.
                        calendar4.add(6, -6);
                        if (calendar2.after(calendar4)) {
                            str2 = new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar2.getTime());
                        } else if (calendar.get(1) == calendar2.get(1) && calendar.get(2) == calendar2.get(2)) {
                            str2 = new SimpleDateFormat("MMMM dd", Locale.getDefault()).format(calendar2.getTime());
                        } else {
                            str2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(calendar2.getTime());
                        }
                    }
                }
                // str starts null, so the first entry always gets a header.
                if (!str2.equals(str)) {
                    HistoryRow menuTarget = new HistoryRow();
                    menuTarget.entryId = 0;
                    menuTarget.url = str2;
                    arrayList.add(menuTarget);
                    str = str2;
                }
                HistoryRow menuTarget2 = new HistoryRow();
                menuTarget2.entryId = 1;
                menuTarget2.item = historyEntry;
                arrayList.add(menuTarget2);
            }
        }
        return arrayList;
    }

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Header rows report 0 and entry rows report 1. Other modes fall back to the superclass.
        switch (viewType) {
            case 1:
                return ((HistoryRow) items.get(i)).entryId;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0:
                BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) viewHolder;
                TabRecord tabRecord = (TabRecord) this.items.get(i);
                TextView textView = bookmarkViewHolder.titleView;
                ImageView imageView = bookmarkViewHolder.faviconView;
                textView.setText(tabRecord.url);
                bookmarkViewHolder.urlView.setText(tabRecord.id);
                TextView textView2 = bookmarkViewHolder.dateView;
                long j = tabRecord.lastAccessed;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(j);
                Calendar calendar2 = Calendar.getInstance();
                Calendar calendar3 = Calendar.getInstance();
                // Field 5 is DAY_OF_MONTH. Moving it back one day also adjusts month and year, so
                // "yesterday" matches across those boundaries.
                calendar3.add(5, -1);
                String str = "Added ";
                if (calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6)) {
                    str = "Added today";
                } else if (calendar.get(1) == calendar3.get(1) && calendar.get(6) == calendar3.get(6)) {
                    str = "Added yesterday";
                } else {
                    // Same-year entries 2 to 6 days back show the weekday, e.g. "Added Monday".
                    // Future dates, older dates and other years get the full date.
                    int i2 = calendar2.get(6) - calendar.get(6);
                    if (i2 < 0 || i2 > 6 || calendar.get(1) != calendar2.get(1)) {
                        str = str + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(j));
                    } else {
                        str = str + new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(j));
                    }
                }
                textView2.setText(str);
                Bitmap bitmap = tabRecord.thumbnail;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    String str2 = tabRecord.title;
                    // Without a thumbnail, a 48x48 placeholder shows the title's first letter. Its
                    // color comes from the title's hash, so a given title keeps the same color. A
                    // null or empty title gets gray and "?".
                    Bitmap createBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(createBitmap);
                    int parseColor = Color.parseColor("#999999");
                    if (str2 != null && !str2.isEmpty()) {
                        parseColor = new int[]{
                                Color.parseColor("#F44336"),
                                Color.parseColor("#E91E63"),
                                Color.parseColor("#9C27B0"),
                                Color.parseColor("#673AB7"),
                                Color.parseColor("#3F51B5"),
                                Color.parseColor("#2196F3"),
                                Color.parseColor("#03A9F4"),
                                Color.parseColor("#00BCD4"),
                                Color.parseColor("#009688"),
                                Color.parseColor("#4CAF50"),
                                Color.parseColor("#8BC34A"),
                                Color.parseColor("#FFC107"),
                                Color.parseColor("#FF9800"),
                                Color.parseColor("#FF5722"),
                                Color.parseColor("#795548"),
                                Color.parseColor("#607D8B")
                        }[Math.abs(str2.hashCode()) % 16];
                    }
                    canvas.drawColor(parseColor);
                    if (str2 != null && !str2.isEmpty()) {
                        str2 = str2.substring(0, 1).toUpperCase();
                    } else {
                        str2 = "?";
                    }
                    Paint paint = new Paint();
                    // -1 is opaque white as an ARGB int.
                    paint.setColor(-1);
                    paint.setTextSize(24.0f);
                    paint.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    Rect rect = new Rect();
                    paint.getTextBounds(str2, 0, str2.length(), rect);
                    float f = 48;
                    // Adding half the glyph height to the center places the baseline so the letter
                    // sits roughly centered. For example, an 18 px tall glyph gets a baseline of
                    // 33.
                    canvas.drawText(str2, f / 2.0f, (rect.height() / 2.0f) + (f / 2.0f), paint);
                    imageView.setImageBitmap(createBitmap);
                }
                // New listeners are attached on every bind, so they hold the record now shown in
                // this holder.
                bookmarkViewHolder.itemView.setOnClickListener(new BookmarkClickListener(this, tabRecord, 0));
                bookmarkViewHolder.deleteButton.setOnClickListener(new BookmarkClickListener(this, tabRecord, 1));
                return;
            default:
                HistoryRowViewHolder itemViewHolder = (HistoryRowViewHolder) viewHolder;
                // Both locals get the same visibility in every branch, so which holder field each
                // one names makes no difference.
                View container = itemViewHolder.divider;
                View divider = itemViewHolder.container;
                TextView textView3 = itemViewHolder.titleView;
                HistoryRow menuTarget = (HistoryRow) this.items.get(i);
                // Header and entry rows share one layout. Each branch therefore sets the
                // visibility of every part it toggles, undoing what the other row kind may have
                // left.
                if (menuTarget.entryId == 0) {
                    textView3.setVisibility(0);
                    divider.setVisibility(8);
                    container.setVisibility(8);
                    textView3.setText(menuTarget.url);
                } else {
                    ImageView imageView2 = itemViewHolder.thumbnailView;
                    ImageView imageView3 = itemViewHolder.iconView;
                    textView3.setVisibility(8);
                    divider.setVisibility(0);
                    container.setVisibility(0);
                    HistoryEntry historyEntry = menuTarget.item;
                    itemViewHolder.subtitleView.setText(historyEntry.title);
                    itemViewHolder.sizeView.setText(historyEntry.id);
                    // Only the time of day is shown; the header row above supplies the date.
                    DateFormat timeInstance = new SimpleDateFormat("h:mm a", Locale.getDefault());
                    itemViewHolder.dateView.setText(timeInstance.format(new Date(historyEntry.updatedAt)));
                    Bitmap bitmap2 = historyEntry.icon;
                    if (bitmap2 != null) {
                        imageView2.setImageBitmap(bitmap2);
                        imageView2.setVisibility(0);
                        imageView3.setVisibility(8);
                    } else {
                        String str3 = historyEntry.url;
                        // The fallback icon is a 128 px circle colored from the URL's hash. It
                        // shows the URL's first character in white at 0.4 of the size, about 51
                        // px.
                        Bitmap createBitmap2 = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas(createBitmap2);
                        int i3 = new int[]{
                                Color.parseColor("#4285F4"),
                                Color.parseColor("#DB4437"),
                                Color.parseColor("#F4B400"),
                                Color.parseColor("#0F9D58"),
                                Color.parseColor("#9C27B0"),
                                Color.parseColor("#FF9800"),
                                Color.parseColor("#795548"),
                                Color.parseColor("#607D8B")
                        }[Math.abs(str3.hashCode()) % 8];
                        Paint paint2 = new Paint();
                        paint2.setColor(i3);
                        paint2.setAntiAlias(true);
                        float f2 = 128;
                        float f3 = f2 / 2.0f;
                        canvas2.drawCircle(f3, f3, f3, paint2);
                        // An empty URL leaves the circle without a letter.
                        if (!str3.isEmpty()) {
                            Paint paint3 = new Paint();
                            paint3.setColor(-1);
                            paint3.setAntiAlias(true);
                            paint3.setTextSize(0.4f * f2);
                            paint3.setTextAlign(Paint.Align.CENTER);
                            paint3.setFakeBoldText(true);
                            String upperCase = str3.substring(0, 1).toUpperCase();
                            Rect rect2 = new Rect();
                            paint3.getTextBounds(upperCase, 0, upperCase.length(), rect2);
                            canvas2.drawText(upperCase, f3, (rect2.height() / 2.0f) + f3, paint3);
                        }
                        imageView3.setImageBitmap(createBitmap2);
                        imageView3.setVisibility(0);
                        imageView2.setVisibility(8);
                    }
                    // Tapping the row loads the entry, and the menu button opens the action menu.
                    itemViewHolder.container.setOnClickListener(new HistoryClickListener(this, historyEntry, 0));
                    itemViewHolder.menuButton.setOnClickListener(new HistoryClickListener(this, historyEntry, 1));
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // In history mode one layout serves both header and entry rows, so the requested view type
        // is not consulted.
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookmark, viewGroup, false);
                BookmarkViewHolder bookmarkViewHolder = new BookmarkViewHolder(inflate);
                bookmarkViewHolder.titleView = (TextView) inflate.findViewById(R.id.title);
                bookmarkViewHolder.urlView = (TextView) inflate.findViewById(R.id.url);
                bookmarkViewHolder.dateView = (TextView) inflate.findViewById(R.id.date);
                bookmarkViewHolder.faviconView = (ImageView) inflate.findViewById(R.id.favicon);
                bookmarkViewHolder.deleteButton = (ImageView) inflate.findViewById(R.id.btn_delete);
                return bookmarkViewHolder;
            default:
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, viewGroup, false);
                HistoryRowViewHolder itemViewHolder = new HistoryRowViewHolder(inflate2);
                itemViewHolder.titleView = (TextView) inflate2.findViewById(R.id.date_header);
                itemViewHolder.container = inflate2.findViewById(R.id.history_item_container);
                itemViewHolder.iconView = (ImageView) inflate2.findViewById(R.id.favicon_background);
                itemViewHolder.thumbnailView = (ImageView) inflate2.findViewById(R.id.favicon_image);
                itemViewHolder.subtitleView = (TextView) inflate2.findViewById(R.id.website_title);
                itemViewHolder.sizeView = (TextView) inflate2.findViewById(R.id.website_url);
                itemViewHolder.dateView = (TextView) inflate2.findViewById(R.id.visit_time);
                itemViewHolder.menuButton = (ImageButton) inflate2.findViewById(R.id.menu_button);
                itemViewHolder.divider = inflate2.findViewById(R.id.divider);
                return itemViewHolder;
        }
    }
}
