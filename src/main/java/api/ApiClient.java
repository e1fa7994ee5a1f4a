/*
 * Builds a new Retrofit instance on every call, with a base address read from a system property, a
 * Gson converter and callbacks that run by posting to the main looper.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the three remote services. Each base address is a setting, the system
 * property mini.service.&lt;name&gt;, whose default is the service's own host. Answers are delivered
 * on the main thread, where the callers touch their views.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static Retrofit getSuggestionClient() {
        return client("suggestions", "https://suggestqueries.google.com/");
    }

    public static Retrofit getSpeedDialClient() {
        return client("speeddial", "https://YOUR_ACCOUNT_ID.veve.com/");
    }

    public static Retrofit getNewsClient() {
        return client("news", "https://www.examplepress.example/api/");
    }

    private static Retrofit client(String name, String defaultUrl) {
        String url = System.getProperty("mini.service." + name, defaultUrl);
        // Retrofit rejects a base URL that does not end in a slash, so one is appended when it is
        // missing: a setting ending in /api becomes /api/.
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
