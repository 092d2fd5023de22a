// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * The rankings (on mobile-backend.example): the articles of all categories but the paid (VIP) ones,
 * ordered by the browse or the comment count the server keeps, largest first (a tie: the larger
 * id first), the first SIZE of them.
 */
final class RankApi {

	static final int SIZE = 10;
	/** The paid lists (参考, 专供, 色.影), which only the billing check opens. */
	static final Set<Long> PAID_CATEGORIES = Set.of(286262L, 286264L, 286266L);

	private final Store store;

	RankApi(Store store) {
		this.store = store;
	}

	void addTo(Map<String, Function<Request, Reply>> methods) {
		methods.put("getRankingListByBrowseCount", request -> Reply.json(top(article -> article.browseCount)));
		methods.put("getRankingListByCommentCount", request -> Reply.json(top(article -> article.commentCount)));
	}

	private List<Article> top(ToIntFunction<Article> count) {
		return store.articles().stream()
				.filter(article -> !PAID_CATEGORIES.contains(article.entityItemCategoryId))
				.sorted(Comparator.comparingInt(count).reversed()
						.thenComparing(Comparator.comparingLong((Article article) -> article.entityItemId).reversed()))
				.limit(SIZE)
				.toList();
	}
}
