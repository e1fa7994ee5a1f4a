/*
 * Lists visited pages as title over address, in the order DatabaseHelper returns them. The rows
 * are read once per view creation, so entries recorded while the list is open do not appear. A tap
 * sends the address to the static web view of the hosting activity, choosing the incognito one
 * when the host is IncognitoActivity, and then leaves the list by popping the back stack.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppActivity.BrowserActivity;
import com.evvivel.mini.VdstudioAppActivity.IncognitoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import database.DatabaseHelper;
import models.HistoryItem;

/** The history list, newest first: each row shows a visited page's title and address, and a tap opens the address in the browser or the incognito window that shows the list. */
public class HistoryAction extends Fragment {
    /**
     * The mode argument is ignored.
     */
    public HistoryAction(int mode) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        List<HistoryItem> history = new DatabaseHelper(requireContext()).getAllHistory();
        // Each map carries the two keys the SimpleAdapter binds to text1 and text2.
        List<Map<String, String>> rows = new ArrayList<>();
        for (HistoryItem item : history) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            row.put("url", item.getUrl());
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "url"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Rows and history share one order, so the tapped position names the right entry.
        list.setOnItemClickListener((parent, view, position, id) -> {
            (requireActivity() instanceof IncognitoActivity ? IncognitoActivity.webView : BrowserActivity.webView)
                    .loadUrl(history.get(position).getUrl());
            // Closing the list reveals the web view that was just told to load.
            getParentFragmentManager().popBackStack();
        });
        return list;
    }
}
