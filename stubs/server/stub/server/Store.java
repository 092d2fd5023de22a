// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * The server's state: the articles of the seed file, by id and by category. Lists are served
 * newest first, which is the largest id first.
 */
final class Store {

	/** The category of the push messages. */
	static final long PUSH_CATEGORY = 13142;

	/** The seed file's shape: {"app": {...}, "categories": [{"categoryId", "name", "articles": [...]}]}. */
	private static final class Seed {
		App app;
		List<SeedCategory> categories;
	}

	/** The app release that the server offers. */
	static final class App {
		int versionCode;
		String versionName;
	}

	private static final class SeedCategory {
		long categoryId;
		String name;
		List<Article> articles;
	}

	final App app;
	private final Map<Long, Article> articles = new HashMap<>();
	private final Map<Long, NavigableMap<Long, Article>> categories = new HashMap<>();

	private Store(Seed seed) {
		app = seed.app;
		for (SeedCategory category : seed.categories) {
			NavigableMap<Long, Article> byId = new TreeMap<>();
			for (Article article : category.articles) {
				article.entityItemCategoryId = category.categoryId;
				if (articles.put(article.entityItemId, article) != null) {
					throw new IllegalStateException("seed: duplicate article id " + article.entityItemId);
				}
				byId.put(article.entityItemId, article);
			}
			categories.put(category.categoryId, byId);
		}
	}

	/** Loads stubs/data/seed.json of the working directory, or else the file of system property stub.seed. */
	static Store load() {
		Path path = Path.of("stubs/data/seed.json");
		if (!Files.exists(path) && System.getProperty("stub.seed") != null) {
			path = Path.of(System.getProperty("stub.seed"));
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return new Store(new Gson().fromJson(reader, Seed.class));
		} catch (IOException e) {
			throw new UncheckedIOException("stub server: cannot read the seed file "
					+ path.toAbsolutePath() + " (set -Dstub.seed)", e);
		}
	}

	/** The article, or null. */
	Article article(long id) {
		return articles.get(id);
	}

	/** The articles of all categories. */
	Collection<Article> articles() {
		return articles.values();
	}

	/** All articles of the category, newest first. */
	List<Article> all(long categoryId) {
		return page(categoryId, null, Integer.MAX_VALUE);
	}

	/** Up to size articles of the category with ids below belowId (any id when null), newest first. */
	List<Article> page(long categoryId, Long belowId, int size) {
		NavigableMap<Long, Article> byId = category(categoryId);
		NavigableMap<Long, Article> below = belowId == null ? byId : byId.headMap(belowId, false);
		return below.descendingMap().values().stream().limit(size).toList();
	}

	/** The article of the category with the next larger id (or else the next smaller); null at the end. */
	Article neighbour(long categoryId, long id, boolean larger) {
		NavigableMap<Long, Article> byId = category(categoryId);
		Map.Entry<Long, Article> entry = larger ? byId.higherEntry(id) : byId.lowerEntry(id);
		return entry == null ? null : entry.getValue();
	}

	private NavigableMap<Long, Article> category(long categoryId) {
		return categories.getOrDefault(categoryId, Collections.emptyNavigableMap());
	}
}
