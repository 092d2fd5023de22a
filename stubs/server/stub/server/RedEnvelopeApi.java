// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The red-envelope campaign of mobile-backend.example (APIClient: POSTs under /api/, the request's
 * fields as a form body, the only place read here) and the sign-in of the newer screens, which
 * issues the token that the app keeps as its login and sends as "token" with every request. A
 * sign-in service played plainly: any user name and password that are not empty get a new token;
 * empty ones are refused.
 *
 * Each answer is {"code":..,"msg":..,"data":{"status":".."}} (code 200 = success):
 * - luckDraw (signed in): "4" when the user has already claimed a prize (took part), "5" when the
 *   user has drawn today (China's date), else a draw: "2" (30M) for every third draw of the
 *   campaign, "1" (10M) for the others; the prize waits for its claim.
 * - exchangeFlow (signed in, phone): the user's waiting prize goes to a China Mobile number (by
 *   its prefix) not used before: "1"; "2" for another number, "3" for a used one. Without a
 *   waiting prize the answer is not a success.
 * - shareGetBill (phone): a China Mobile number gets the bill once: "1"; "2" for another number,
 *   "3" for a number that had it.
 */
final class RedEnvelopeApi {

	private static final String HOST = "mobile-backend.example/api/";
	private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
	/** China Mobile's number segments (the first three digits). */
	private static final Set<String> CHINA_MOBILE = Set.of("134", "135", "136", "137", "138", "139",
			"147", "148", "150", "151", "152", "157", "158", "159", "172", "178", "182", "183", "184",
			"187", "188", "195", "197", "198");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The issued tokens: token → user name. */
	private final Map<String, String> tokens = new HashMap<>();
	/** The day of each user's last draw. */
	private final Map<String, LocalDate> lastDraw = new HashMap<>();
	/** The prize (in M) each user has drawn and not yet claimed. */
	private final Map<String, Integer> prizes = new HashMap<>();
	/** The users who claimed a prize. */
	private final Set<String> tookPart = new HashSet<>();
	/** The numbers that received a prize, and those that received a bill. */
	private final Set<String> flowPhones = new HashSet<>();
	private final Set<String> billPhones = new HashSet<>();
	private int draws;

	void addTo(Map<String, Function<Request, Reply>> pages) {
		pages.put(HOST + "user/login", this::login);
		pages.put(HOST + "redenvelope/luckDraw", this::luckDraw);
		pages.put(HOST + "redenvelope/exchangeFlow", this::exchangeFlow);
		pages.put(HOST + "redenvelope/shareGetBill", this::shareGetBill);
	}

	private Reply login(Request request) {
		String user = request.form().get("username");
		String password = request.form().get("password");
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			return answer(400, "请输入用户名和密码", null);
		}
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		tokens.put(token.toString(), user);
		return answer(200, "登录成功", Map.of("token", token.toString()));
	}

	private Reply luckDraw(Request request) {
		String user = tokens.get(request.form().get("token"));
		if (user == null) {
			return answer(401, "请先登录", null);
		}
		LocalDate today = LocalDate.now(CHINA);
		if (tookPart.contains(user)) {
			return status("4");
		}
		if (today.equals(lastDraw.get(user))) {
			return status("5");
		}
		lastDraw.put(user, today);
		draws++;
		int prize = draws % 3 == 0 ? 30 : 10;
		prizes.put(user, prize);
		return status(prize == 30 ? "2" : "1");
	}

	private Reply exchangeFlow(Request request) {
		String user = tokens.get(request.form().get("token"));
		if (user == null) {
			return answer(401, "请先登录", null);
		}
		if (!prizes.containsKey(user)) {
			return answer(400, "没有可领取的红包", null);
		}
		String phone = request.form().get("phone");
		if (!isChinaMobile(phone)) {
			return status("2");
		}
		if (!flowPhones.add(phone)) {
			return status("3");
		}
		prizes.remove(user);
		tookPart.add(user);
		return status("1");
	}

	private Reply shareGetBill(Request request) {
		String phone = request.form().get("phone");
		if (!isChinaMobile(phone)) {
			return status("2");
		}
		return status(billPhones.add(phone) ? "1" : "3");
	}

	private static boolean isChinaMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}") && CHINA_MOBILE.contains(phone.substring(0, 3));
	}

	private static Reply status(String status) {
		return answer(200, "成功", Map.of("status", status));
	}

	private static Reply answer(int code, String msg, Map<String, String> data) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("code", code);
		body.put("msg", msg);
		if (data != null) {
			body.put("data", data);
		}
		return Reply.json(body);
	}
}
