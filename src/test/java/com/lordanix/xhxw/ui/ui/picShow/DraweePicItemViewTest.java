/*
 * Checks, under Robolectric and against the stub server, how a picture item swaps its placeholder
 * view and its image as a load succeeds or fails. Each test builds the item through show, which
 * attaches it to a fresh activity so that the load starts. It then waits for the placeholder to
 * change before it asserts anything.
 */
package com.lordanix.xhxw.ui.ui.picShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DraweePicItemViewTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Sets up a plain activity (created, started and resumed) and makes the item its content view,
	 * so the item is attached before the test polls it.
	 */
	private static DraweePicItemView show(String url) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DraweePicItemView item = new DraweePicItemView(activity, url);
		activity.setContentView(item);
		return item;
	}

	@Test
	public void thePictureShowsWhenLoaded() throws Exception {
		final DraweePicItemView item = show("http://m.images.example/pic/101.jpg");
		// Success is taken to be the placeholder going GONE. Only after that do the image's
		// visibility and drawable say anything.
		Wait.until(() -> item.mDefView.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, item.mImg.getVisibility());
		assertNotNull(item.mImg.getDrawable());
	}

	@Test
	public void aFailedLoadOffersATapToTryAgain() throws Exception {
		// A URL whose load this test expects to fail.
		String url = "http://m.images.example/pic/none";
		final DraweePicItemView item = show(url);
		final String error = item.getContext().getString(R.string.default_view_error);
		// The error text sits in the placeholder's second child, so waiting on it shows that the
		// failure has been handled.
		Wait.until(() -> error.equals(((TextView) item.mDefView.getChildAt(1)).getText().toString()));
		assertEquals(View.VISIBLE, item.mDefView.getVisibility());
		assertEquals(View.INVISIBLE, item.mImg.getVisibility());

		// The tap loads the picture again.
		ImageLoader.getInstance().cancelDisplayTask(item.mImg);
		// Cancelling first clears the loader's record for the image view, so any URI found
		// afterwards comes from the load that this tap starts. startsWith allows for the suffix
		// the loader adds to the URI in its key.
		item.mDefView.performClick();
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(item.mImg).startsWith(url));
	}
}
