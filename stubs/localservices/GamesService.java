/*
 * Each request reads games.json afresh, wraps each entry's fields in nested objects through field,
 * and sends the list with status 200; a field an entry lacks becomes JSON null.
 */
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the games catalogue: every game of games.json (a JSON array of {name, url, thumb, category}),
 * in file order, in the catalogue's format {games: [{name: {en}, url, assets: {thumb}, categories: {en: [..]}}]}.
 */
final class GamesService implements LocalServices.Service {
    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        String json = new String(Files.readAllBytes(new File(data, "games.json").toPath()), StandardCharsets.UTF_8);
        JsonArray games = new JsonArray();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject game = new JsonObject();
            game.add("name", field("en", entry.get("name")));
            game.add("url", entry.get("url"));
            game.add("assets", field("thumb", entry.get("thumb")));
            JsonArray categories = new JsonArray();
            categories.add(entry.get("category"));
            game.add("categories", field("en", categories));
            games.add(game);
        }
        JsonObject answer = new JsonObject();
        answer.add("games", games);
        LocalServices.send(exchange, 200, "application/json", answer.toString());
    }

    private static JsonObject field(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }
}
