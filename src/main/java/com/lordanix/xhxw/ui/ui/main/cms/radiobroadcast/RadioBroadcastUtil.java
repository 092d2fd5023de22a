package com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;

import com.lordanix.xhxw.ui.R;

/**
 * 电台播放的工具
 */
public class RadioBroadcastUtil {

    /** 暂停其他音乐: takes the audio focus, so other players pause while the radio plays. */
    @SuppressWarnings("deprecation")
    public static void pauseOtherMusic(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** 提示框: a title, a message and the confirm button. */
    public static void showTipInformationDialog(Context context, int titleRes, int msgRes) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
                .setPositiveButton(R.string.confirm, null).show();
    }
}
