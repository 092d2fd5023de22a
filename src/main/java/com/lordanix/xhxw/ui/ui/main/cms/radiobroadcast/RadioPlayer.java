package com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Chronometer;
import android.widget.SeekBar;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.db.ReadRadioDB;
import com.lordanix.xhxw.ui.db.dao.ReadRadioDao;
import com.lordanix.xhxw.ui.ui.main.cms.radiostation.DataRadioBroadcaseNew;
import com.lordanix.xhxw.ui.util.LogUtil;

import java.util.List;

/**
 * 电台播放器: one MediaPlayer shared by the radio screens. It plays the current item's audio (a
 * url or a local file), moves the seek bar and the play time given to it, and tells the screens'
 * handlers what happened: what 0 播放, 1 暂停, 2 播放结束, 3 播放结束 (the list plays the next one
 * through nextPlay). A programme heard to its end is marked read (ReadRadioDB).
 */
public class RadioPlayer {

    private static final String TAG = RadioPlayer.class.getSimpleName();

    private static final int MSG_PLAY = 0;
    private static final int MSG_PAUSE = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_FINISH_NEXT = 3;

    /** 进度刷新间隔 (ms) */
    private static final int PROGRESS_INTERVAL = 1000;

    public MediaPlayer mediaPlayer;

    private Handler handlerList;
    private Handler handlerPlay;
    private Handler handlerRecord;
    private SeekBar seekBar;
    private Chronometer tvPlayTime;

    private List<DataRadioBroadcaseNew> listData;
    private DataRadioBroadcaseNew curDataRadioBroadcast;
    private int curIndex;

    /** 当前音频地址 */
    private String url;
    /** Prepared: start, pause and seek may be called. */
    private boolean prepared;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                progressHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public RadioPlayer() {
        createPlayer();
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressHandler.removeCallbacks(progressTask);
                if (curDataRadioBroadcast != null && !TextUtils.isEmpty(curDataRadioBroadcast.getDocID())) {
                    ReadRadioDB.saveNews(App.CONTEXT,
                            new ReadRadioDao(curDataRadioBroadcast.getDocID(), System.currentTimeMillis()));
                }
                send(MSG_FINISH_NEXT);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.w(TAG, "播放出错 " + what + "/" + extra + ": " + url);
                prepared = false;
                progressHandler.removeCallbacks(progressTask);
                mp.reset();
                send(MSG_FINISH);
                return true;
            }
        });
    }

    /** Plays the audio at the url (or file path) from its start. */
    public void playUrl(String url) {
        this.url = url;
        prepared = false;
        progressHandler.removeCallbacks(progressTask);
        if (mediaPlayer == null) {
            createPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            mediaPlayer.reset();
            send(MSG_FINISH);
        }
    }

    private void start() {
        mediaPlayer.start();
        send(MSG_PLAY);
        progressHandler.removeCallbacks(progressTask);
        progressHandler.post(progressTask);
    }

    /** 暂停: start again with onResumePlay. */
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            progressHandler.removeCallbacks(progressTask);
            updateProgress();
            send(MSG_PAUSE);
        }
    }

    /** 继续播放: the paused (or finished) audio plays on; a stopped one plays again from its start. */
    public void onResumePlay() {
        if (mediaPlayer != null && prepared) {
            if (!mediaPlayer.isPlaying()) {
                start();
            }
        } else if (!TextUtils.isEmpty(url)) {
            playUrl(url);
        }
    }

    /** 停止: the current item stays, a tap plays it again from its start. */
    public void stop() {
        if (mediaPlayer != null && !TextUtils.isEmpty(url)) {
            prepared = false;
            progressHandler.removeCallbacks(progressTask);
            mediaPlayer.reset();
            send(MSG_PAUSE);
        }
    }

    /** 释放播放器; the next playUrl makes a new one. */
    public void OnRelease() {
        progressHandler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放下一条 of the list after the current item; at the end of the list, or when continuous play
     * is off (RadioBroadcastSettingActivity), playing ends (what 2).
     */
    public void nextPlay() {
        int next = getIndexByList(curIndex, getAudioid()) + 1;
        if (next <= 0 || listData == null || next >= listData.size()
                || !RadioBroadcastSettingActivity.isPlayNext(App.CONTEXT)) {
            send(MSG_FINISH);
            return;
        }
        curIndex = next;
        curDataRadioBroadcast = listData.get(next);
        playUrl(curDataRadioBroadcast.getM4v());
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** docID of the current item, or null. */
    public String getAudioid() {
        return curDataRadioBroadcast == null ? null : curDataRadioBroadcast.getDocID();
    }

    /**
     * The index of the item with that docID in the list: index itself when the item is there, else
     * where it is found, else -1.
     */
    public int getIndexByList(int index, String docId) {
        if (listData == null || docId == null) {
            return -1;
        }
        if (index >= 0 && index < listData.size() && docId.equals(listData.get(index).getDocID())) {
            return index;
        }
        for (int i = 0; i < listData.size(); i++) {
            if (docId.equals(listData.get(i).getDocID())) {
                return i;
            }
        }
        return -1;
    }

    private void updateProgress() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null && duration > 0) {
            seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
        }
        if (tvPlayTime != null) {
            tvPlayTime.setBase(SystemClock.elapsedRealtime() - position);
        }
    }

    private void send(int what) {
        for (Handler handler : new Handler[] { handlerList, handlerPlay, handlerRecord }) {
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }
    }

    /** The seek bar that shows the progress of the current item. */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        updateProgress();
    }

    /** The chronometer that shows the play time. */
    public void setTvPlayTime(Chronometer tvPlayTime) {
        this.tvPlayTime = tvPlayTime;
        updateProgress();
    }

    /** The programme list's handler. */
    public void setHandlerList(Handler handlerList) {
        this.handlerList = handlerList;
    }

    /** The radio home's handler. */
    public void setHandlerPlay(Handler handlerPlay) {
        this.handlerPlay = handlerPlay;
    }

    /** The recorder's handler. */
    public void setHandlerRecord(Handler handlerRecord) {
        this.handlerRecord = handlerRecord;
    }

    /** The list nextPlay goes through. */
    public void setListData(List<DataRadioBroadcaseNew> listData) {
        this.listData = listData;
    }

    public DataRadioBroadcaseNew getCurDataRadioBroadcast() {
        return curDataRadioBroadcast;
    }

    public void setCurDataRadioBroadcast(DataRadioBroadcaseNew curDataRadioBroadcast) {
        this.curDataRadioBroadcast = curDataRadioBroadcast;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }
}
