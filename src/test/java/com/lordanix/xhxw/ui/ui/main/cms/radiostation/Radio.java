package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.util.CommonUtils;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The radio screens as a user meets them: started, laid out, their rows found by text and tapped. */
final class Radio {

	/** The length of every audio the shadow player is given. */
	static final int CLIP_MS = 2000;

	private Radio() {
	}

	/** The host plays every data source as a clip of CLIP_MS, ready at once. */
	static void playableAudio() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(CLIP_MS, 0));
	}

	/** The newer home with the radio station screen, once the stand-in's index is listed. */
	static ActivityController<HomeActivity> home() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Wait.until(() -> rows(laidOut(home.get()).findViewById(R.id.list)) > 0);
		return home;
	}

	static RadioStationFragment fragment(Activity home) {
		return (RadioStationFragment) home.getFragmentManager().findFragmentById(R.id.home_content);
	}

	/** The rows of a list or grid, without its headers and footers. */
	static int rows(View list) {
		Adapter adapter = ((AbsListView) list).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Lays the screen out on a 480x800 display, as a frame would. */
	static Activity laidOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return activity;
	}

	/** The shown text view with that text, or null. */
	static TextView text(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view with that id in the row (of a list or grid) that shows the text. */
	static View inRow(Activity activity, String text, int id) {
		View view = text(laidOut(activity).getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	/** Lets time pass since the last tap (the app drops taps that come too fast on each other). */
	static void aWhileLater() throws Exception {
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** A tap a while after the last one. */
	static void tap(View view) throws Exception {
		aWhileLater();
		view.performClick();
	}

	/** The screen the activity started last (its class name and extras), or null. */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static int image(View imageView) {
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}
}
