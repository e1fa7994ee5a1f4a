/*
 * Pages through one category's news, appending each answered page to a list that the NewsAdapter
 * shows directly. The scroll listener and the first view creation both call loadNextPage, whose
 * loading and ended flags let only one request run at a time and stop requests after the end. A
 * tapped article finishes the activity with the item as its result. The fields outlive the view,
 * so a recreated view reuses the items already loaded.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import adapters.NewsAdapter;
import api.ApiClient;
import api.ApiService;
import models.NewsItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of the "More news" screen: the news of one category, loaded page by page as the list
 * is scrolled to its end. A tapped article goes back to the browser as the screen's result, under
 * "clickData".
 */
public class NewsCategoryFragment extends Fragment {
    private final int categoryId;
    private final List<NewsItem> items = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Page requested next; it advances only after a page that held at least one article.
     */
    private int nextPage = 0;
    /**
     * Set while a request is in flight, so scroll events during it send no second request.
     */
    private boolean loading = false;
    /**
     * Once set it stays set; no further page is ever asked for.
     */
    private boolean ended = false;

    public NewsCategoryFragment(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_news_category, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // The adapter shares items, so appending to the list and notifying is enough to show new
        // articles.
        adapter = new NewsAdapter(getContext(), items, true, getActivity());
        // A view recreated after the end restores the end footer instead of showing a loading
        // state.
        if (ended) {
            adapter.setLoadMoreState(NewsAdapter.STATE_END);
        }
        adapter.setOnItemClickListener(item -> {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("clickData", item));
            activity.finish();
        });
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last item is on screen: with 20 items, position 19 visible asks
                // for the next page.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadNextPage();
                }
            }
        });
        // Only the first creation starts loading; a recreated view keeps the pages it already has.
        if (items.isEmpty()) {
            loadNextPage();
        }
        return list;
    }

    /** Asks for the next page; an empty page or a failure ends the list. */
    private void loadNextPage() {
        if (loading || ended) {
            return;
        }
        loading = true;
        ApiClient.getNewsClient().create(ApiService.class).getCategoryNews(nextPage, categoryId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                loading = false;
                // A failed answer, a missing body or an empty page all end the list the same way.
                if (!response.isSuccessful() || response.body() == null || response.body().getAsJsonArray().size() == 0) {
                    end();
                    return;
                }
                for (JsonElement element : response.body().getAsJsonArray()) {
                    items.add(toNewsItem(element.getAsJsonObject()));
                }
                // Advanced after appending, so page 0's articles are followed by a request for
                // page 1.
                nextPage++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                loading = false;
                end();
            }
        });
    }

    private void end() {
        // The flag comes first so a scroll during the footer update cannot start another request.
        ended = true;
        adapter.setLoadMoreState(NewsAdapter.STATE_END);
        adapter.notifyDataSetChanged();
    }

    /** An article of the news feed; its address is made from its title and id, as the site names its pages. */
    static NewsItem toNewsItem(JsonObject json) {
        String title = text(json, "title");
        // "Rain, then sun: what's next?" becomes "Rain-then-sun-what-s-next-" and, with post_id
        // 42, ends the address as "Rain-then-sun-what-s-next--42.html"; letter case is kept.
        String slug = title.replace(" ", "-").replace("\"", "").replace("'", "-").replace(",", "").replace("?", "-")
                .replace(":", "").replace("!", "").replace("#", "");
        // The author is always empty, and a missing lastUpdated is stored as -1.
        return new NewsItem("Example Press", title, "https://www.examplepress.example/" + slug + "-" + text(json, "post_id") + ".html", "",
                text(json, "featured_image"), text(json, "description"), text(json, "visualUrl"),
                json.has("lastUpdated") ? json.get("lastUpdated").getAsLong() : -1);
    }

    private static String text(JsonObject json, String name) {
        // A missing key yields an empty text, so a missing title gives an empty slug.
        return json.has(name) ? json.get(name).getAsString() : "";
    }
}
