/*
 * Hosts the games screen, a tab strip paired with a view pager. On view creation it shows the
 * static cached pages at once when there are any, then starts a background task on a shared thread
 * pool and hands it this fragment and a main-thread Handler. setupTabs builds the pager adapter
 * from pageItems and tabTitles, which must hold one title per page in matching order.
 */
package app.games;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tasks.TaggedRunnable;

import com.google.android.material.tabs.TabLayout;
import com.evvivel.mini.R;

import java.util.ArrayList;

public class GamesFragment extends Fragment {
    /**
     * Static cached thread pool shared by every instance: idle threads are reused and new ones are
     * created on demand.
     */
    public static final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    // Cached data for instant display
    public static ArrayList cachedGames = new ArrayList<>();
    /**
     * Static, so the cache outlives the fragment and is read by the next instance's onViewCreated.
     */
    public static ArrayList cachedTitles = new ArrayList<>();

    public ArrayList pageItems;
    public ArrayList tabTitles;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.activity_games, container, false);
    }
    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState){
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // Fresh lists on each view creation, so a recreated view does not append to the pages of
        // the previous one.
        pageItems = new ArrayList<>();
        tabTitles = new ArrayList<>();

        // Show cached data immediately if available
        if (!cachedGames.isEmpty()) {
            pageItems.addAll(cachedGames);
            tabTitles.addAll(cachedTitles);
            setupTabs(); // Show UI immediately with cached data
            Log.d("GamesFragment", "Using cached data for immediate display");
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // The Handler is bound to the main looper, so anything posted through it runs on the UI
        // thread.
        executor.execute(new TaggedRunnable(this, 6, handler));

        // Back button
        rootView.findViewById(R.id.img_back).setOnClickListener(new ClickHandler(this,0));

        // Game button
        rootView.findViewById(R.id.img_game).setOnClickListener(new ClickHandler(this,1));
    }

    public final void setupTabs() {
        GamesPagerAdapter adapter = new GamesPagerAdapter(getChildFragmentManager(), tabTitles, pageItems);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // applied after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Set custom tab titles
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (getContext() != null) {
                    // The cast on the next line requires the root of tab_item to be a TextView.
                    View customView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
                    ((TextView) customView).setText((CharSequence) tabTitles.get(i));
                    tab.setCustomView(customView);
                }
            }
        }
    }
}
