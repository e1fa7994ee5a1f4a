package localservices;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in for the search suggestion service: for the query q it answers, as XML, up to ten
 * phrases of suggestions.txt (one a line) that begin with q, in CompleteSuggestion elements whose
 * suggestion child holds the phrase in its data attribute.
 */
final class SuggestionService implements LocalServices.Service {
    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        String query = LocalServices.param(exchange, "q", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        long found = 0;
        for (String phrase : Files.readAllLines(new File(data, "suggestions.txt").toPath(), StandardCharsets.UTF_8)) {
            if (found < 10 && !query.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(query)) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(escape(phrase.trim())).append("\"/></CompleteSuggestion>");
                found++;
            }
        }
        LocalServices.send(exchange, 200, "text/xml", xml.append("</toplevel>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
