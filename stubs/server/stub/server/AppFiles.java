// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.util.Map;
import java.util.function.Function;

/**
 * The app's release files on m.portal.example: the version file (versionCode on the first line,
 * version name on the second) and the package of that release.
 */
final class AppFiles {

	private final Store store;

	AppFiles(Store store) {
		this.store = store;
	}

	void addTo(Map<String, Function<Request, Reply>> pages) {
		pages.put("m.portal.example/android/version_new.txt", this::version);
		pages.put("m.portal.example/android/bj_xhxw_android.apk", this::apk);
	}

	private Reply version(Request request) {
		return Reply.text(store.app.versionCode + "\n" + store.app.versionName + "\n");
	}

	/** A body that names the release, large enough for the download to show progress. */
	private Reply apk(Request request) {
		String line = "xhxw release " + store.app.versionName + " (" + store.app.versionCode + ")\n";
		return new Reply(200, "application/vnd.android.package-archive", line.repeat(2000).getBytes());
	}
}
