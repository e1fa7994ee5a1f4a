/*
 * Shows news in seven category tabs, each a NewsCategoryFragment inside a ViewPager tied to a
 * TabLayout. onCreate binds the views, then setupTabs fills the adapter, attaches the pager and
 * tabs, and gives every tab a custom view. After that, page changes recolor the tab labels through
 * highlightTab, which expects the label as the second child of each custom view's root.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvivel.mini.R;

import base.BaseActivity;
import helper.ResourceHelper;

import fragments.NewsCategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreNews extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView backButton;

    /**
     * Holds the fragments and titles in the order they are added, so adapter index i is tab i.
     */
    private MoreNews.TabPagerAdapter pagerAdapter;

    /**
     * Replaces every tab's custom view with a fresh one: the selected position gets the black
     * label and all others get gray. It needs the tabs to exist already, so it runs after
     * setupWithViewPager.
     */
    private void updateTabViews(final int selectedTabPosition) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(null);
            if (selectedTabPosition == i) {
                tab.setCustomView(pagerAdapter.createSelectedTabView(i));
            } else {
                tab.setCustomView(pagerAdapter.createUnselectedTabView(i));
            }
        }
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        backButton = findViewById(R.id.img_back);
    }

    private void setupTabs() {
        try {
            // Tab order follows the addFragment calls below. The number given to each fragment is
            // passed as it stands, and the title becomes the tab label.
            pagerAdapter = new MoreNews.TabPagerAdapter(this, getSupportFragmentManager());

            pagerAdapter.addFragment(new NewsCategoryFragment(6), "Entertainment");
            pagerAdapter.addFragment(new NewsCategoryFragment(4), "Finance");
            pagerAdapter.addFragment(new NewsCategoryFragment(13), "Business");
            pagerAdapter.addFragment(new NewsCategoryFragment(8), "Technology");
            pagerAdapter.addFragment(new NewsCategoryFragment(14), "Auto");
            pagerAdapter.addFragment(new NewsCategoryFragment(1), "Politics");
            pagerAdapter.addFragment(new NewsCategoryFragment(5), "Sports");

            viewPager.setAdapter(pagerAdapter);
            // getCount() returns the fragment count, seven here.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            // setupWithViewPager creates the tabs from the adapter's page titles, so the custom
            // views can only be set after this call.
            tabLayout.setupWithViewPager(viewPager);
            updateTabViews(0);
            viewPager.setCurrentItem(0);
            // This later call replaces the limit set above, so five pages on each side of the
            // current one are kept.
            viewPager.setOffscreenPageLimit(5);

            // Only page selection matters here; the scroll callbacks are left empty.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    highlightTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } catch (Exception e) {
            // Any failure while building the tabs is printed, and the activity stays open with
            // whatever was set up before it.
            e.printStackTrace();
        }
    }

    /**
     * Recolors the label of each tab's custom view: black for pos, gray for the rest. It casts the
     * custom view to LinearLayout and its child at index 1 to TextView. The first tab that fails,
     * for example one without a custom view, stops the loop and leaves the later tabs unchanged.
     */
    public void highlightTab(int pos) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            try {
                LinearLayout layout = (LinearLayout) tabLayout.getTabAt(i).getCustomView();
                if (pos == i) {
                    ((TextView) layout.getChildAt(1)).setTextColor(ResourceHelper.getColor(MoreNews.this, R.color.Black));
                } else {
                    ((TextView) layout.getChildAt(1)).setTextColor(ResourceHelper.getColor(MoreNews.this, R.color.gray));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Pages come from two parallel lists that addFragment keeps in step, so getItem and
     * getPageTitle use the same index. A position past the end throws IndexOutOfBoundsException.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final Context context;
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(Context ctx, FragmentManager fm) {
            super(fm);
            context = ctx;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Inflates a tab view with the title at position, hides its image and colors the label
         * black. createUnselectedTabView differs only in using gray.
         */
        public View createSelectedTabView(int position) {
            View wrapper = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            TextView label = wrapper.findViewById(R.id.tv_teamName);
            label.setText(this.titles.get(position));
            wrapper.findViewById(R.id.iv_profile).setVisibility(View.GONE);
            label.setTextColor(ResourceHelper.getColor(context, R.color.Black));
            return wrapper;
        }

        public View createUnselectedTabView(int position) {
            View wrapper = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            TextView label = wrapper.findViewById(R.id.tv_teamName);
            label.setText(this.titles.get(position));
            wrapper.findViewById(R.id.iv_profile).setVisibility(View.GONE);
            label.setTextColor(ResourceHelper.getColor(context, R.color.gray));
            return wrapper;
        }
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the system or from the toolbar image, finishes the activity after the
        // default handling.
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        bindViews();
        setupTabs();

        // The toolbar back image goes through onBackPressed, so both routes end the same way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreNews.this.onBackPressed();
            }
        });
    }
}
