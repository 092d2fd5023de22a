// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

/**
 * The panoramic video the VR player is given (its vr_url): an MP4 file of a 2:1 panorama, built
 * here as the header a player reads first (the file type, and the movie header with the length
 * and the frame size); it carries no frames.
 */
final class VideoFiles {

	/** The length of the video in milliseconds. */
	private static final int LENGTH = 60000;
	private static final int WIDTH = 1920;
	private static final int HEIGHT = 960;

	void addTo(Map<String, Function<Request, Reply>> pages) {
		pages.put("m.news.cn/vr/panorama.mp4", request -> new Reply(200, "video/mp4", mp4(LENGTH)));
	}

	private static byte[] mp4(int length) {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes(box("ftyp", ByteBuffer.allocate(12).put(ascii("isom")).putInt(512).put(ascii("mp41"))));
		// mvhd version 0: times, timescale (ms), length, rate 1.0, volume 1.0, the identity matrix,
		// the next track id.
		ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(length)
				.putInt(0x00010000).putShort((short) 0x0100).position(36);
		mvhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
				.putInt(0x40000000).position(96);
		mvhd.putInt(2);
		// tkhd version 0, track enabled: times, track 1, length, the identity matrix, the frame size.
		ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0)
				.putInt(length).position(40);
		tkhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
				.putInt(0x40000000).putInt(WIDTH << 16).putInt(HEIGHT << 16);
		file.writeBytes(box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd))));
		return file.toByteArray();
	}

	private static byte[] box(String type, ByteBuffer content) {
		return box(type, content.array());
	}

	private static byte[] box(String type, byte[]... contents) {
		ByteArrayOutputStream box = new ByteArrayOutputStream();
		int size = 8;
		for (byte[] content : contents) {
			size += content.length;
		}
		box.writeBytes(ByteBuffer.allocate(4).putInt(size).array());
		box.writeBytes(ascii(type));
		for (byte[] content : contents) {
			box.writeBytes(content);
		}
		return box.toByteArray();
	}

	private static byte[] ascii(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}
}
