/*
 * Runs a screen that records microphone audio to a timestamped file, plays it back through the
 * shared player held by RadioStationFragment, and saves it as a local radio item. TAG_STATERECORD
 * holds one of three states (not recorded, recording, recorded). The action methods change it, and
 * setStartRecordingStatus renders it by driving the chronometer and toggling the controls. The
 * action methods share mediaRecorder and recordFile: beginRecording creates both, and the other
 * actions stop and release the recorder before touching the file. Playback events come back from
 * the player as messages to mHandlerList, which setListener registers and onDestroy removes.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastUtil;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.DateUtil;
import com.lordanix.xhxw.ui.util.FontUtil;

import java.io.File;
import java.io.IOException;

/**
 * 开始录音页
 */
public class StartRecordingActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.comment_reply_back_ben)
    ImageView mBackBtn;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_recording_tag)
    ImageView ivRecordingTag;
    @InjectView(R.id.c_recording_time)
    Chronometer cRecordingTime;
    @InjectView(R.id.ll_head_bg)
    LinearLayout llHeadBg;
    @InjectView(R.id.iv_add_bg_sound)
    ImageView ivAddBGSound;
    @InjectView(R.id.iv_start_recording)
    ImageView ivStartRecording;
    @InjectView(R.id.tv_recording_tips)
    TextView tvStartecordingTips;
    @InjectView(R.id.iv_recording_control)
    LinearLayout llRecordingControl;
    @InjectView(R.id.iv_audition)
    LinearLayout tvAudition;
    @InjectView(R.id.iv_audition_button)
    ImageView ivAudition;
    @InjectView(R.id.iv_re_recording)
    LinearLayout tvReRecording;
    @InjectView(R.id.iv_cancel)
    LinearLayout tvCancel;
    @InjectView(R.id.iv_save)
    LinearLayout tvSave;
    @InjectView(R.id.ll_save)
    LinearLayout llSaveControl;
    @InjectView(R.id.et_save_name)
    EditText etSaveName;
    @InjectView(R.id.tv_save_time)
    TextView tvSaveTime;
    @InjectView(R.id.tv_save_cancel)
    TextView tvSaveCancel;
    @InjectView(R.id.tv_save_ok)
    TextView tvSaveOK;

    Context con;

    private MediaRecorder mediaRecorder;// 录音类
    private String recordFileName;// 录音文件
    private File recordFile;//当前录音的文件

    /**
     * 是否第一次打开录音页
     */
    private boolean isFirstRecord = true;

    /**
     * These are the three states that setStartRecordingStatus renders, and TAG_STATERECORD always
     * holds one of them. checkRecording compares against the literal 1 for the recording state.
     */
    private final int TAG_TAG_STATERECORD_UNRECORD = 0;//未录音;
    private final int TAG_TAG_STATERECORD_RECORDING = 1;//录音中;
    private final int TAG_TAG_STATERECORD_RECORDED = 2;//录音结束;

    private int TAG_STATERECORD = 0;//当前状态

    /**
     * 当前录音时间
     */
    private String recordData = "";

    /**
     * Starts this screen with no extras, so every session begins in the not-recorded state with no
     * file.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, StartRecordingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_recording);
        // Binding has to follow setContentView, because the lookups run against the layout that
        // was just set. setListener then relies on every bound field being non-null.
        ButterKnife.inject(this);
        con = this;
        setListener();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void setListener() {
        FontUtil.setTimeTypeface(cRecordingTime);
        FontUtil.setText(tvTitle, "录音");
        //替换布局高度
        ViewGroup.LayoutParams lp = llHeadBg.getLayoutParams();
        // The header height is derived from the screen width: 40dp of margin is removed and the
        // rest is halved. For example, a 1080px-wide screen at density 3 gives (1080 - 120) / 2 =
        // 480px.
        lp.height = (Constants.screenWidth - dp2Px(con, 40)) / 2;
        llHeadBg.setLayoutParams(lp);

        // Renders the initial not-recorded state, which zeroes the chronometer before any listener
        // can fire.
        setStartRecordingStatus();
        mBackBtn.setOnClickListener(this);
        ivAddBGSound.setOnClickListener(this);
        ivStartRecording.setOnClickListener(this);

        tvAudition.setOnClickListener(this);
        tvReRecording.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        tvSaveCancel.setOnClickListener(this);
        tvSaveOK.setOnClickListener(this);

        // Hooks this screen's handler into the shared player so playback events update the
        // audition icon. The player is dereferenced here without a check, so it must already exist
        // when the screen opens.
        RadioStationFragment.player.setHandlerRecord(mHandlerList);
    }

    /**
     * dp转px
     */
    public static int dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 40dp at density
        // 1.5 gives 60.5, which becomes 60, and at density 2.75 gives 110.5, which becomes 110.
        return (int) (dp * scale + 0.5);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are only acted on while the shared player exists and has a current item.
            // Views are null-checked because onDestroy resets the bindings, and a message already
            // queued can still arrive after that.
            if (RadioStationFragment.player != null) {
                DataRadioBroadcaseNew drb = RadioStationFragment.player.getCurDataRadioBroadcast();
                if (drb != null) {
                    switch (msg.what) {
                        // what 0 switches the audition icon to its pause image and hands the
                        // chronometer to the player, so playback time shows in the widget that
                        // timed the recording. what 1 and 3 restore the audition image, and any
                        // other value is ignored.
                        case 0:
                            if (ivAudition != null) {
                                ivAudition.setImageResource(R.drawable.icon_recording_pause_xml);
                            }
                            if (cRecordingTime != null) {
                                RadioStationFragment.player.setTvPlayTime(cRecordingTime);
                            }
                            break;
                        case 1:
                            if (ivAudition != null) {
                                ivAudition.setImageResource(R.drawable.icon_recording_audition_xml);
                            }
                            break;
                        case 3:
                            if (ivAudition != null) {
                                ivAudition.setImageResource(R.drawable.icon_recording_audition_xml);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing here keeps an audition from playing on after the screen is gone. Detaching the
        // handler keeps the player from posting further messages to this activity.
        if (RadioStationFragment.player != null && RadioStationFragment.player.isPlaying()) {
            RadioStationFragment.player.pause();
        }
        RadioStationFragment.player.setHandlerRecord(null);
        // If a recorder is still held, stop may throw when recording never started. That failure
        // is ignored, so release runs in either case.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception ex) {
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as too close to the previous one are dropped, so a double
        // tap cannot start a recording and immediately end it.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The audition, re-record, cancel and save cases match the ids of the LinearLayout rows,
        // not the icons inside them.
        switch (v.getId()) {
            case R.id.comment_reply_back_ben:
                finish();
                break;
            case R.id.iv_start_recording:
                checkRecording();
                break;
            case R.id.iv_audition:
                setAudition();
                break;
            case R.id.iv_re_recording:
                setReRecording();
                break;
            case R.id.iv_cancel:
                setCancelRecording();
                break;
            case R.id.iv_save:
                setSaveView();
                break;
            case R.id.tv_save_cancel:
                //保存取消
                llSaveControl.setVisibility(View.GONE);
                break;
            case R.id.tv_save_ok:
                //确认保存
                String saveName = etSaveName.getText().toString();
                // An empty name keeps the save panel open and shows a message. A non-empty name
                // with no recording file leaves everything unchanged.
                if (!TextUtils.isEmpty(saveName)) {
                    if (recordFile != null) {
                        DataRadioBroadcaseNew item = new DataRadioBroadcaseNew();
                        // The entered name serves as both the item id and its title. The publish
                        // time is the stamp taken when recording began, not the moment of saving.
                        item.setDocID(etSaveName.getText().toString());
                        item.setTitle(saveName);
                        item.setM4v(recordFile.getAbsolutePath());
                        item.setPubTime(getRecordData());
                        llSaveControl.setVisibility(View.GONE);
                        DataUtils.saveRadio(con, item);//保存到本地
                        Intent intent = MyRecordingActivity.getIntent(con);
                        con.startActivity(intent);
                        // recordFile is cleared before setCancelRecording, so the reset to the
                        // not-recorded state skips deleting the file that was just saved.
                        recordFile = null;
                        setCancelRecording();
                    }
                } else {
                    showMessage("名称不能为空");
                }
                break;
        }
    }


    private void setSaveView() {
        // Saving first ends any active recording. endRecording clears recordFile when stop fails,
        // hence the second null check before the name is prefilled.
        if (recordFile != null) {
            endRecording();
            etSaveName.setText(recordFile != null ? recordFile.getName() : "");
        }
        llSaveControl.setVisibility(View.VISIBLE);
    }

    private void checkRecording() {
        // A press while recording ends the recording. From either other state it starts a fresh
        // recording into a new file.
        if (TAG_STATERECORD == 1) {
            endRecording();
        } else {
            beginRecording();
        }
    }

    private void startTime() {
        cRecordingTime.setVisibility(View.VISIBLE);
        // Setting the base to now makes the display count from zero at the moment recording
        // starts.
        cRecordingTime.setBase(SystemClock.elapsedRealtime());
        cRecordingTime.start();
    }

    private void stopTime() {
        cRecordingTime.setVisibility(View.VISIBLE);
        // Stopping without resetting the base leaves the recorded duration on screen, unlike
        // initTime, which also zeroes it.
        cRecordingTime.stop();
    }

    private void initTime() {
        cRecordingTime.setBase(SystemClock.elapsedRealtime());//计时器清零
        cRecordingTime.stop();
        cRecordingTime.setVisibility(View.VISIBLE);
    }

    private void setStartRecordingStatus() {
        // Each state sets the start button image, the tip, the control row and the recording
        // marker. The marker uses INVISIBLE rather than GONE, so it keeps its space and nothing
        // moves when it appears.
        switch (TAG_STATERECORD) {
            case TAG_TAG_STATERECORD_UNRECORD:
                initTime();
                ivStartRecording.setImageResource(R.drawable.icon_recording_start_xml);
                FontUtil.setText(tvStartecordingTips, "开始录音");
                tvStartecordingTips.setVisibility(View.VISIBLE);
                llRecordingControl.setVisibility(View.GONE);
                ivRecordingTag.setVisibility(View.INVISIBLE);
                break;
            case TAG_TAG_STATERECORD_RECORDING:
                startTime();
                ivStartRecording.setImageResource(R.drawable.icon_recording_end_xml);
                tvStartecordingTips.setVisibility(View.GONE);
                llRecordingControl.setVisibility(View.VISIBLE);
                ivRecordingTag.setVisibility(View.VISIBLE);
                break;
            case TAG_TAG_STATERECORD_RECORDED:
                stopTime();
                ivStartRecording.setImageResource(R.drawable.icon_recording_start_xml);
                tvStartecordingTips.setVisibility(View.GONE);
                llRecordingControl.setVisibility(View.VISIBLE);
                ivRecordingTag.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void beginRecording() {
        if (RadioStationFragment.player != null && RadioStationFragment.player.isPlaying()) {
            //如果正在播放，则先暂停播放
            RadioStationFragment.player.pause();
        }
        // A new recorder is created for each recording. The stamp taken by setRecordData is what a
        // later save uses as the publish time.
        mediaRecorder = new MediaRecorder();
        setRecordData();//设置录音创建时间
        // The path is the radio recording directory, then "RadioRecording", then DateUtil's
        // formatting of the current time, then the .amr extension.
        recordFileName = Constants.Directorys.RADIO_RECORDING
                + "RadioRecording"+ DateUtil.getCurrentRecordingTime(System.currentTimeMillis())+".amr";
        Log.e("beginRecording", "当前录音文件地址:" + recordFileName);
        recordFile = new File(recordFileName);
        if (recordFile.exists()) {
            recordFile.delete();
        }
        // 设置录音的声音来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, all before prepare and start. DEFAULT leaves the format and encoder choice to the
        // platform.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Reached only when start succeeds. If prepare or start fails, the recorder is
            // released, the user is told, and the state and views stay as they were.
            TAG_STATERECORD = TAG_TAG_STATERECORD_RECORDING;
            setStartRecordingStatus();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            recordFile = null;
            showMessage("录音失败");
        }
    }

    private void endRecording() {
        // With no recording file there is nothing to stop, and the state simply moves to recorded.
        if (recordFile != null) {
            try {
                if (mediaRecorder != null) {
                    // stop throws when the recorder is not recording. Then the recorder is
                    // released, the unusable file removed and the state goes back to idle.
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } catch (Exception ex) {
                mediaRecorder.release();
                mediaRecorder = null;
                recordFile.delete();
                recordFile = null;
                TAG_STATERECORD = TAG_TAG_STATERECORD_UNRECORD;
                setStartRecordingStatus();
                return;
            }
        }
        TAG_STATERECORD = TAG_TAG_STATERECORD_RECORDED;
        setStartRecordingStatus();
    }

    private void setCancelRecording() {
        // Cancelling stops and releases the recorder, ignoring a failing stop, then deletes the
        // current file and returns to the not-recorded state.
        if (recordFile != null) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } catch (Exception ex) {

            }
            recordFile.delete();
        }
        TAG_STATERECORD = TAG_TAG_STATERECORD_UNRECORD;
        setStartRecordingStatus();
    }

    private void setReRecording() {
        // Re-recording discards the current file the same way cancel does. beginRecording then
        // creates a new recorder and a new timestamped file.
        if (recordFile != null) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } catch (Exception ex) {

            }
            recordFile.delete();
        }
        beginRecording();
    }

    /**
     * 暂停播放录音
     */
    public void setAuditionPause() {
        // Only pauses, never resumes, and does nothing when no player exists or nothing is
        // playing.
        if (RadioStationFragment.player != null && RadioStationFragment.player.isPlaying()) {
            //如果正在播放，则先暂停播放
            RadioStationFragment.player.pause();
        }
    }

    private void setAudition() {
        // Auditioning forces the recorded state first. That stops the chronometer and shows the
        // control row, even if recording was still running.
        TAG_STATERECORD = TAG_TAG_STATERECORD_RECORDED;
        setStartRecordingStatus();
        if (recordFile != null) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            } catch (Exception ex) {

            }
            // The file name is the key used to match the player's current audio. Other music is
            // paused through RadioBroadcastUtil before the shared player is touched.
            String name = recordFile.getName();
            String path= recordFile.getAbsolutePath();
            // 暂停其他音乐
            RadioBroadcastUtil.pauseOtherMusic(App.CONTEXT);
            // If the player's audio id already equals the file name, this press toggles between
            // pause and resume. Otherwise a new item named after the file becomes current with
            // index -1, and the file's path is handed to playUrl.
            if (!TextUtils.isEmpty(path) && RadioStationFragment.player != null) {
                Log.d("onItemClick", "广播列表点击播放");
                // 避免多个音频同时播放
                if (name.equals(RadioStationFragment.player.getAudioid())) {
                    if (!RadioStationFragment.player.isPlaying()) {
                        RadioStationFragment.player.onResumePlay();
                    } else {
                        RadioStationFragment.player.pause();
                    }
                    cRecordingTime.setVisibility(View.VISIBLE);
                } else {
                    DataRadioBroadcaseNew item = new DataRadioBroadcaseNew();
                    item.setDocID(name);
                    item.setTitle(name);
                    RadioStationFragment.player.setCurDataRadioBroadcast(item);
                    RadioStationFragment.player.setCurIndex(-1);
                    RadioStationFragment.player.playUrl(path);
                    cRecordingTime.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @return 当前录音时间
     */
    public String getRecordData() {
        return recordData;
    }

    /**
     * 设置当前录音时间
     */
    public void setRecordData() {
        // Stamped once per recording in beginRecording and read through getRecordData when a save
        // is confirmed.
        recordData = DateUtil.getCurrentRecordingData(System.currentTimeMillis());
    }
}
