package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The program's start under Robolectric, its host here: starts the stand-in server, then the
 * manifest's launcher activity, or the activity and extras given in the system property
 * start.args in the form of Android's am start (-n pkg/.Activity, --es, --el, --ei, --ez, --ef),
 * waits for its first load, prints the texts on the screen and writes a PNG screenshot to
 * target/start/screen.png. Run through the start script.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// Loads the native graphics on this thread before the app's image threads use them.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = intent(context, System.getProperty("start.args", "").trim());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(Long.getLong("start.wait", 8000));

		screenshot(activity.getWindow().getDecorView(), new File("target/start/screen.png"));
		System.out.println("== " + type.getName() + " " + intent.getExtras());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The launcher intent, or the am-start style arguments as an intent. */
	private static Intent intent(Context context, String args) {
		if (args.isEmpty() || args.startsWith("--")) {
			args = "-n " + context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
					.getComponent().flattenToShortString() + (args.isEmpty() ? "" : " " + args);
		}
		Intent intent = new Intent();
		String[] words = args.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if ("-n".equals(word)) {
				String[] parts = words[++i].split("/");
				String name = parts[1].startsWith(".") ? parts[0] + parts[1] : parts[1];
				intent.setClassName(parts[0], name);
				continue;
			}
			String key = words[++i];
			String value = words[++i];
			switch (word) {
			case "--es":
				intent.putExtra(key, value);
				break;
			case "--el":
				intent.putExtra(key, Long.parseLong(value));
				break;
			case "--ei":
				intent.putExtra(key, Integer.parseInt(value));
				break;
			case "--ez":
				intent.putExtra(key, Boolean.parseBoolean(value));
				break;
			case "--ef":
				intent.putExtra(key, Float.parseFloat(value));
				break;
			default:
				throw new IllegalArgumentException("unknown option " + word);
			}
		}
		return intent;
	}

	/**
	 * Runs the main looper, its clock moving on with the time waited, until it has been idle for
	 * 1.5 s, at most for the given millis.
	 */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quietSince = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void screenshot(View view, File file) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}
}
