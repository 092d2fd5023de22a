/*
 * Shows a full-screen, transparent, non-cancelable dialog with a message and up to two buttons,
 * whose texts come from the arguments getInstance stores. onCreateView reads those arguments and
 * hides any button whose text is empty. Clicks go through onClick to runCallBack, which passes 1
 * for left or 2 for right to an optional CallBack. dismissDialog closes the fragment registered
 * under DIALOG_FRAGMENT_RED_ENVELOPSE, so the dialog must be shown with that tag for the method to
 * find it.
 */
package com.lordanix.xhxw.ui.ui.redenvelope;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

public class DialogFragmentRedEnvelopes extends android.app.DialogFragment implements View.OnClickListener {

    /**
     * onClick passes the literals 1 and 2, which match these values.
     */
    public final static int DIALOG_BTN_LEFT = 1;
    public final static int DIALOG_BTN_RIGHT = 2;

    public static final String DIALOG_FRAGMENT_RED_ENVELOPSE = "dialog_fragment_red_envelopse";

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Not kept in the arguments, so it is lost if the system recreates the fragment, and the
     * caller must set it again.
     */
    private CallBack mCallBack;

    /**
     * Texts go into a Bundle through setArguments so they survive recreation; a null or empty
     * button text later hides that button.
     */
    public static DialogFragmentRedEnvelopes getInstance(String content, String btnLeft, String btnRight) {
        DialogFragmentRedEnvelopes mDialog = null;
        mDialog = new DialogFragmentRedEnvelopes();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("btnLeft", btnLeft);
        args.putString("btnRight", btnRight);
        mDialog.setArguments(args);
        return mDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This also ignores the back key, so the dialog goes away only when it is dismissed in
        // code.
        setCancelable(false);//点击边缘空白处无法取消弹窗
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This runs in onStart because the dialog window exists by then; MATCH_PARENT in both
        // directions stretches it over the whole screen.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 设置Dialog样式 */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_envelopes, container);

        TextView contextView = (TextView) view.findViewById(R.id.dialog_msg);
        contextView.setText(getArguments().getString("content"));

        View divider = view.findViewById(R.id.dialog_btn_divider);


        Button bt_dialog_left = (Button) view.findViewById(R.id.dialog_left);
        Button bt_dialog_right = (Button) view.findViewById(R.id.dialog_right);
        // Either empty text also hides the shared divider. For example, btnLeft "" with btnRight
        // "OK" shows only OK with no separator. Only visible buttons get a click listener.
        if (TextUtils.isEmpty(getArguments().getString("btnLeft"))) {
            bt_dialog_left.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            bt_dialog_left.setText(getArguments().getString("btnLeft"));
            bt_dialog_left.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(getArguments().getString("btnRight"))) {
            bt_dialog_right.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            bt_dialog_right.setText(getArguments().getString("btnRight"));
            bt_dialog_right.setOnClickListener(this);
        }
        handleArgs();
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        return view;
    }

    private void handleArgs() {
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.dialog_left:


                runCallBack(1);

                break;
            case R.id.dialog_right:


                runCallBack(2);
                break;
        }
    }

    /**
     * With no callback set, clicks have no effect; the dialog never dismisses itself when a button
     * is clicked.
     */
    public void runCallBack(int value) {
        if (mCallBack != null) {
            mCallBack.getBtnValue(value);
        }
    }

    public void dismissDialog() {
        // This looks the fragment up by tag rather than dismissing itself, so it closes whichever
        // instance holds that tag; if none does, nothing happens.
        Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_RED_ENVELOPSE);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }


    /**
     * Receives 1 for the left button or 2 for the right one.
     */
    public interface CallBack {
        void getBtnValue(int type);
    }
}
