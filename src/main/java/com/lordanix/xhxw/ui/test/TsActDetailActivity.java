/*
 * Opens ForeignLanguageHomeActivity about one second after this activity is created or restarted,
 * then finishes itself. The delay is a message posted to a Handler. onStop cancels any message
 * still waiting, and onRestart posts a new one.
 */
package com.lordanix.xhxw.ui.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;

/**
 * 跳转的activity
 */
public class TsActDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delay is 1 * 1000 ms, one second; what 0 selects is handled in handleMessage.
        mLanguageHandler.sendEmptyMessageDelayed(0, 1 * 1000);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLanguageHandler.sendEmptyMessageDelayed(0, 1 * 1000);
    }

    @Override
    protected void onStop() {
        // Removing what 0 here stops a jump queued before the stop from firing while the activity
        // is not visible.
        mLanguageHandler.removeMessages(0);
        super.onStop();
    }

    /**
     * 延迟跳转到外语首页
     */
    private Handler mLanguageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    System.gc();
                    Intent it = new Intent(TsActDetailActivity.this,
                            ForeignLanguageHomeActivity.class);
                    startActivity(it);
                    // Finishing after the start keeps this screen off the back stack.
                    TsActDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
