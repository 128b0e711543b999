// Stand-in for the game's public account service (stubs/, left out of the jar): HTTP on 127.0.0.1,
// answering the two look-ups the plug-in makes from the accounts listed in a file, one name a line.
package server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AccountService {
    /** The id, 32 hex digits without dashes, of each account, by name. */
    private final Map<String, String> ids = new HashMap<>();
    private final HttpServer http;

    public AccountService(Path accounts) throws IOException {
        for (String line : Files.readAllLines(accounts)) {
            String name = line.trim();
            if (!name.isEmpty()) {
                ids.put(name, uuid(name).toString().replace("-", ""));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // POST a JSON array of names: the profiles of those it knows.
        http.createContext("/profiles/minecraft", exchange -> {
            JsonArray profiles = new JsonArray();
            for (JsonElement name : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                if (ids.containsKey(name.getAsString())) {
                    profiles.add(profile(name.getAsString()));
                }
            }
            reply(exchange, profiles);
        });
        // GET .../<id>: that account's profile, or no content.
        http.createContext("/user/profile/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1);
            reply(exchange, ids.keySet().stream().filter(name -> ids.get(name).equals(id)).findFirst().map(this::profile).orElse(null));
        });
        http.start();
    }

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private JsonObject profile(String name) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", ids.get(name));
        profile.addProperty("name", name);
        return profile;
    }

    private static void reply(HttpExchange exchange, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
