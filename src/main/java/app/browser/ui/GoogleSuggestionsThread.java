package app.browser.ui;

import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.TabKey;

/**
 * Fetches suggestions off the UI thread; every outcome, including failures, posts exactly one
 * runnable back through runOnUiThread.
 */
public final class GoogleSuggestionsThread extends Thread {
    public final BrowserActivity activity;
    public final String query;
    public GoogleSuggestionsThread(BrowserActivity activity, String query) {
        super("GoogleSuggestionsThread");
        this.activity = activity;
        this.query = query;
    }
    @Override
    public void run() {
        android.util.Log.d("GoogleSuggestions", ">>> Thread STARTED: " + Thread.currentThread().getName());
        java.net.HttpURLConnection conn = null;
        try {
            android.util.Log.d("GoogleSuggestions", ">>> Encoding query");
            String baseUrl = System.getProperty("mini.service.suggestions", "https://suggestqueries.google.com/complete/search");
            // URL-encoding the query in UTF-8 keeps spaces, & and non-ASCII text from breaking the
            // query string.
            String encodedQuery = java.net.URLEncoder.encode(query, "UTF-8");
            String urlString = baseUrl + "?client=firefox&q=" + encodedQuery;
            android.util.Log.d("GoogleSuggestions", ">>> URL: " + urlString);
            java.net.URL url = new java.net.URL(urlString);
            android.util.Log.d("GoogleSuggestions", ">>> Opening connection");
            conn = (java.net.HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 5 s limits each for connecting and reading; exceeding either throws
            // SocketTimeoutException and posts code 3.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            android.util.Log.d("GoogleSuggestions", ">>> Connection configured");
            int responseCode = conn.getResponseCode();
            android.util.Log.d("GoogleSuggestions", ">>> Response code: " + responseCode);
            if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                android.util.Log.d("GoogleSuggestions", ">>> Response: " + response.toString());
                org.json.JSONArray jsonResponse = new org.json.JSONArray(response.toString());
                android.util.Log.d("GoogleSuggestions", ">>> JSON array length: " + jsonResponse.length());
                // The code expects a JSON array whose element 1 is the suggestion list; a shorter
                // array posts code 0.
                if (jsonResponse.length() > 1) {
                    org.json.JSONArray suggestions = jsonResponse.getJSONArray(1);
                    android.util.Log.d("GoogleSuggestions", ">>> Suggestions count: " + suggestions.length());
                    java.util.ArrayList<TabKey> googleSuggestions = new java.util.ArrayList<>();
                    // At most 5 are kept. Entries equal to the query, ignoring case, are skipped
                    // and do not count, so scanning continues past them.
                    for (int i = 0; i < suggestions.length() && googleSuggestions.size() < 5; i++) {
                        String suggestion = suggestions.getString(i);
                        android.util.Log.d("GoogleSuggestions", ">>> Suggestion " + i + ": " + suggestion);
                        if (!suggestion.equalsIgnoreCase(query)) {
                            googleSuggestions.add(new TabKey(suggestion, 1));
                            android.util.Log.d("GoogleSuggestions", ">>>   Added (total: " + googleSuggestions.size() + "/5)");
                        } else {
                            android.util.Log.d("GoogleSuggestions", ">>>   Skipped (matches query)");
                        }
                    }
                    android.util.Log.d("GoogleSuggestions", ">>> Total unique Google suggestions: " + googleSuggestions.size() + " (max 5)");
                    final java.util.ArrayList<TabKey> finalResults = googleSuggestions;
                    final String finalQuery = query;
                    // After this post the list is no longer touched by this thread.
                    activity.runOnUiThread(new androidx.emoji2.text.ContentLoadTask(this, finalResults, finalQuery, 4));
                } else {
                    android.util.Log.w("GoogleSuggestions", ">>> Empty JSON array");
                    activity.runOnUiThread(new app.browser.ui.SuggestionFallbackRunnable(this, query, 0));
                }
            } else {
                android.util.Log.e("GoogleSuggestions", ">>> Bad response: " + responseCode);
                activity.runOnUiThread(new app.browser.ui.SuggestionFallbackRunnable(this, query, 1));
            }
            conn.disconnect();
        } catch (java.net.UnknownHostException e) {
            android.util.Log.e("GoogleSuggestions", ">>> ERROR: No internet", e);
            activity.runOnUiThread(new app.browser.ui.SuggestionFallbackRunnable(this, query, 2));
        } catch (java.net.SocketTimeoutException e) {
            android.util.Log.e("GoogleSuggestions", ">>> ERROR: Timeout", e);
            activity.runOnUiThread(new app.browser.ui.SuggestionFallbackRunnable(this, query, 3));
        } catch (Exception e) {
            android.util.Log.e("GoogleSuggestions", ">>> ERROR: " + e.getClass().getSimpleName(), e);
            android.util.Log.e("GoogleSuggestions", ">>> Message: " + e.getMessage());
            activity.runOnUiThread(new app.browser.ui.SuggestionFallbackRunnable(this, query, 4));
        } finally {
            // The connection, and the reader on it, are released on the error paths too.
            if (conn != null) conn.disconnect();
        }
        android.util.Log.d("GoogleSuggestions", ">>> Thread FINISHED");
    }
}
