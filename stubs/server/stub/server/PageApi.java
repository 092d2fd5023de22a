// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The HTML pages that the app shows in its WebViews: the topic pages on m.news.cn (news, albums
 * and videos of the topic as news://, photo:// and video:// links), the surveys (listSurveys on
 * m.news.cn, which also counts a vote) and the microblog's WAP page on mt.home.news.cn (the newest
 * articles as posts, paged). Topics and surveys come from stubs/data/pages.json, the rest from the
 * Store.
 */
final class PageApi {

	static final int PAGE_SIZE = 10;
	/** Videos shown on a topic page. */
	static final int TOPIC_VIDEOS = 4;

	/** The file's shape: {"topics": [...], "surveys": [...]}. */
	private static final class Data {
		List<Topic> topics;
		List<Survey> surveys;
	}

	private static final class Topic {
		long id;
		String title;
		long newsCategory;
		long videoCategory;
		List<Album> albums;
	}

	private static final class Album {
		long id;
		String title;
	}

	private static final class Survey {
		String title;
		List<Option> options;
	}

	private static final class Option {
		String text;
		int votes;
	}

	private final Store store;
	private final Data data;

	PageApi(Store store) {
		this.store = store;
		this.data = load();
	}

	void addTo(Map<String, Function<Request, Reply>> methods, Map<String, Function<Request, Reply>> pages) {
		for (Topic topic : data.topics) {
			// The app asks for topic-0-1-0-<id>.html, with "//" after the host when it makes the url
			// itself, and turns every "-1" of a given url into "-0".
			for (String path : new String[] { "/topic-0-1-0-", "//topic-0-1-0-", "/topic-0-0-0-", "//topic-0-0-0-" }) {
				pages.put("m.news.cn" + path + topic.id + ".html", request -> topic(topic));
			}
		}
		methods.put("listSurveys", this::surveys);
		pages.put("mt.home.news.cn/mblog/wap/index.action", this::microblog);
	}

	private static Data load() {
		Path path = Path.of("stubs/data/pages.json");
		if (!Files.exists(path) && System.getProperty("stub.seed") != null) {
			path = Path.of(System.getProperty("stub.seed")).resolveSibling("pages.json");
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Data.class);
		} catch (IOException e) {
			throw new UncheckedIOException("stub server: cannot read " + path.toAbsolutePath(), e);
		}
	}

	/** The topic's newest news, its albums and its newest videos. */
	private Reply topic(Topic topic) {
		StringBuilder html = head(topic.title);
		html.append("<h3>新闻</h3><ul>");
		for (Article article : store.page(topic.newsCategory, null, PAGE_SIZE)) {
			// news://id_title_topic_topicId_categoryId
			link(html, "news://" + article.entityItemId + "_" + encode(article.entityName) + "_topic_" + topic.id
					+ "_" + article.entityItemCategoryId, article.entityName);
		}
		html.append("</ul><h3>图集</h3><ul>");
		for (Album album : topic.albums) {
			link(html, "photo://" + album.id + "_" + encode(album.title), album.title);
		}
		html.append("</ul><h3>视频</h3><ul>");
		store.all(topic.videoCategory).stream()
				.filter(article -> article.syImage != null && !article.syImage.isEmpty())
				.limit(TOPIC_VIDEOS)
				.forEach(article -> link(html, "video://" + article.syImage, article.entityName));
		return page(html.append("</ul>"));
	}

	/** All surveys with their counts; surveyId and optionId (indexes from 0) count a vote first. */
	private Reply surveys(Request request) {
		Long surveyId = request.longParam("surveyId");
		if (surveyId != null) {
			long optionId = request.requiredLong("optionId");
			if (surveyId < 0 || surveyId >= data.surveys.size()
					|| optionId < 0 || optionId >= data.surveys.get(surveyId.intValue()).options.size()) {
				throw new IllegalArgumentException("no survey " + surveyId + " option " + optionId);
			}
			data.surveys.get(surveyId.intValue()).options.get((int) optionId).votes++;
		}
		StringBuilder html = head("新华投票");
		if (surveyId != null) {
			html.append("<p>投票成功，谢谢参与！</p>");
		}
		for (int s = 0; s < data.surveys.size(); s++) {
			Survey survey = data.surveys.get(s);
			int total = survey.options.stream().mapToInt(option -> option.votes).sum();
			html.append("<h3>").append(escape(survey.title)).append("</h3><ul>");
			for (int o = 0; o < survey.options.size(); o++) {
				Option option = survey.options.get(o);
				html.append("<li><a href=\"").append(StubServer.APP_PATH)
						.append("?method=listSurveys&amp;surveyId=").append(s).append("&amp;optionId=").append(o)
						.append("\">").append(escape(option.text)).append("</a> ").append(option.votes).append(" 票 (")
						.append(total == 0 ? 0 : Math.round(option.votes * 100.0 / total)).append("%)</li>");
			}
			html.append("</ul>");
		}
		return page(html);
	}

	/** The newest articles of the unpaid categories as posts, PAGE_SIZE a page (page from 1). */
	private Reply microblog(Request request) {
		Long param = request.longParam("page");
		int page = param == null || param < 1 ? 1 : param.intValue();
		List<Article> posts = store.articles().stream()
				.filter(article -> !RankApi.PAID_CATEGORIES.contains(article.entityItemCategoryId))
				.sorted(Comparator.comparing((Article article) -> article.entityCreatetime,
						Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed())
				.skip((long) (page - 1) * PAGE_SIZE)
				.limit(PAGE_SIZE + 1)
				.toList();
		StringBuilder html = head("新华微博");
		if (posts.isEmpty()) {
			html.append("<p>没有更多微博</p>");
		}
		for (Article article : posts.subList(0, Math.min(PAGE_SIZE, posts.size()))) {
			html.append("<div class=\"post\"><b>").append(escape(article.entityResource)).append("</b>：【")
					.append(escape(article.entityName)).append("】").append(escape(article.entityDesc))
					.append("<br><small>").append(escape(article.entityCreatetime)).append("</small></div><hr>");
		}
		if (page > 1) {
			html.append("<a href=\"index.action?page=").append(page - 1).append("\">上一页</a> ");
		}
		if (posts.size() > PAGE_SIZE) {
			html.append("<a href=\"index.action?page=").append(page + 1).append("\">下一页</a>");
		}
		return page(html);
	}

	private static StringBuilder head(String title) {
		return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(escape(title))
				.append("</title></head><body><h2>").append(escape(title)).append("</h2>");
	}

	private static void link(StringBuilder html, String href, String text) {
		html.append("<li><a href=\"").append(escape(href)).append("\">").append(escape(text)).append("</a></li>");
	}

	private static Reply page(StringBuilder html) {
		return new Reply(200, "text/html; charset=UTF-8",
				html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
