package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the news service: the articles of news.json (a JSON array) whose "category" is the
 * request's param, five to a page; page (from 0) picks the page. A page past the end is an empty
 * array.
 */
final class NewsService implements LocalServices.Service {
    static final int PAGE_SIZE = 5;

    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        int page = Integer.parseInt(LocalServices.param(exchange, "page", "0"));
        String category = LocalServices.param(exchange, "param", "");
        String json = new String(Files.readAllBytes(new File(data, "news.json").toPath()), StandardCharsets.UTF_8);
        JsonArray answer = new JsonArray();
        int index = 0;
        for (JsonElement article : JsonParser.parseString(json).getAsJsonArray()) {
            if (article.getAsJsonObject().get("category").getAsString().equals(category)) {
                if (index / PAGE_SIZE == page) {
                    answer.add(article);
                }
                index++;
            }
        }
        LocalServices.send(exchange, 200, "application/json", answer.toString());
    }
}
