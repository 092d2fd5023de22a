// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.util.Map;
import java.util.function.Function;

/**
 * The article endpoints: the home screen's lists (on mobile-backend.example), a category's list,
 * one article and its neighbours (on m.news.cn). Lists are pages of 10, largest id first.
 */
final class NewsApi {

	static final long TOP_CATEGORY = 13122;
	static final long HOT_CATEGORY = 1907;
	static final int PAGE_SIZE = 10;
	/** Separates the top list from the hot list in getHomeData. */
	static final String SPLIT_MARKER = "record-split-marker";

	private final Store store;

	NewsApi(Store store) {
		this.store = store;
	}

	void addTo(Map<String, Function<Request, Reply>> methods) {
		methods.put("getHomeData", this::homeData);
		methods.put("getHotListByPage", this::hotListByPage);
		methods.put("getEntityListByCId", this::entityListByCId);
		methods.put("getEntityItemById", this::entityItemById);
		methods.put("getPrevOrNextEntityItemById", this::prevOrNextEntityItemById);
	}

	/** The whole top list, the marker, then the first page of the hot list. deviceId is ignored. */
	private Reply homeData(Request request) {
		return Reply.text(Reply.toJson(store.all(TOP_CATEGORY)) + SPLIT_MARKER
				+ Reply.toJson(store.page(HOT_CATEGORY, null, PAGE_SIZE)));
	}

	/** The page of the hot list below minId; [] when none are left. */
	private Reply hotListByPage(Request request) {
		return Reply.json(store.page(HOT_CATEGORY, request.longParam("minId"), PAGE_SIZE));
	}

	/** The page of category cId below minId (the first page without it). */
	private Reply entityListByCId(Request request) {
		return Reply.json(store.page(request.requiredLong("cId"), request.longParam("minId"), PAGE_SIZE));
	}

	/** The article entityId (categoryId is not needed), or null; counts a browse. */
	private Reply entityItemById(Request request) {
		return Reply.json(browse(store.article(request.requiredLong("entityId"))));
	}

	/**
	 * The article of category cId next to entityId: status "lag" the next smaller id, "lead" the
	 * next larger; null at the ends. Counts a browse, as it is opened like any article.
	 */
	private Reply prevOrNextEntityItemById(Request request) {
		String status = request.param("status");
		if (!"lag".equals(status) && !"lead".equals(status)) {
			throw new IllegalArgumentException("status must be lag or lead, not " + status);
		}
		return Reply.json(browse(store.neighbour(request.requiredLong("cId"),
				request.requiredLong("entityId"), "lead".equals(status))));
	}

	private static Article browse(Article article) {
		if (article != null) {
			article.browseCount++;
		}
		return article;
	}
}
