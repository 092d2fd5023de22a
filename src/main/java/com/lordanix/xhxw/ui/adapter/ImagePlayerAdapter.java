/*
 * Feeds a Gallery of full images, one ImageView per ImageDetail, decoding each one from the SD
 * image cache directory. The caller passes in two maps it keeps sharing: statusMap says, per
 * position, whether the image is still pending, and dataCache holds soft references to decoded
 * bitmaps keyed by position. getView reuses a cached bitmap when it is still alive and not
 * recycled; otherwise it decodes the file and stores the result. notifyDataSetChanged(int) records
 * an index and then refreshes the views.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.ImageDetail;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoaderByStrongRef;
import com.lordanix.xhxw.util.BitmapDecoder;
import com.lordanix.xhxw.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePlayerAdapter extends BaseAdapter {
    private Context context;
    private List<ImageDetail> list;
    private BitmapDecoder bitmapDecoder;
    /**
     * Owned by the caller and keyed by position; soft references let the bitmaps be reclaimed
     * under memory pressure.
     */
    private HashMap<Integer, SoftReference<Bitmap>> dataCache;
    /**
     * Every displayed position needs an entry, because the value is unboxed to int in getView.
     */
    private Map<Integer, Integer> statusMap;
    private AsyncImageLoaderByStrongRef asyncImageLoader;
    private Gallery gallery;
    private int select = 0;

    public ImagePlayerAdapter(Context context, List<ImageDetail> list,
                              BitmapDecoder bitmapDecoder,
                              HashMap<Integer, SoftReference<Bitmap>> dataCache,
                              Gallery gallery, Map<Integer, Integer> statusMap) {
        this.context = context;
        this.list = list;
        this.bitmapDecoder = bitmapDecoder;
        this.dataCache = dataCache;
        this.gallery = gallery;
        this.statusMap = statusMap;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<ImageDetail> getList() {
        return list;
    }

    public View getView(int index, View view, ViewGroup parent) {
        ImageView imageView = (ImageView) view;
        if (imageView == null) {
            imageView = new ImageView(context);
        }

        ImageDetail imageDetail = (ImageDetail) getItem(index);
        final String imgUrl = imageDetail.getImageUrl();
        // 状态为0表示该位置仍在等待，显示等待图片
        int defaultShow = statusMap.get(index);
        if (defaultShow == 0) {
            imageView.setImageResource(R.drawable.loading);
        } else {// 加载图片
            if (imgUrl == null || "".equals(imgUrl)) {
                imageView.setImageResource(R.drawable.default_pic);
            } else {
                // 绝对路径
                int startIndex = imgUrl.lastIndexOf('/');
                int endIndex = imgUrl.length();
                String imgName = imgUrl.substring(startIndex + 1, endIndex);
                String filePath = Constants.SD_CACHE_IMAGE_PATH + imgName;
                SoftReference<Bitmap> softReference = dataCache.get(index);
                Bitmap bitmap = null;
                if (softReference != null) {
                    // The soft reference may already be cleared, in which case bitmap stays null
                    // and the file is decoded again.
                    bitmap = softReference.get();
                }
                // 判断文件是否存在SD；
                if (FileUtils.isFileExist(filePath)) {
                    // A recycled bitmap can no longer be drawn, so it is treated like a cache
                    // miss.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Bitmap tmpBitmap= bitmapDecoder.getPhotoItem(filePath,
                                480,
                                800);
                        imageView.setImageBitmap(tmpBitmap);
                        // Replaces any dead entry, so later calls for this position can skip
                        // decoding.
                        dataCache.put(index, new SoftReference<Bitmap>(tmpBitmap));
                    }
                } else {
                    // With no cached file, the default picture is shown even though the status
                    // says the image is ready.
                    imageView.setImageResource(R.drawable.default_pic);

                }
            }
        }

        // setAdjustViewBounds(true) is what lets the 200-pixel maximum height apply; both run on
        // every bind, including recycled views.
        imageView.setMaxHeight(200);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    public void setList(List<ImageDetail> _list) {
        this.list = _list;
    }

    public void notifyDataSetChanged(int index) {
        // Stores the selected index before the usual refresh.
        this.select = index;
        super.notifyDataSetChanged();
    }
}
