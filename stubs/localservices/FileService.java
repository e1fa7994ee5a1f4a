package localservices;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in for the web servers that pages link files from: /files/name answers with the file of that name
 * in the folder's files/ subfolder as a static file server does, HEAD with its type and length and GET with
 * the whole file or the byte range asked for (206). With ?stream=1 it answers as a server that makes the
 * file as it sends it: no length, no ranges, the body in chunks. ?rate=n sends at most n bytes a second on
 * each connection, as a slow link does.
 */
final class FileService implements LocalServices.Service {
    @Override
    public void answer(HttpExchange exchange, File data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(data, "files"), name);
        if (name.contains("..") || !file.isFile()) {
            LocalServices.send(exchange, 404, "text/plain", "no such file");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        boolean stream = "1".equals(LocalServices.param(exchange, "stream", ""));
        int rate = Integer.parseInt(LocalServices.param(exchange, "rate", "0"));
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        String range = stream ? null : exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = bytes.length - 1;
        // Suffix ranges such as bytes=-500, which HTTP servers answer with the last 500 bytes, are
        // not read here: the empty start throws NumberFormatException instead.
        if (range != null) { // bytes=from-to, or bytes=from-
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) to = Math.min(to, Integer.parseInt(bounds[1]));
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            if (!stream) exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        // No Content-Range header goes with the 206, though HTTP servers send one on every partial
        // answer.
        exchange.sendResponseHeaders(range != null ? 206 : 200, stream ? 0 : to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            int step = rate > 0 ? Math.max(1, rate / 10) : bytes.length;
            for (int at = from; at <= to; at += step) {
                out.write(bytes, at, Math.min(step, to - at + 1));
                out.flush();
                if (rate > 0) Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
