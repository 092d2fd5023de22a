/*
 * Implements press-back-twice-to-exit. The first back press shows a tip and stamps the time in a
 * static field shared by every activity. A second press within two seconds finishes the activity
 * and pops the rest from the screen stack.
 */
package com.lordanix.xhxw.ui.util;

import android.view.KeyEvent;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.ScreenManager;

public class AppExitUtil
{

    private static long mExitTime = 0;

    public static boolean onKeyUp(BaseActivity activity, int keyCode, KeyEvent event)
    {
        boolean res = false;

        switch (event.getKeyCode())
        {

            case KeyEvent.KEYCODE_BACK:
                // The test is strictly greater, so a press exactly 2000 ms after the tip still
                // exits. For example, a tip at 10000 and a press at 12000 exits.
                if ((System.currentTimeMillis() - mExitTime) > 2000)
                {
                    int tipid = R.string.app_exit_tip;
                    activity.showToast(tipid);
                    mExitTime = System.currentTimeMillis();
                }
                else
                {
                    activity.gotoHome = false;
                    activity.finish();
                    ScreenManager.getScreenManager().popAllActivityExceptOne();
                }
                res = true;
                break;

        }

        return res;
    }

}
