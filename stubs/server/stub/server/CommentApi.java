// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the stand-in server: votes and comments. addUserOperate counts likes and "useful" votes
 * per article; addComment stores a comment under its type ("1" an article, "0" an album) and pid
 * and raises an article's commentCount; getComments is the HTML page that lists the stored
 * comments of one type and pid, newest first.
 */
final class CommentApi {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private record Comment(String content, String time) {
	}

	private final Store store;
	/** Per article id: {likes, useful}. */
	private final Map<Long, int[]> votes = new HashMap<>();
	/** Per "type_pid": the comments in the order posted. */
	private final Map<String, List<Comment>> comments = new HashMap<>();

	CommentApi(Store store) {
		this.store = store;
	}

	void addTo(Map<String, Function<Request, Reply>> methods) {
		methods.put("addUserOperate", this::addUserOperate);
		methods.put("addComment", this::addComment);
		methods.put("getComments", this::comments);
	}

	/** operateType 1 counts a like, 2 a "useful" vote; answers "likes-useful" of the article. */
	private Reply addUserOperate(Request request) {
		long entityId = request.requiredLong("entityId");
		if (!Long.valueOf(1).equals(request.longParam("entityType")) || store.article(entityId) == null) {
			throw new IllegalArgumentException("no article " + entityId + " of entityType " + request.param("entityType"));
		}
		long operateType = request.requiredLong("operateType");
		if (operateType != 1 && operateType != 2) {
			throw new IllegalArgumentException("operateType must be 1 or 2, not " + operateType);
		}
		int[] counts = votes.computeIfAbsent(entityId, id -> new int[2]);
		counts[(int) operateType - 1]++;
		return Reply.text(counts[0] + "-" + counts[1]);
	}

	/** Stores the comment; an article's commentCount goes up. */
	private Reply addComment(Request request) {
		String type = type(request);
		long pid = request.requiredLong("pid");
		String content = request.param("commentContent");
		if (content == null || content.isBlank()) {
			throw new IllegalArgumentException("empty commentContent");
		}
		comments.computeIfAbsent(type + "_" + pid, key -> new ArrayList<>())
				.add(new Comment(content, LocalDateTime.now().format(TIME)));
		if ("1".equals(type)) {
			store.article(pid).commentCount++;
		}
		return Reply.text("评论成功，共" + comments.get(type + "_" + pid).size() + "条评论");
	}

	/** The page of the comments of type and pid. */
	private Reply comments(Request request) {
		String type = type(request);
		List<Comment> list = comments.getOrDefault(type + "_" + request.requiredLong("pid"), List.of());
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>评论</title></head><body>");
		html.append("<h3>评论（").append(list.size()).append("）</h3>");
		if (list.isEmpty()) {
			html.append("<p>暂无评论</p>");
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			html.append("<div class=\"comment\"><p>").append(escape(list.get(i).content())).append("</p><small>")
					.append(list.get(i).time()).append("</small></div>");
		}
		return new Reply(200, "text/html; charset=UTF-8",
				html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** "0" (album) or "1" (article; pid must be one of the store's articles). */
	private String type(Request request) {
		String type = request.param("type");
		if ("1".equals(type) && store.article(request.requiredLong("pid")) == null) {
			throw new IllegalArgumentException("no article " + request.param("pid"));
		}
		if (!"0".equals(type) && !"1".equals(type)) {
			throw new IllegalArgumentException("type must be 0 or 1, not " + type);
		}
		return type;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
