/*
 * Wraps the API 16 View.postOnAnimation call, which runs a task on the next animation frame.
 */
package com.lordanix.xhxw.ui.ui.picShow;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
