/*
 * Stand-in for the app servers' data: everything the backend stand-in (Backend) answers from, kept in memory and
 * seeded from seed.json beside this file.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class State {

	/** Areas, schools, books, sections, knowledge points, topics, apps, packages: read-only. */
	final JsonObject seed = JsonParser.parseReader(new InputStreamReader(
			State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();

	/** Users with their STUDYNO and PASSWORD; registrations and profile edits change them. */
	final JsonArray users = seed.getAsJsonArray("users").deepCopy();

	/** Login tokens handed out, to the STUDYNO they stand for. */
	final Map<String, String> tokens = new HashMap<>();

	/** The study packages each user (STUDYNO) holds. */
	final Map<String, Set<String>> packages = new HashMap<>();

	/** Uploaded files by host and path. */
	final Map<String, byte[]> files = new HashMap<>();

	/** The user whose STUDYNO the app sends as its token. */
	JsonObject user(String token) {
		for (JsonElement u : users) {
			if (u.getAsJsonObject().get("STUDYNO").getAsString().equals(token)) {
				return u.getAsJsonObject();
			}
		}
		throw new Backend.Fail("用户不存在");
	}

	/** The rows of a seed table whose key equals value. */
	JsonArray where(String table, String key, String value) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : seed.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}
}
