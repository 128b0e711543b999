package de.AlriNex.Worktable.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Looks the names up at the account service. A name it does not know is left out of the map.
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

    private final List<String> names;

    public UUIDFetcher(List<String> names) {
        this.names = names;
    }

    /**
     * The account service's address: the system property worktable.profile-service, by default
     * the public one.
     */
    static String profileService() {
        return System.getProperty("worktable.profile-service", "https://api.mojang.com");
    }

    @Override
    public Map<String, UUID> call() throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(profileService() + "/profiles/minecraft"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(names))).build();
        String body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        Map<String, UUID> uuids = new HashMap<String, UUID>();
        for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject profile = element.getAsJsonObject();
            // The service writes the id as 32 hex digits without dashes.
            String id = profile.get("id").getAsString().replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})", "$1-$2-$3-$4-");
            uuids.put(profile.get("name").getAsString(), UUID.fromString(id));
        }
        return uuids;
    }

}
