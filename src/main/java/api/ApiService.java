package api;

import com.google.gson.JsonElement;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The remote services of the browser's start page and address bar. Each is called through the
 * client of {@link ApiClient} whose base address it belongs to.
 */
public interface ApiService {
    /** Search suggestions for a query, as XML: CompleteSuggestion elements with a suggestion child. */
    @GET("complete/search?output=toolbar")
    Call<ResponseBody> getSuggestions(@Query("q") String query);

    /** Sponsored speed-dial tiles: {error, errormsg, data: [{rank, brand, category, rurl, impurl, iurl}]}. */
    @GET("qlapi?o=YOUR_ACCOUNT_ID&s=YOUR_SITE_ID&u=com.example.statussaver&itype=cs&f=json&n=8&i=1&is=128x128&ist=3&di=YOUR_API_KEY&c=&af=0&subid=&ua=Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36 Edg/121.0.0.0")
    Call<JsonElement> getAffinityData();

    /** The first page of the start page's news: [{post_id, title, featured_image, description, visualUrl, lastUpdated}]. */
    @GET("getpost2.php?page=0&param=13")
    Call<JsonElement> getNews();

    /** One page of a news category, in the format of {@link #getNews}. */
    @GET("getpost2.php")
    Call<JsonElement> getCategoryNews(@Query("page") int page, @Query("param") int categoryId);
}
