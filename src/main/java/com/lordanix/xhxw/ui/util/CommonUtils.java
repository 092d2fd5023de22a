/*
 * Groups static helpers: click debouncing through one shared timestamp, a private formatter for
 * the size of the external cache directory, and a splitter that takes the file name from a path.
 */
package com.lordanix.xhxw.ui.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * @ClassName: CommonUtils
 * @Description:一些杂乱的方法放这里
 */
public class CommonUtils
{
    /**
     * This field is static, so every caller of isFastDoubleClick shares one window. A click on one
     * button can make a quick click on another count as fast.
     */
    private static long lastClickTime;

    /**
     * 是否频繁点击按钮，点击间隔小于800毫秒
     * 
     * @return
     */
    public static boolean isFastDoubleClick()
    {
        return isFastDoubleClick(800);
    }

    /**
     * 是否频繁点击按钮，间隔timeInterval时间
     * 
     * @return
     */
    public static boolean isFastDoubleClick(int timeInterval)
    {
        long time = System.currentTimeMillis();
        //当前点击时间-上次点击时间
        long timeD = time - lastClickTime;
        // The stamp starts at 0, so the first call passes. Rejected clicks don't move the stamp.
        // With 800 ms, clicks at 1000, 1500 and 1900 return false, true and false. A non-positive
        // gap, such as after a clock step back, counts as not fast.
        if (0 < timeD && timeD < timeInterval)
        {
            Log.e("CommonUtils-->isFastDoubleClick", "点击过快");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取缓存文件大小
     * 
     * @param context
     * @return
     */
    private String getCacheSize(Context context)
    {
        String str = "";
        File localFile = context.getExternalCacheDir();
        try
        {
            if ((localFile != null))
            {
                String cachePath = localFile.getPath() + "/";
                File cacheFile = new File(cachePath);
                if (cacheFile.exists())
                {
                    long size = 0;
                    // A directory goes through getFileSize and a single file through getFileSizes.
                    // Any exception falls back to "0K".
                    if (cacheFile.isDirectory())
                    {
                        size = FileSizeUtil.getFileSize(cacheFile);
                    } else
                    {
                        size = FileSizeUtil.getFileSizes(cacheFile);
                    }
                    str = FileSizeUtil.formetFileSize(size);
                    return str;
                }
                else return "0K";
            }
            else return "0K";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "0K";
    }
    
    /**
     * 获取当前的文件的名字
     */
    public static String getFileName(String filepath){
        // With no slash, lastIndexOf gives -1, so the whole string is returned. A trailing slash
        // yields an empty name: "a/b/" gives "".
        int pos = filepath.lastIndexOf("/");
        return filepath.substring(pos+1);
    }
}
