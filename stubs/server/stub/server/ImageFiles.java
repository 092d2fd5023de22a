// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Image files: a path ending in .jpg, .jpeg, .png or .gif, on any host, answers a 120x90 PNG of one
 * colour, derived from the path so that different images differ.
 */
final class ImageFiles {

	private static final Pattern IMAGE_PATH = Pattern.compile("(?i).*\\.(jpe?g|png|gif)");

	private ImageFiles() {
	}

	static boolean matches(String path) {
		return path != null && IMAGE_PATH.matcher(path).matches();
	}

	static Reply image(Request request) {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor(Math.floorMod(request.path().hashCode(), 360) / 360f, 0.5f, 0.85f));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Reply(200, "image/png", png.toByteArray());
	}
}
