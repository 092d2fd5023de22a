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
import android.widget.AdapterView;
import android.widget.TextView;



import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The program's start under Robolectric, its host here: starts the stand-in server, then the
 * manifest's launcher activity, or the activity and extras given in the system property
 * start.args in the form of Android's am start (-n pkg/.Activity, --es, --el, --ei, --ez, --ef),
 * waits for its first load, prints the texts on the screen and writes a PNG screenshot to
 * target/start/screen.png. Each following "--click id" (a view) or "--click id:position" (an item
 * of a list or grid) is clicked in turn, as a user would; a screen it starts comes to the front.
 * Run through the start script.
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
		String[] steps = System.getProperty("start.args", "").trim().split("\\s*--click\\s+");
		ActivityController<? extends Activity> controller = start(intent(context, steps[0].trim()));
		settle(Long.getLong("start.wait", 8000));
		for (int i = 1; i < steps.length; i++) {
			controller = click(controller, steps[i].trim());
			settle(Long.getLong("start.wait", 8000));
		}
		Activity activity = controller.get();

		screenshot(activity.getWindow().getDecorView(), new File("target/start/screen.png"));
		System.out.println("== " + activity.getClass().getName() + " " + activity.getIntent().getExtras());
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

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Clicks the view of the id name, or the item at the position of the list or grid "name:position";
	 * a screen that the click starts comes to the front and the clicked one is paused and stopped.
	 */
	private static ActivityController<? extends Activity> click(ActivityController<? extends Activity> controller,
			String target) throws ClassNotFoundException {
		Activity activity = controller.get();
		String[] parts = target.split(":");
		View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
		System.out.println("== click " + target);
		if (parts.length > 1) {
			AdapterView<?> list = (AdapterView<?>) view;
			int position = Integer.parseInt(parts[1]);
			list.performItemClick(list.getAdapter().getView(position, null, list), position,
					list.getAdapter().getItemId(position));
		} else {
			view.performClick();
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return controller;
		}
		controller.pause().stop();
		return start(next);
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
