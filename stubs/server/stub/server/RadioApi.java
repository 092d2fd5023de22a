// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The radio on mobile-backend.example/api/ (ui.http.APIClient), from the station groups, stations
 * and programmes of stubs/data/radio.json:
 * radio/index (the groups with their stations, and today's programme: the newest of all),
 * radio/menuList?nid=<group id> (the stations of a group), radio/module?nid=<station>&pgnum=<page>
 * (a station's programmes, newest first, PAGE_SIZE a page from page 0), and radio/audio?id=<programme>
 * (its audio: a short WAV tone, its pitch taken from the id). Answers carry "code":200 on success;
 * index and menuList also "status":0, which is what their replies check.
 */
final class RadioApi {

	static final String HOST = "mobile-backend.example/api/";
	static final int PAGE_SIZE = 5;

	static final class Programme {
		String id;
		String title;
		String pubTime;
		String author;
		@SerializedName("abstract")
		String summary;
	}

	static final class Station {
		String nid;
		String title;
		List<Programme> programmes;
	}

	static final class Group {
		String id;
		String name;
		List<Station> stations;
	}

	static final class Data {
		List<Group> groups;
	}

	private final Data data;

	private RadioApi(Data data) {
		this.data = data;
	}

	/** Loads stubs/data/radio.json, or else radio.json beside the file of system property stub.seed. */
	static RadioApi load() {
		Path path = Path.of("stubs/data/radio.json");
		if (!Files.exists(path) && System.getProperty("stub.seed") != null) {
			path = Path.of(System.getProperty("stub.seed")).resolveSibling("radio.json");
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return new RadioApi(new Gson().fromJson(reader, Data.class));
		} catch (IOException e) {
			throw new UncheckedIOException("stub server: cannot read " + path.toAbsolutePath(), e);
		}
	}

	void addTo(Map<String, Function<Request, Reply>> pages) {
		pages.put(HOST + "radio/index", this::index);
		pages.put(HOST + "radio/menuList", this::menuList);
		pages.put(HOST + "radio/module", this::module);
		pages.put(HOST + "radio/audio", this::audio);
	}

	private Reply index(Request request) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Group group : data.groups) {
			list.add(group(group));
		}
		Map<String, Object> reply = success();
		reply.put("status", 0);
		reply.put("list", list);
		reply.put("audio", Map.of("data", today()));
		return Reply.json(reply);
	}

	private Reply menuList(Request request) {
		for (Group group : data.groups) {
			if (group.id.equals(request.param("nid"))) {
				Map<String, Object> reply = success();
				reply.put("status", 0);
				reply.put("list", group(group));
				return Reply.json(reply);
			}
		}
		return failure("no station group " + request.param("nid"));
	}

	private Reply module(Request request) {
		Station station = station(request.param("nid"));
		if (station == null) {
			return failure("no station " + request.param("nid"));
		}
		Long page = request.longParam("pgnum");
		int pgnum = page == null ? 0 : page.intValue();
		List<Programme> programmes = newestFirst(station.programmes);
		List<Map<String, Object>> items = new ArrayList<>();
		for (int i = pgnum * PAGE_SIZE; i >= 0 && i < programmes.size() && i < (pgnum + 1) * PAGE_SIZE; i++) {
			items.add(programme(station, programmes.get(i)));
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("data", items);
		list.put("pgnum", pgnum);
		Map<String, Object> reply = success();
		reply.put("list", list);
		return Reply.json(reply);
	}

	/** 8 kHz 8-bit mono PCM, 2 s of a tone between 300 and 800 Hz. */
	private Reply audio(Request request) {
		String id = request.param("id");
		if (id == null || programmeStation(id) == null) {
			return Reply.notFound();
		}
		int rate = 8000;
		int samples = rate * 2;
		double pitch = 300 + Math.floorMod(id.hashCode(), 500);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		writeAscii(wav, "RIFF");
		writeInt(wav, 36 + samples, 4);
		writeAscii(wav, "WAVEfmt ");
		writeInt(wav, 16, 4);
		writeInt(wav, 1, 2); // PCM
		writeInt(wav, 1, 2); // mono
		writeInt(wav, rate, 4);
		writeInt(wav, rate, 4); // bytes a second
		writeInt(wav, 1, 2); // block align
		writeInt(wav, 8, 2); // bits a sample
		writeAscii(wav, "data");
		writeInt(wav, samples, 4);
		for (int i = 0; i < samples; i++) {
			wav.write((int) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
		}
		return new Reply(200, "audio/wav", wav.toByteArray());
	}

	private static void writeAscii(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(value >>> (8 * i));
		}
	}

	/** The newest programme of all stations. */
	private Map<String, Object> today() {
		Station best = null;
		Programme newest = null;
		for (Group group : data.groups) {
			for (Station station : group.stations) {
				for (Programme programme : station.programmes) {
					if (newest == null || programme.pubTime.compareTo(newest.pubTime) > 0) {
						best = station;
						newest = programme;
					}
				}
			}
		}
		return programme(best, newest);
	}

	/** A group in the app's form (StationTypeListData): id, name and its stations. */
	private static Map<String, Object> group(Group group) {
		List<Map<String, Object>> stations = new ArrayList<>();
		for (Station station : group.stations) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("DocID", "s" + station.nid);
			item.put("Title", station.title);
			item.put("SubTitle", station.nid);
			item.put("NodeId", group.id);
			item.put("PubTime", newestFirst(station.programmes).get(0).pubTime);
			item.put("PicLinks", "http://m.images.example/radio/station_" + station.nid + ".png");
			stations.add(item);
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", group.id);
		item.put("name", group.name);
		item.put("data", stations);
		return item;
	}

	/** A programme in the app's form (DataRadioBroadcaseNew); the link to share is its audio. */
	private static Map<String, Object> programme(Station station, Programme programme) {
		String audio = "http://" + HOST + "radio/audio?id=" + programme.id;
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("DocID", programme.id);
		item.put("Title", programme.title);
		item.put("Name", station.title);
		item.put("NodeId", station.nid);
		item.put("PubTime", programme.pubTime);
		item.put("Author", programme.author);
		item.put("M4v", audio);
		item.put("PicLinks", "http://m.images.example/radio/station_" + station.nid + ".png");
		item.put("LinkUrl", audio);
		item.put("Abstract", programme.summary);
		return item;
	}

	private static List<Programme> newestFirst(List<Programme> programmes) {
		List<Programme> sorted = new ArrayList<>(programmes);
		sorted.sort(Comparator.comparing((Programme programme) -> programme.pubTime).reversed());
		return sorted;
	}

	private Station station(String nid) {
		for (Group group : data.groups) {
			for (Station station : group.stations) {
				if (station.nid.equals(nid)) {
					return station;
				}
			}
		}
		return null;
	}

	private Station programmeStation(String id) {
		for (Group group : data.groups) {
			for (Station station : group.stations) {
				for (Programme programme : station.programmes) {
					if (programme.id.equals(id)) {
						return station;
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> success() {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 200);
		reply.put("msg", "");
		return reply;
	}

	private static Reply failure(String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 404);
		reply.put("status", 1);
		reply.put("msg", msg);
		return Reply.json(reply);
	}
}
