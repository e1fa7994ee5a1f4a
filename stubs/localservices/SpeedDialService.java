package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the sponsored speed-dial feed: the first n tiles of speeddial.json (a JSON array of
 * {brand, category, rurl, impurl, iurl}), ranked from 1 in file order, as
 * {error: 0, errormsg: "", data: [...]}.
 */
final class SpeedDialService implements LocalServices.Service {
    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        int count = Integer.parseInt(LocalServices.param(exchange, "n", "8"));
        String json = new String(Files.readAllBytes(new File(data, "speeddial.json").toPath()), StandardCharsets.UTF_8);
        JsonArray tiles = JsonParser.parseString(json).getAsJsonArray();
        JsonArray ranked = new JsonArray();
        for (int i = 0; i < tiles.size() && i < count; i++) {
            JsonObject tile = tiles.get(i).getAsJsonObject().deepCopy();
            tile.addProperty("rank", String.valueOf(i + 1));
            ranked.add(tile);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.addProperty("errormsg", "");
        answer.add("data", ranked);
        LocalServices.send(exchange, 200, "application/json", answer.toString());
    }
}
