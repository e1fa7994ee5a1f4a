package localservices;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in for the search suggestion service: for the query q it answers up to ten phrases of
 * suggestions.txt (one a line) that begin with q, as XML in CompleteSuggestion elements whose
 * suggestion child holds the phrase in its data attribute, or, for client=firefox, as the JSON
 * array [q, [phrases]].
 */
final class SuggestionService implements LocalServices.Service {
    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        String query = LocalServices.param(exchange, "q", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        JsonArray phrases = new JsonArray();
        for (String phrase : Files.readAllLines(new File(data, "suggestions.txt").toPath(), StandardCharsets.UTF_8)) {
            if (phrases.size() < 10 && !query.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(query)) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(escape(phrase.trim())).append("\"/></CompleteSuggestion>");
                phrases.add(phrase.trim());
            }
        }
        if ("firefox".equals(LocalServices.param(exchange, "client", ""))) {
            JsonArray answer = new JsonArray();
            answer.add(query);
            answer.add(phrases);
            LocalServices.send(exchange, 200, "application/json", answer.toString());
            return;
        }
        LocalServices.send(exchange, 200, "text/xml", xml.append("</toplevel>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
