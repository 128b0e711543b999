/*
 * Maps each given UUID to its player name by sending one GET per UUID, in list order, to the
 * address from UUIDFetcher.profileService and reading the name field of the JSON reply. A status
 * other than 200 ends the loop with an exception, so names fetched before it are not returned
 * either.
 */
package de.AlriNex.Worktable.utils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import com.google.gson.JsonParser;

/**
 * Looks the UUIDs up at the account service. A UUID it does not know makes call() throw.
 */
public class NameFetcher implements Callable<Map<UUID, String>> {

    private final List<UUID> uuids;

    public NameFetcher(List<UUID> uuids) {
        this.uuids = uuids;
    }

    @Override
    public Map<UUID, String> call() throws Exception {
        Map<UUID, String> names = new HashMap<UUID, String>();
        HttpClient client = HttpClient.newHttpClient();
        for (UUID uuid : uuids) {
            HttpRequest request = HttpRequest.newBuilder(
                    URI.create(UUIDFetcher.profileService() + "/user/profile/" + uuid.toString().replace("-", ""))).build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IOException("No profile for " + uuid + ": " + response.statusCode());
            }
            names.put(uuid, JsonParser.parseString(response.body()).getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

}
