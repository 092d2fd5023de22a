/*
 * Keeps one switch in the private RadioSetting preferences under play_next; the static isPlayNext
 * lets RadioPlayer.nextPlay read it without this screen being open. The screen's checkbox starts
 * from the stored value and writes each change at once.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;

/**
 * 电台设置: continuous play (when a programme of a station's list ends, the next one plays; on
 * unless switched off).
 */
public class RadioBroadcastSettingActivity extends BaseActivity {

    private static final String TAG = RadioBroadcastSettingActivity.class.getSimpleName();
    private static final String PREFS = "RadioSetting";
    private static final String KEY_PLAY_NEXT = "play_next";

    public static Intent getIntent(Context context) {
        return new Intent(context, RadioBroadcastSettingActivity.class);
    }

    /** 连续播放 */
    public static boolean isPlayNext(Context context) {
        // A missing key counts as on, so continuous play stays on until the box is unchecked.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PLAY_NEXT, true);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.radio_setting_title);
        // The back button closes the screen through BaseActivity.finish, which may open the home
        // screen.
        findViewById(R.id.comment_reply_back_ben).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CheckBox playNext = (CheckBox) findViewById(R.id.cb_radio_play_next);
        // The box is checked before the listener is set, so loading the stored value writes
        // nothing back.
        playNext.setChecked(isPlayNext(this));
        playNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so a nextPlay right after this sees the new value.
                getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PLAY_NEXT, isChecked).commit();
            }
        });
    }
}
