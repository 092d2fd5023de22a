// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * The photo-album endpoints on mobile-backend.example: a category's albums (getDownloadFileListByCId)
 * and one album's photos (getDownloadFile). The albums of category 550 come from
 * stubs/data/images.json; photo urls are relative (fetched from the host the app prefixes) or
 * absolute, and ImageFiles serves the files.
 */
final class ImageApi {

	/** The first page when the request names no numPerPage. */
	static final int PAGE_SIZE = 10;

	/** The data file's shape: {"categoryId", "albums": [{..., "photos": [{"imageUrl", "imageDesc"}]}]}. */
	private static final class Data {
		long categoryId;
		List<Album> albums;
	}

	private static final class Album {
		long imageId;
		String imageTitle;
		/** The cover. */
		String imageUrl;
		/** yyyyMMddHHmmss. */
		String imageCreateTime;
		List<Photo> photos;
	}

	private static final class Photo {
		String imageUrl;
		/** May be left out: a photo without a caption. */
		String imageDesc;
	}

	/** An album in the list, in the JSON shape of the app's Image. */
	private record ImageJson(long imageId, long imageCategoryId, String imageTitle, String imageUrl,
			String imageCreateTime) {
	}

	/** A photo, in the JSON shape of the app's ImageDetail (imageId is the album's). */
	private record ImageDetailJson(long imageId, long imageCategoryId, String imageUrl, String imageDesc) {
	}

	private final long categoryId;
	private final NavigableMap<Long, Album> albums = new TreeMap<>();

	private ImageApi(Data data) {
		categoryId = data.categoryId;
		for (Album album : data.albums) {
			if (albums.put(album.imageId, album) != null) {
				throw new IllegalStateException("images.json: duplicate album id " + album.imageId);
			}
		}
	}

	/** Loads stubs/data/images.json of the working directory, or else the one beside the file of stub.seed. */
	static ImageApi load() {
		Path path = Path.of("stubs/data/images.json");
		if (!Files.exists(path) && System.getProperty("stub.seed") != null) {
			path = Path.of(System.getProperty("stub.seed")).resolveSibling("images.json");
		}
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return new ImageApi(new Gson().fromJson(reader, Data.class));
		} catch (IOException e) {
			throw new UncheckedIOException("stub server: cannot read " + path.toAbsolutePath(), e);
		}
	}

	void addTo(Map<String, Function<Request, Reply>> methods) {
		methods.put("getDownloadFileListByCId", this::downloadFileListByCId);
		methods.put("getDownloadFile", this::downloadFile);
	}

	/** Up to numPerPage (else PAGE_SIZE) albums of category cId below minId, largest id first. */
	private Reply downloadFileListByCId(Request request) {
		long cId = request.requiredLong("cId");
		Long minId = request.longParam("minId");
		Long numPerPage = request.longParam("numPerPage");
		List<ImageJson> page = new ArrayList<>();
		if (cId == categoryId) {
			NavigableMap<Long, Album> below = minId == null ? albums : albums.headMap(minId, false);
			for (Album album : below.descendingMap().values()) {
				if (page.size() == (numPerPage == null ? PAGE_SIZE : numPerPage)) {
					break;
				}
				page.add(new ImageJson(album.imageId, categoryId, album.imageTitle, album.imageUrl,
						album.imageCreateTime));
			}
		}
		return Reply.json(page);
	}

	/** The photos of album fileId; [] for an unknown album. */
	private Reply downloadFile(Request request) {
		Album album = albums.get(request.requiredLong("fileId"));
		List<ImageDetailJson> photos = new ArrayList<>();
		if (album != null) {
			for (Photo photo : album.photos) {
				photos.add(new ImageDetailJson(album.imageId, categoryId, photo.imageUrl, photo.imageDesc));
			}
		}
		return Reply.json(photos);
	}
}
