// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The weather page on www.soso.com: /tb.q?cid=tb.tq&cin=&city=<city in GB2312>, answered with a
 * GB2312 HTML page giving today, tomorrow and the day after for the city, from the per-city table
 * of stubs/data/weather.json; a city the table lacks gets a page without weather.
 */
final class WeatherApi {

	static final Charset GB2312 = Charset.forName("GB2312");

	/** One day of a city: sky text, low and high in degrees, wind, and the number of its icon. */
	static final class Day {
		String text;
		int low;
		int high;
		String wind;
		int icon;
	}

	private static final String[] DAY_NAMES = { "今天", "明天", "后天" };

	private final Map<String, List<Day>> cities;

	private WeatherApi(Map<String, List<Day>> cities) {
		this.cities = cities;
	}

	/** Loads stubs/data/weather.json, or else weather.json beside the file of system property stub.seed. */
	static WeatherApi load() {
		Path path = Path.of("stubs/data/weather.json");
		if (!Files.exists(path) && System.getProperty("stub.seed") != null) {
			path = Path.of(System.getProperty("stub.seed")).resolveSibling("weather.json");
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return new WeatherApi(new Gson().fromJson(reader, new TypeToken<Map<String, List<Day>>>() {
			}.getType()));
		} catch (IOException e) {
			throw new UncheckedIOException("stub server: cannot read " + path.toAbsolutePath(), e);
		}
	}

	void addTo(Map<String, Function<Request, Reply>> pages) {
		pages.put("www.soso.com/tb.q", this::page);
	}

	/**
	 * The three days sit in one line of list items, as the app's parser needs them: each day's
	 * block runs from its "today" div to the next day's name (the last one to the hidden div), and
	 * a space follows the wind's div, where the parser's match of the wind ends.
	 */
	private Reply page(Request request) {
		String city = city(request.rawQuery());
		List<Day> days = cities.get(city);
		StringBuilder html = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\""
				+ " content=\"text/html; charset=gb2312\"><title>天气 - 搜搜</title></head>\n<body>\n");
		if (days == null) {
			html.append("<div class=\"weather_box\">没有找到该城市的天气</div>\n");
		} else {
			html.append("<div class=\"weather_box\"><div class=\"city\">").append(city).append("</div><ul>\n");
			LocalDate date = LocalDate.now();
			for (int i = 0; i < DAY_NAMES.length; i++) {
				Day day = days.get(i);
				html.append("<li><div class=\"today\">").append(DAY_NAMES[i]).append('(')
						.append(date.plusDays(i).getDayOfMonth()).append("日)</div><div class=\"weather\">")
						.append("<img src=\"http://cache.soso.com/zdq/tb/s_a").append(day.icon)
						.append(".png\" onload=\"setPng(this,20,16);\">&nbsp;").append(day.text)
						.append("<div class=\"pd_l\">").append(day.low).append("℃～").append(day.high)
						.append("℃<br/>").append(day.wind).append("</div> </div></li>");
			}
			html.append("</ul></div><div style=\"visibility:hidden;\"></div>\n");
		}
		html.append("</body></html>\n");
		return new Reply(200, "text/html; charset=GB2312", html.toString().getBytes(GB2312));
	}

	/** The parameter city of the raw query, decoded from GB2312. */
	private static String city(String rawQuery) {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith("city=")) {
					return URLDecoder.decode(pair.substring(5), GB2312);
				}
			}
		}
		throw new IllegalArgumentException("missing parameter city");
	}
}
