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
        // Header rows have rowType 0 and carry their label in header. Entry rows have rowType 1 and
        // carry the HistoryEntry in entry. Only consecutive entries share a header, so an unordered
        // list can repeat a label. Example: entries from today, today and yesterday give five
        // rows: "Today", entry, entry, "Yesterday", entry. An empty list gives an empty result.
        ArrayList rows = new ArrayList();
        if (!list.isEmpty()) {
            Calendar now = Calendar.getInstance();
            Calendar visited = Calendar.getInstance();
            Iterator it = list.iterator();
            String lastLabel = null;
            while (it.hasNext()) {
                HistoryEntry historyEntry = (HistoryEntry) it.next();
                visited.setTimeInMillis(historyEntry.updatedAt);
                String label;
                // Matching the year as well keeps the same day of an earlier year out of "Today".
                if (now.get(Calendar.YEAR) == visited.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == visited.get(Calendar.DAY_OF_YEAR)) {
                    label = "Today";
                } else {
                    // Cloning keeps "now" unchanged. Subtracting a day on January 1 rolls into the
                    // previous year, and the year comparison follows it.
                    Calendar yesterday = (Calendar) now.clone();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    if (yesterday.get(Calendar.YEAR) == visited.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == visited.get(Calendar.DAY_OF_YEAR)) {
                        label = "Yesterday";
                    } else {
                        Calendar sixDaysAgo = (Calendar) now.clone();
                        // The cutoff is six days before the current instant, time of day included.
                        // Entries at or before it get a dated label instead of a weekday.
                        sixDaysAgo.add(Calendar.DAY_OF_YEAR, -6);
                        if (visited.after(sixDaysAgo)) {
                            label = new SimpleDateFormat("EEEE", Locale.getDefault()).format(visited.getTime());
                        } else if (now.get(Calendar.YEAR) == visited.get(Calendar.YEAR) && now.get(Calendar.MONTH) == visited.get(Calendar.MONTH)) {
                            label = new SimpleDateFormat("MMMM dd", Locale.getDefault()).format(visited.getTime());
                        } else {
                            label = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(visited.getTime());
                        }
                    }
                }
                // lastLabel starts null, so the first entry always gets a header.
                if (!label.equals(lastLabel)) {
                    HistoryRow headerRow = new HistoryRow();
                    headerRow.rowType = 0;
                    headerRow.header = label;
                    rows.add(headerRow);
                    lastLabel = label;
                }
                HistoryRow entryRow = new HistoryRow();
                entryRow.rowType = 1;
                entryRow.entry = historyEntry;
                rows.add(entryRow);
            }
        }
        return rows;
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
                return ((HistoryRow) items.get(i)).rowType;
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
                TextView titleView = bookmarkViewHolder.titleView;
                ImageView iconView = bookmarkViewHolder.faviconView;
                titleView.setText(tabRecord.url);
                bookmarkViewHolder.urlView.setText(tabRecord.id);
                TextView dateView = bookmarkViewHolder.dateView;
                long addedAt = tabRecord.lastAccessed;
                Calendar added = Calendar.getInstance();
                added.setTimeInMillis(addedAt);
                Calendar now = Calendar.getInstance();
                Calendar yesterday = Calendar.getInstance();
                // Moving DAY_OF_MONTH back one day also adjusts month and year, so
                // "yesterday" matches across those boundaries.
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                String dateText = "Added ";
                if (added.get(Calendar.YEAR) == now.get(Calendar.YEAR) && added.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                    dateText = "Added today";
                } else if (added.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && added.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    dateText = "Added yesterday";
                } else {
                    // Same-year entries 2 to 6 days back show the weekday, e.g. "Added Monday".
                    // Future dates, older dates and other years get the full date.
                    int daysAgo = now.get(Calendar.DAY_OF_YEAR) - added.get(Calendar.DAY_OF_YEAR);
                    if (daysAgo < 0 || daysAgo > 6 || added.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                        dateText = dateText + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(addedAt));
                    } else {
                        dateText = dateText + new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(addedAt));
                    }
                }
                dateView.setText(dateText);
                Bitmap bitmap = tabRecord.thumbnail;
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    String title = tabRecord.title;
                    // Without a thumbnail, a 48x48 placeholder shows the title's first letter. Its
                    // color comes from the title's hash, so a given title keeps the same color. A
                    // null or empty title gets gray and "?".
                    Bitmap placeholder = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(placeholder);
                    int color = Color.parseColor("#999999");
                    if (title != null && !title.isEmpty()) {
                        color = new int[]{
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
                        }[Math.abs(title.hashCode()) % 16];
                    }
                    canvas.drawColor(color);
                    if (title != null && !title.isEmpty()) {
                        title = title.substring(0, 1).toUpperCase();
                    } else {
                        title = "?";
                    }
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(24.0f);
                    paint.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    Rect rect = new Rect();
                    paint.getTextBounds(title, 0, title.length(), rect);
                    float size = 48;
                    // Adding half the glyph height to the center places the baseline so the letter
                    // sits roughly centered. For example, an 18 px tall glyph gets a baseline of
                    // 33.
                    canvas.drawText(title, size / 2.0f, (rect.height() / 2.0f) + (size / 2.0f), paint);
                    iconView.setImageBitmap(placeholder);
                }
                // New listeners are attached on every bind, so they hold the record now shown in
                // this holder.
                bookmarkViewHolder.itemView.setOnClickListener(new BookmarkClickListener(this, tabRecord, 0));
                bookmarkViewHolder.deleteButton.setOnClickListener(new BookmarkClickListener(this, tabRecord, 1));
                return;
            default:
                HistoryRowViewHolder rowHolder = (HistoryRowViewHolder) viewHolder;
                View divider = rowHolder.divider;
                View container = rowHolder.container;
                TextView dateHeader = rowHolder.dateHeaderView;
                HistoryRow row = (HistoryRow) this.items.get(i);
                // Header and entry rows share one layout. Each branch therefore sets the
                // visibility of every part it toggles, undoing what the other row kind may have
                // left.
                if (row.rowType == 0) {
                    dateHeader.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    dateHeader.setText(row.header);
                } else {
                    ImageView faviconView = rowHolder.faviconView;
                    ImageView letterIconView = rowHolder.letterIconView;
                    dateHeader.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    HistoryEntry historyEntry = row.entry;
                    rowHolder.titleView.setText(historyEntry.title);
                    rowHolder.urlView.setText(historyEntry.id);
                    // Only the time of day is shown; the header row above supplies the date.
                    DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                    rowHolder.visitTimeView.setText(timeFormat.format(new Date(historyEntry.updatedAt)));
                    Bitmap favicon = historyEntry.icon;
                    if (favicon != null) {
                        faviconView.setImageBitmap(favicon);
                        faviconView.setVisibility(View.VISIBLE);
                        letterIconView.setVisibility(View.GONE);
                    } else {
                        String url = historyEntry.url;
                        // The fallback icon is a 128 px circle colored from the URL's hash. It
                        // shows the URL's first character in white at 0.4 of the size, about 51
                        // px.
                        Bitmap letterIcon = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(letterIcon);
                        int color = new int[]{
                                Color.parseColor("#4285F4"),
                                Color.parseColor("#DB4437"),
                                Color.parseColor("#F4B400"),
                                Color.parseColor("#0F9D58"),
                                Color.parseColor("#9C27B0"),
                                Color.parseColor("#FF9800"),
                                Color.parseColor("#795548"),
                                Color.parseColor("#607D8B")
                        }[Math.abs(url.hashCode()) % 8];
                        Paint circlePaint = new Paint();
                        circlePaint.setColor(color);
                        circlePaint.setAntiAlias(true);
                        float iconSize = 128;
                        float radius = iconSize / 2.0f;
                        canvas.drawCircle(radius, radius, radius, circlePaint);
                        // An empty URL leaves the circle without a letter.
                        if (!url.isEmpty()) {
                            Paint letterPaint = new Paint();
                            letterPaint.setColor(Color.WHITE);
                            letterPaint.setAntiAlias(true);
                            letterPaint.setTextSize(0.4f * iconSize);
                            letterPaint.setTextAlign(Paint.Align.CENTER);
                            letterPaint.setFakeBoldText(true);
                            String letter = url.substring(0, 1).toUpperCase();
                            Rect bounds = new Rect();
                            letterPaint.getTextBounds(letter, 0, letter.length(), bounds);
                            canvas.drawText(letter, radius, (bounds.height() / 2.0f) + radius, letterPaint);
                        }
                        letterIconView.setImageBitmap(letterIcon);
                        letterIconView.setVisibility(View.VISIBLE);
                        faviconView.setVisibility(View.GONE);
                    }
                    // Tapping the row loads the entry, and the menu button opens the action menu.
                    rowHolder.container.setOnClickListener(new HistoryClickListener(this, historyEntry, 0));
                    rowHolder.menuButton.setOnClickListener(new HistoryClickListener(this, historyEntry, 1));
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
                View bookmarkRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookmark, viewGroup, false);
                BookmarkViewHolder bookmarkViewHolder = new BookmarkViewHolder(bookmarkRow);
                bookmarkViewHolder.titleView = bookmarkRow.findViewById(R.id.title);
                bookmarkViewHolder.urlView = bookmarkRow.findViewById(R.id.url);
                bookmarkViewHolder.dateView = bookmarkRow.findViewById(R.id.date);
                bookmarkViewHolder.faviconView = bookmarkRow.findViewById(R.id.favicon);
                bookmarkViewHolder.deleteButton = bookmarkRow.findViewById(R.id.btn_delete);
                return bookmarkViewHolder;
            default:
                View historyRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, viewGroup, false);
                HistoryRowViewHolder rowHolder = new HistoryRowViewHolder(historyRow);
                rowHolder.dateHeaderView = historyRow.findViewById(R.id.date_header);
                rowHolder.container = historyRow.findViewById(R.id.history_item_container);
                rowHolder.letterIconView = historyRow.findViewById(R.id.favicon_background);
                rowHolder.faviconView = historyRow.findViewById(R.id.favicon_image);
                rowHolder.titleView = historyRow.findViewById(R.id.website_title);
                rowHolder.urlView = historyRow.findViewById(R.id.website_url);
                rowHolder.visitTimeView = historyRow.findViewById(R.id.visit_time);
                rowHolder.menuButton = historyRow.findViewById(R.id.menu_button);
                rowHolder.divider = historyRow.findViewById(R.id.divider);
                return rowHolder;
        }
    }
}
