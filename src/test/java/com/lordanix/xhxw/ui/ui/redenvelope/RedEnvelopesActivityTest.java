/*
 * Drives the red-envelope page through its quiz, its lucky draw, the prize claim by phone number,
 * sharing and the QR-code save, with Robolectric and the stub server. A draw only opens after
 * answer has chosen the right option, and the draw itself needs a signed-in user: signIn or the
 * page's own route to LoginActivity. Sign-in state set in one activity carries into the pages
 * opened after it in the same test. Every activity is started through start, so that destroy can
 * take each one down after the test. Dialogs are reached through the fragment manager after the
 * main looper is idled.
 */
package com.lordanix.xhxw.ui.ui.redenvelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.login.LoginActivity;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;
import com.lordanix.xhxw.ui.util.ImageUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopesActivityTest {

	/**
	 * The link that assertShare expects at the end of every shared text.
	 */
	private static final String SHARE_URL = "http://api.share.example/show/downnew";

	/**
	 * Holds each controller a test starts. A test may open several pages and the sign-in screen,
	 * and all of them are torn down in destroy.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@After
	public void destroy() {
		for (ActivityController<?> controller : started) {
			// Runs the full pause, stop and destroy sequence, so no activity from one test stays
			// alive into the next.
			controller.pause().stop().destroy();
		}
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are ready when
		// the test touches them.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller;
	}

	private RedEnvelopesActivity page() {
		// Builds each page from the activity's own intent factory, so the page starts the way the
		// program opens it.
		return start(RedEnvelopesActivity.class, RedEnvelopesActivity.getIntent(App.CONTEXT)).get();
	}

	private static void click(Activity page, int id) {
		page.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as showing a dialog
		// fragment, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** The message dialog's view, null when none shows. */
	private static View dialog(Activity page) {
		// Runs pending fragment transactions first. Without this, a dialog shown just before would
		// not yet be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = page.getFragmentManager()
				.findFragmentByTag(DialogFragmentRedEnvelopes.DIALOG_FRAGMENT_RED_ENVELOPSE);
		// No fragment under the tag means no dialog is open, and the method returns null.
		return dialog == null ? null : dialog.getView();
	}

	private static String dialogText(Activity page) {
		View dialog = dialog(page);
		// The message is read from the dialog's dialog_msg text view. The result is null when no
		// dialog shows.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
	}

	private static void dialogClick(Activity page, int button) {
		// Needs a dialog to be showing, because dialog(page) returns null otherwise and this line
		// would throw.
		dialog(page).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the quiz right and opens the draw. */
	private static void answer(Activity page) {
		// Option 3 is the right answer. The first test shows option 2 being refused and this path
		// opening the draw.
		click(page, R.id.red_envelopes_ask_option_layout3);
		click(page, R.id.red_envelopes_ask_submit_btn);
		// The left button of the dialog that follows a right answer is the one that opens the
		// draw.
		dialogClick(page, R.id.dialog_left);
	}

	/** Signs in through the sign-in screen. */
	private void signIn(String user) throws Exception {
		// Opens a fresh sign-in screen in its normal mode and submits the given user with a fixed
		// password.
		submit(start(LoginActivity.class, LoginActivity.getIntent(App.CONTEXT, false)).get(), user, "secret");
	}

	/** Sends the user name and password and waits for the answer's toast. */
	private static void submit(LoginActivity login, String user, String password) throws Exception {
		type(login, R.id.login_user, user);
		type(login, R.id.login_password, password);
		// The toast count is taken before the click, so the wait below only ends on a toast shown
		// after the submit.
		final int toasts = ShadowToast.shownToastCount();
		click(login, R.id.login_submit);
		Wait.until(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** Taps the gold coin and waits for the draw's answer. */
	private static void draw(final RedEnvelopesActivity page) throws Exception {
		// Tapping the coin starts the draw animation on the coin's view.
		page.findViewById(R.id.red_envelopes_luck_draw_gold_img).performClick();
		// As a device's View does when it first draws the animation: initialize it, then hand it
		// the view's handler, so that cancel() tells of the end after it has ended the animation.
		// Robolectric's animation runner only initializes it.
		View gold = page.goldImg;
		// Makes sure the animation attached to the view is the page's own field. Otherwise the
		// set-up below would act on a different object from the one running.
		assertSame(page.animation, gold.getAnimation());
		page.animation.initialize(gold.getWidth(), gold.getHeight(), page.redEnvelopesLayout.getWidth(),
				page.redEnvelopesLayout.getHeight());
		page.animation.setListenerHandler(gold.getHandler());
		// Either outcome ends the wait: the coin is hidden after a prize, or a dialog shows a
		// refusal.
		Wait.until(() -> page.goldImg.getVisibility() == View.GONE || dialog(page) != null);
	}

	@Test
	public void aWrongAnswerSaysSoAndKeepsThePageTheRightOneOpensTheDraw() {
		RedEnvelopesActivity page = page();
		// The submit button stays unclickable until an option is picked.
		assertFalse(page.answerSubmitBtn.isClickable());
		click(page, R.id.red_envelopes_ask_option_layout2);
		assertTrue(page.answerSubmitBtn.isClickable());
		click(page, R.id.red_envelopes_ask_submit_btn);
		// A wrong option brings up the incorrect-answer dialog.
		assertEquals(page.getString(R.string.red_envelopes_answer_incorrectly), dialogText(page));
		dialogClick(page, R.id.dialog_left);
		// Its left button dismisses the dialog and leaves the quiz in place with the draw still
		// hidden.
		assertNull(dialog(page));
		assertFalse(page.isFinishing());
		assertEquals(View.GONE, page.luckDrawRootLayout.getVisibility());

		answer(page);
		// A right answer clears every view from the quiz layout and reveals the draw.
		assertEquals(0, page.askRootLayout.getChildCount());
		assertEquals(View.VISIBLE, page.luckDrawRootLayout.getVisibility());
	}

	@Test
	public void theDrawAsksForASignInFirst() throws Exception {
		// Without a signed-in user, tapping the coin brings up the not-logged-in dialog, and its
		// right button closes the page.
		RedEnvelopesActivity later = page();
		answer(later);
		click(later, R.id.red_envelopes_luck_draw_gold_img);
		assertEquals(later.getString(R.string.red_envelopes_not_login), dialogText(later));
		dialogClick(later, R.id.dialog_right);
		assertTrue(later.isFinishing());
		// Closing opens the home screen, as none runs.
		assertEquals(ForeignLanguageHomeActivity.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());

		// Second route: the dialog's left button starts LoginActivity. controller.pause() mirrors
		// the page going into the background while the sign-in screen shows.
		ActivityController<RedEnvelopesActivity> controller = start(RedEnvelopesActivity.class,
				RedEnvelopesActivity.getIntent(App.CONTEXT));
		RedEnvelopesActivity page = controller.get();
		answer(page);
		click(page, R.id.red_envelopes_luck_draw_gold_img);
		dialogClick(page, R.id.dialog_left);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		controller.pause();

		// The sign-in screen is started with the exact intent the page sent, so it behaves as it
		// does when the page opens it.
		LoginActivity login = start(LoginActivity.class, next).get();
		submit(login, "gate", "secret");
		assertTrue(login.isFinishing());
		assertTrue(Constants.hasLogin());
		// Back to the page, not to the home screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Resuming returns to the page as it would after sign-in. The same page can now draw, and
		// the coin hides.
		controller.resume();
		draw(page);
		assertEquals(View.GONE, page.goldImg.getVisibility());
	}

	@Test
	public void aDrawWinsAPrizeOnceADay() throws Exception {
		// Signing in before the page is built means the page sees the user as signed in from its
		// start.
		signIn("draw");
		RedEnvelopesActivity page = page();
		answer(page);
		// The claim button only becomes clickable once a prize has been drawn.
		assertFalse(page.luckDrawSubmitBtn.isClickable());
		draw(page);
		// The prize image must come from one of two drawables.
		int prize = shadowOf(page.redEnvelopesImg.getDrawable()).getCreatedFromResId();
		assertTrue(prize == R.drawable.red_envelopes_luck_draw_red_envelopes_10m
				|| prize == R.drawable.red_envelopes_luck_draw_red_envelopes_30m);
		assertTrue(page.luckDrawSubmitBtn.isClickable());

		// A second page on the same day keeps the coin visible, shows the come-back-tomorrow
		// dialog, and closes when its right button is pressed.
		RedEnvelopesActivity again = page();
		answer(again);
		draw(again);
		assertEquals(View.VISIBLE, again.goldImg.getVisibility());
		assertEquals(again.getString(R.string.red_envelopes_come_back_tomorrow), dialogText(again));
		dialogClick(again, R.id.dialog_right);
		assertTrue(again.isFinishing());
	}

	@Test
	public void thePrizeGoesToAChinaMobileNumberAndTheUserTakesPartOnce() throws Exception {
		signIn("claim");
		final RedEnvelopesActivity page = page();
		answer(page);
		draw(page);

		// Ten digits fail the format check. A toast says so and no dialog opens, so no claim is
		// sent.
		type(page, R.id.red_envelopes_luck_draw_phone_edit, "1380013800");
		click(page, R.id.red_envelopes_luck_draw_submit_btn);
		assertEquals(page.getString(R.string.register_telephone_format_error), ShadowToast.getTextOfLatestToast());
		assertNull(dialog(page));

		// Eleven digits pass the format check, but this number gets the is_not_move_phone dialog.
		// Its left button keeps the page open for another try.
		type(page, R.id.red_envelopes_luck_draw_phone_edit, "13012345678");
		click(page, R.id.red_envelopes_luck_draw_submit_btn);
		Wait.until(() -> dialog(page) != null);
		assertEquals(page.getString(R.string.red_envelopes_is_not_move_phone), dialogText(page));
		dialogClick(page, R.id.dialog_left);
		assertFalse(page.isFinishing());

		// An accepted number brings up the success dialog, and its right button closes the page.
		type(page, R.id.red_envelopes_luck_draw_phone_edit, "13800138001");
		click(page, R.id.red_envelopes_luck_draw_submit_btn);
		Wait.until(() -> dialog(page) != null);
		assertEquals(page.getString(R.string.red_envelopes_charge_success), dialogText(page));
		dialogClick(page, R.id.dialog_right);
		assertTrue(page.isFinishing());

		// Once this user has claimed, a later draw answers with the already-awarded dialog instead
		// of a prize.
		RedEnvelopesActivity again = page();
		answer(again);
		draw(again);
		assertEquals(again.getString(R.string.red_envelopes_user_has_been_awarding), dialogText(again));
	}

	@Test
	public void shareForABillOncePerChinaMobileNumberAndTheShareButtonsAndLinks() throws Exception {
		final RedEnvelopesActivity page = page();
		// Nine digits fail the same format check as the claim does.
		type(page, R.id.red_envelopes_share_phone_edit, "139001390");
		click(page, R.id.red_envelopes_share_btn);
		assertEquals(page.getString(R.string.register_telephone_format_error), ShadowToast.getTextOfLatestToast());

		type(page, R.id.red_envelopes_share_phone_edit, "13900139000");
		click(page, R.id.red_envelopes_share_btn);
		// Peeking waits for the chooser without taking it, so assertShare can still take it with
		// getNextStartedActivity.
		Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertShare(page, R.string.share_target_weixin);

		// The same number a second time gets the already-involved dialog.
		click(page, R.id.red_envelopes_share_btn);
		Wait.until(() -> dialog(page) != null);
		assertEquals(page.getString(R.string.red_envelopes_share_phone_already_involved), dialogText(page));
		dialogClick(page, R.id.dialog_left);

		// A well-formed number that the share refuses with the is_not_move_phone dialog.
		type(page, R.id.red_envelopes_share_phone_edit, "18612345678");
		click(page, R.id.red_envelopes_share_btn);
		Wait.until(() -> dialog(page) != null);
		assertEquals(page.getString(R.string.red_envelopes_share_is_not_move_phone), dialogText(page));
		dialogClick(page, R.id.dialog_left);

		// Share layouts 2 and 3 share at once to their own targets, with no phone number needed.
		click(page, R.id.red_envelopes_share_layout2);
		assertShare(page, R.string.share_target_weixin_circle);
		click(page, R.id.red_envelopes_share_layout3);
		assertShare(page, R.string.share_target_sina);

		// The link image opens the share_url2 resource in a view intent.
		click(page, R.id.red_envelopes_link_img_2);
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page.getString(R.string.red_envelopes_share_url2), browser.getDataString());
	}

	private static void assertShare(Activity page, int target) {
		// Takes the next started activity, so each call checks the next share in turn. The
		// chooser's title is share_to followed by the target's name.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(page.getString(R.string.share_to) + page.getString(target),
				chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		// The wrapped send intent carries the title, the content and SHARE_URL, joined by
		// newlines.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(page.getString(R.string.red_envelopes_share_title) + "\n"
				+ page.getString(R.string.red_envelopes_share_content) + "\n" + SHARE_URL,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aLongPressOnTheQrCodeSavesItToTheCameraFolder() throws Exception {
		RedEnvelopesActivity page = page();
		// A long press asks first. The dialog's left button saves the code, closes the dialog and
		// shows a success toast.
		page.qrCodeImgBtn.performLongClick();
		assertEquals(page.getString(R.string.red_envelopes_save_qr_code_content), dialogText(page));
		dialogClick(page, R.id.dialog_left);
		assertNull(dialog(page));
		assertEquals(page.getString(R.string.red_envelopes_save_qr_code_success), ShadowToast.getTextOfLatestToast());
		File saved = new File(ImageUtil.getCameraSDPath(), "gcdyweixin_qr_code.png");
		// The saved file must match the raw resource byte for byte. try-with-resources closes the
		// resource stream.
		try (InputStream raw = page.getResources().openRawResource(R.raw.red_envelopes_qr_code)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
	}
}
