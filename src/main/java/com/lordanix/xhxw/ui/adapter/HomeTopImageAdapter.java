/*
 * Feeds a Gallery with one full-width ImageView per EntityItem, sizing each image to half of the
 * screen width. Images come from AsyncImageLoader: a bitmap it returns directly is shown at once,
 * and otherwise a large placeholder stays until the callback finds the view again by its URL tag
 * inside the Gallery. The entity list is shared with the caller and grows through addMoreData.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoader;
import com.lordanix.xhxw.util.AsyncImageLoader.ImageCallback;

import java.util.List;

public class HomeTopImageAdapter extends BaseAdapter {
    Context context;
    List<EntityItem> list;
    Gallery gallery;
    ViewFlipper viewFlipper;
    private AsyncImageLoader asyncImageLoader;

    public HomeTopImageAdapter(Context con, List<EntityItem> _list,
            Gallery gallery, ViewFlipper _viewFlipper) {
        this.list = _list;
        this.context = con;
        this.gallery = gallery;
        this.viewFlipper = _viewFlipper;
        asyncImageLoader = new AsyncImageLoader();
    }

    public void addMoreData(List<EntityItem> _list) {
        // Appends into the caller's list in place and then refreshes the Gallery.
        list.addAll(_list);// 更新数据集
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int index) {
        return index;
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted before a given
        // position.
        return position;
    }

    public List<EntityItem> getList() {
        return list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns ImageViews, so any recycled view
        // is one of its own.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 放大显示图片
            WindowManager wm = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE));

            Display display = wm.getDefaultDisplay();
            // The height is width / 300 * 150, i.e. half the width: a 720 px wide display gives
            // 360.0, which is truncated to 360. This runs only when a view is created, so recycled
            // views keep their first size.
            float hpContent =  ( (display.getWidth()) / 300.0f) * 150;
            int imgHeight =(int)hpContent;
            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, imgHeight);
            imageView.setLayoutParams(lp);
        }
        EntityItem item = list.get(position);
        String url = item.getEntityImgUrl();
        if (url == null || "".equals(url)) {
            // Removes a stale URL tag from a recycled view, so an earlier load cannot land on an
            // item that has no image.
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.picture_default_big);
        } else {
            imageView.setTag(url);
            Bitmap bitmap = asyncImageLoader.loadBitmap(url,
                    new ImageCallback() {

                        public void imageLoaded(Bitmap imageBitmap,
                                String imageUrl) {
                            // Looks the view up by URL across the Gallery; a null bitmap leaves
                            // the placeholder in place, and no fade is applied.
                            ImageView imageViewByTag = (ImageView) gallery
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                if (imageBitmap != null) {
                                    imageViewByTag.setImageBitmap(imageBitmap);
                                }
                            }
                        }
                    });
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.picture_default_big);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
        return imageView;
    }

    public void setList(List<EntityItem> _list) {
        // Swaps the reference without notifying the Gallery; the caller has to refresh it.
        this.list = _list;
    }

}
