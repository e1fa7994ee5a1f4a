package app.speeddial;

import app.ui.BrowserTabFragment;
import app.ui.SpeedDialTabListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Process-wide state. speedDials supplies the first grid entries, and listeners are the holders
 * refreshed by refreshListeners.
 */
public abstract class SpeedDialData {
    public static final LinkedList<SpeedDialItem> speedDials = new LinkedList<>();
    public static final String apiUrl = "https://YOUR_ACCOUNT_ID.veve.com/qlapi?o=YOUR_ACCOUNT_ID&s=YOUR_SITE_ID&u=com.example.statussaver&itype=cs&f=json&n=8&i=1&is=128x128&ist=3&di=YOUR_API_KEY&c=&af=0&subid=&ua=Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36 Edg/121.0.0.0";
    public static final ArrayList<SpeedDialTabListener> listeners = new ArrayList<>();

    /**
     * The size is read once before the loop. Null holders are skipped, and a holder is refreshed
     * only when its fragment has an adapter, is added and has an activity. The refresh is
     * posted to that activity's UI thread.
     */
    public static void refreshListeners() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            SpeedDialTabListener listener = listeners.get(i);
            if (listener != null) {
                BrowserTabFragment browserTabFragment = listener.fragment;
                if (browserTabFragment.speedDialAdapter != null && browserTabFragment.isAdded() && browserTabFragment.getActivity() != null) {
                    browserTabFragment.getActivity().runOnUiThread(new androidx.activity.DeferredAction(13, listener));
                }
            }
        }
    }
}
