/*
 * Shows a full-window two-button dialog that cannot be cancelled. getInstance stores the title,
 * message and button labels in the arguments Bundle, and onCreateView binds them to the inflated
 * layout. A click on either button is turned into DIALOG_BTN_LEFT or DIALOG_BTN_RIGHT and passed
 * to the CallBack registered through setCallBack, if one is set. The dialog does not close itself;
 * the caller closes it, for example through dismissDialog.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

public class DialogFragmentSelect extends DialogFragment implements
		View.OnClickListener {

	/**
	 * dismissDialog looks the dialog up by this tag, so the dialog must be shown under it.
	 */
	public static final String DIALOG_FRAGMENT_SELECT = "dialog_fragment_select";

	/**
	 * Values passed to CallBack.getBtnValue: 1 for the left button and 2 for the right.
	 */
	public static final int DIALOG_BTN_LEFT = 1;
	public static final int DIALOG_BTN_RIGHT = 2;

	private CallBack mCallBack;

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * These Bundle keys must match the ones read in onCreateView.
	 */
	public static DialogFragmentSelect getInstance(String title,
			String content, String leftBtn, String rightBtn) {
		DialogFragmentSelect dialogFragmentTest = new DialogFragmentSelect();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		b.putString("leftBtn", leftBtn);
		b.putString("rightBtn", rightBtn);
		dialogFragmentTest.setArguments(b);
		return dialogFragmentTest;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps cannot dismiss the dialog, so only code closes it.
		setCancelable(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

		// MATCH_PARENT in both directions replaces the default dialog size and makes the window
		// fill the screen.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;

		getDialog().getWindow().setAttributes(layoutParams);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This runs before the view is returned, because window features must be requested before
		// the dialog's content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = inflater.inflate(R.layout.fragment_dialog_select,
				container);
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
		titleTv.setText(getArguments().getString("title"));
		TextView msgTv = (TextView) view.findViewById(R.id.dialog_msg);
		msgTv.setText(getArguments().getString("content"));
		Button leftBtn = (Button) view.findViewById(R.id.dialog_left);
		leftBtn.setText(getArguments().getString("leftBtn"));
		leftBtn.setOnClickListener(this);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_right);
		rightBtn.setText(getArguments().getString("rightBtn"));
		rightBtn.setOnClickListener(this);
		handleArgs();
		// Color 0 is fully transparent, so only the layout's own drawing shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		return view;
	}

	private void handleArgs() {
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two buttons are ignored.
		switch (v.getId()) {
		case R.id.dialog_left:
			runCallBack(DIALOG_BTN_LEFT);
			break;
		case R.id.dialog_right:
			runCallBack(DIALOG_BTN_RIGHT);
			break;
		}
	}

	public void runCallBack(int value) {
		// If no callback was set, the click does nothing and the dialog stays open.
		if (mCallBack != null) {
			mCallBack.getBtnValue(value);
		}
	}

	public interface CallBack {
		void getBtnValue(int value);
	}

	public void dismissDialog() {
		FragmentManager fm = getFragmentManager();
		// The lookup goes through the fragment manager by tag rather than using this instance. If
		// nothing is shown under DIALOG_FRAGMENT_SELECT, the call does nothing.
		Fragment prev = fm.findFragmentByTag(DIALOG_FRAGMENT_SELECT);
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

}
