// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The app's background services on api.example: the offline download of whole categories and the
 * push messages (articles of the push category, from stubs/data/push.json).
 */
final class ServiceApi {

	static final long TOP_CATEGORY = 13122;
	/** How many articles of each category the offline download sends. */
	static final int OFFLINE_SIZE = 20;

	private static final Gson GSON = new Gson();

	private final Store store;
	/** The push messages, newest (largest id) first. */
	private final List<Article> pushes = new ArrayList<>();

	ServiceApi(Store store) {
		this.store = store;
		try (Reader reader = Files.newBufferedReader(Path.of("stubs/data/push.json"), StandardCharsets.UTF_8)) {
			for (Article article : GSON.fromJson(reader, Article[].class)) {
				article.entityItemCategoryId = Store.PUSH_CATEGORY;
				pushes.add(article);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pushes.sort((a, b) -> Long.compare(b.entityItemId, a.entityItemId));
	}

	void addTo(Map<String, Function<Request, Reply>> methods) {
		methods.put("offlineDownload", this::offlineDownload);
		methods.put("pushMessage", this::pushMessage);
	}

	/**
	 * cIds = ids joined and ended by "_": one article JSON a line, each category's newest
	 * OFFLINE_SIZE with its place in the category (offlinePosition of offlineSize); the top list
	 * carries its title in tempData, as the app shows it from there.
	 */
	private Reply offlineDownload(Request request) {
		StringBuilder body = new StringBuilder();
		for (String id : request.param("cIds").split("_")) {
			if (id.isEmpty()) {
				continue;
			}
			List<Article> articles = store.page(Long.parseLong(id), null, OFFLINE_SIZE);
			for (int i = 0; i < articles.size(); i++) {
				JsonObject line = GSON.toJsonTree(articles.get(i)).getAsJsonObject();
				if (articles.get(i).entityItemCategoryId == TOP_CATEGORY) {
					line.addProperty("tempData", articles.get(i).entityName);
				}
				line.addProperty("offlinePosition", i + 1);
				line.addProperty("offlineSize", articles.size());
				body.append(line).append('\n');
			}
		}
		return Reply.text(body.toString());
	}

	/** The newest push message above entityId, or an empty body when there is none. */
	private Reply pushMessage(Request request) {
		long seen = request.requiredLong("entityId");
		for (Article article : pushes) {
			if (article.entityItemId > seen) {
				return Reply.json(article);
			}
		}
		return Reply.text("");
	}
}
