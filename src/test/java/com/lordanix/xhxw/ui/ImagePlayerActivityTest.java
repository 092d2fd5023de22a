/*
 * Checks the photo viewer opened for one album. open() builds it with the imageId and Image extras
 * the album grid passes, and waits for the gallery adapter and the visible switcher. drag() sends
 * a down and an up 100 ms apart at y 300. A 150 px move left advances, a move right goes back, and
 * a move of 0 or 5 px acts as a tap that toggles full screen. The tests cover the photo downloads
 * to the cache folder, the slideshow stopping at the last photo, and refresh not waiting for an
 * unfinished download. They also cover saving the shown photo, saving offline before any photo has
 * loaded, and posting a comment that the comment list then shows, plus the share dialog.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.task.DownAllImageTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.util.HttpUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		Constants.isExit = false;
	}

	/** The viewer of an album of the stand-in server, as the album grid opens it. */
	private static ImagePlayerActivity open(long imageId, String title) throws Exception {
		// The extras match what the grid passes: the imageId and an Image of category 550 whose
		// cover path is built from the id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayerActivity.class);
		intent.putExtra("imageId", imageId);
		intent.putExtra("image", new Image(550L, imageId, title, "/cover/c" + imageId + ".jpg", "20120810173000"));
		final ImagePlayerActivity viewer = Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
		Wait.until(() -> gallery(viewer).getAdapter() != null
				&& viewer.findViewById(R.id.switcher).getVisibility() == View.VISIBLE);
		return viewer;
	}

	private static Gallery gallery(ImagePlayerActivity viewer) {
		return viewer.findViewById(R.id.img_gallery);
	}

	private static String description(ImagePlayerActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.imgplayer_desc)).getText().toString();
	}

	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void photosDownloadAndASwipeOrATapMovesOrGoesFullScreen() throws Exception {
		final ImagePlayerActivity viewer = open(5011L, "草原夏日风光");
		assertEquals(4, gallery(viewer).getCount());
		// Cached files are named p<album>_<n>.jpg with n counting from 1. Waiting for p5011_4.jpg,
		// the last of four, comes before checking that the first one exists.
		Wait.until(() -> new File(Constants.SD_CACHE_IMAGE_PATH + "p5011_4.jpg").exists());
		assertTrue(new File(Constants.SD_CACHE_IMAGE_PATH + "p5011_1.jpg").exists());

		View switcher = viewer.findViewById(R.id.switcher);
		drag(switcher, 350, 200);
		drag(switcher, 350, 200);
		// Two forward moves from position 0 reach position 2. The caption then carries 3/4, the
		// 1-based index out of four.
		Wait.until(() -> gallery(viewer).getSelectedItemPosition() == 2);
		Wait.until(() -> "草原夏日风光（3/4）：阳光洒在水面上。".equals(description(viewer)));
		drag(switcher, 200, 350);
		Wait.until(() -> gallery(viewer).getSelectedItemPosition() == 1);
		// The second photo has no caption.
		Wait.until(() -> description(viewer).isEmpty());

		// A drag with no horizontal movement counts as a tap and hides both the head and the
		// gallery strip.
		drag(switcher, 200, 200);
		assertEquals(View.GONE, viewer.findViewById(R.id.home_head).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.gallery_view).getVisibility());
		// A second tap, which has moved only 5 px, still counts as a tap and brings the head back.
		drag(switcher, 200, 205);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.home_head).getVisibility());
	}

	@Test
	public void slideshowStepsToTheLastPhotoAndStops() throws Exception {
		final ImagePlayerActivity viewer = open(5012L, "城市夜景灯火璀璨");
		// One forward move selects position 1. The slideshow then steps to position 2, shows the
		// last-photo toast, and stays there.
		drag(viewer.findViewById(R.id.switcher), 350, 200);
		viewer.findViewById(R.id.play_view).performClick();
		Wait.until(() -> gallery(viewer).getSelectedItemPosition() == 2);
		Wait.until(() -> "当前已经是最后一张图片.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, gallery(viewer).getSelectedItemPosition());
	}

	@Test
	public void refreshWhileAnImageIsStillDownloadingDoesNotHoldTheScreen() throws Exception {
		final ImagePlayerActivity viewer = open(5008L, "海边日出");
		// A download that has not finished its image yet; it finishes after 3 s at the latest.
		final DownAllImageTask downloading = new DownAllImageTask(TaskType.TASK_GET_IMAGE, null, new HashMap<String, Object>());
		// The test puts its own unfinished task in the viewer's downImageTask, so refresh meets a
		// download in progress. The daemon thread marks it finished after 3 s, and being a daemon
		// it does not keep the JVM running.
		viewer.downImageTask = downloading;
		Thread finish = new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			downloading.isFinish = true;
		});
		finish.setDaemon(true);
		finish.start();

		viewer.findViewById(R.id.head2_bt_right).performClick();
		Wait.until(() -> viewer.findViewById(R.id.switcher).getVisibility() == View.VISIBLE);
		// The screen became visible again while the task was still unfinished and not marked
		// running, well before the 3 s thread set it. So refresh did not block on it.
		assertFalse(downloading.isFinish);
		assertFalse(downloading.isRun);
		// The field is read again on each poll, since refresh may have put a different task in
		// downImageTask. The test waits until whichever task is there reports finished.
		downloading.isFinish = true;
		Wait.until(() -> viewer.downImageTask.isFinish);
	}

	@Test
	public void saveCopiesTheShownPhotoToTheAlbumFolder() throws Exception {
		ImagePlayerActivity viewer = open(5010L, "古镇雨后小巷");
		File cached = new File(Constants.SD_CACHE_IMAGE_PATH + "p5010_1.jpg");
		// The photos download one after another: once the second is there, the first is whole.
		Wait.until(() -> new File(Constants.SD_CACHE_IMAGE_PATH + "p5010_2.jpg").exists());
		File saved = new File(Constants.SD_ALBUM_PATH + "p5010_1.jpg");
		// Deleting any copy saved earlier means the comparison reads the file written by this
		// click.
		saved.delete();
		viewer.findViewById(R.id.img_download_view).performClick();
		// The saved copy must match the cached photo byte for byte, and the toast must name the
		// saved path.
		assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals("图片已经保存，位置在" + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	/** Offline, an album never loaded has no photo to save, and the save button does nothing. */
	@Test
	public void saveBeforeTheAlbumHasLoadedDoesNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut before the viewer is built, so the album is never loaded and the
		// gallery gets no adapter. The click must then leave the screen as it is, without an
		// exception.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayerActivity.class);
		intent.putExtra("imageId", 5008L);
		intent.putExtra("image", new Image(550L, 5008L, "相册", "/cover/c5008.jpg", "20120810173000"));
		final ImagePlayerActivity viewer = Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
		Wait.until(() -> viewer.findViewById(R.id.switcher).getVisibility() == View.VISIBLE);
		viewer.findViewById(R.id.img_download_view).performClick();
		assertNull(gallery(viewer).getAdapter());
	}

	@Test
	public void aCommentGoesToTheServerAndShowsInTheCommentListAndShareOpens() throws Exception {
		final ImagePlayerActivity viewer = open(5009L, "秋收时节的田野");
		viewer.findViewById(R.id.img_writecomment_view).performClick();
		// Tapping write-comment opens the reply panel where the text is entered.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.replay_view).getVisibility());
		viewer.findViewById(R.id.do_postmicroblog_button).performClick();
		// Posting with an empty field is refused with a toast.
		assertEquals("跟帖内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText message = viewer.findViewById(R.id.edit_postmessage);
		// One character over the 140 limit, 141 copies of one character, gives the length toast
		// instead of a post.
		message.setText(String.join("", Collections.nCopies(141, "好")));
		viewer.findViewById(R.id.do_postmicroblog_button).performClick();
		assertEquals("跟帖内容已超出字数限制,最多可为140字", ShadowToast.getTextOfLatestToast());
		message.setText("金黄的麦田");
		viewer.findViewById(R.id.do_postmicroblog_button).performClick();
		// A valid text is sent to the server. The success toast is awaited, after which the panel
		// must be hidden and the field cleared.
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("评论成功"));
		assertEquals(View.GONE, viewer.findViewById(R.id.replay_view).getVisibility());
		assertEquals("", message.getText().toString());

		viewer.findViewById(R.id.img_gocomment_view).performClick();
		Intent list = shadowOf(viewer).getNextStartedActivity();
		// The comment list is opened with type "0" and pid set to the album id, 5009.
		assertEquals("0", list.getStringExtra("type"));
		assertEquals(5009L, list.getLongExtra("pid", 0));
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
		// The comment screen loads a URL into its WebView. Fetching that URL with
		// HttpUtils.getJson and finding the posted text shows the comment reached the server.
		String url = shadowOf((WebView) comments.findViewById(R.id.weibo_webview)).getLastLoadedUrl();
		assertTrue(HttpUtils.getJson(url).contains("金黄的麦田"));

		viewer.findViewById(R.id.img_share_view).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
