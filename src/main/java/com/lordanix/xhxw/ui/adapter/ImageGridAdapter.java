/*
 * Backs an image GridView with one cell per Image plus a trailing "more" cell. The last position
 * (getCount() - 1) is the extra cell in getCount, getItemId and getItemViewType alike, and getView
 * only reads list entries for earlier positions. Normal cells show a title cut to 12 characters
 * and a picture loaded through AsyncImageLoader, whose callback finds the cell again by its URL
 * tag. Two view types with separate holders let recycled views keep the holder their layout needs.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoader;
import com.lordanix.xhxw.util.AsyncImageLoader.ImageCallback;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list object; addMoreData mutates it in place.
     */
    private List<Image> list;
    private GridView gridView;
    private AsyncImageLoader asyncImageLoader;
    private static final String TAG = "ImageGridAdapter";
    final int VIEW_TYPE_1 = 0;
    final int VIEW_TYPE_2 = 1;
    final int VIEW_TYPE_COUNT = 2;

    public ImageGridAdapter(Context context, List<Image> list,
            GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
        asyncImageLoader = new AsyncImageLoader();
    }

    public void addMoreData(List<Image> _list) {
        // After the append, notifying recomputes getCount, so the "more" cell shifts to the end.
        list.addAll(_list);// 更新数据集
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // For example, 3 images give a count of 4, with position 3 as the "more" cell; an empty
        // list gives 1.
        return list.size() + 1;// 末尾多出一项用于显示“更多”
    }

    public Object getItem(int position) {
        // Valid only for positions below list.size(); the trailing cell has no Image.
        return list.get(position);
    }

    public long getItemId(int position) {
        // The extra cell's id is -1; all other cells use their position.
        if (position == this.getCount() - 1) {
            return -1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position, i.e. list.size(), gets VIEW_TYPE_2.
        return position >= this.getCount() - 1 ? VIEW_TYPE_2 : VIEW_TYPE_1;
    }

    public List<Image> getList() {
        return list;
    }

    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int view_type = getItemViewType(index);

        // Each new view stores the holder that matches its type, and the else branch relies on
        // that pairing when it casts the tag.
        if (view == null) {
            Log.d(TAG, " " + "convertView is NULL");
            switch (view_type) {
                case VIEW_TYPE_1:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.img_list_item, null);
                    holder1 = new ViewHolder1();
                    holder1.img = (ImageView) view
                            .findViewById(R.id.img_list_img);
                    holder1.title = (TextView) view
                            .findViewById(R.id.img_list_item_desc);
                    view.setTag(holder1);
                    Log.d(TAG, "convertView is NULL,view_type=0");
                    break;
                case VIEW_TYPE_2:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.img_list_item_more, null);
                    holder2 = new ViewHolder2();
                    holder2.img = (ImageView) view
                            .findViewById(R.id.img_list_img);
                    view.setTag(holder2);
                    Log.d(TAG, "convertView is NULL,view_type=1");
                    break;
                default:
                    break;
            }
        } else {
            // Views are recycled only within a type pool, so the cast always matches the layout.
            switch (view_type) {
                case VIEW_TYPE_1:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case VIEW_TYPE_2:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (view_type) {
            case VIEW_TYPE_1:
                Image image = (Image) getItem(index);
                String imageDesc = "";
                if (image.getImageTitle() != null) {
                    // Titles longer than 12 characters are cut to 12 with no ellipsis; a null
                    // title leaves the text empty.
                    if (image.getImageTitle().length() > 12) {
                        imageDesc = image.getImageTitle().substring(0, 12);
                    } else {
                        imageDesc = image.getImageTitle();
                    }
                }
                holder1.title.setText(imageDesc);
                String url = image.getImageUrl();
                if (url == null || "".equals(url)) {
                    // Clears a stale URL tag, so a late load for the cell's previous image cannot
                    // find this cell.
                    holder1.img.setTag(null);
                    holder1.img.setImageResource(R.drawable.picture_default);
                } else {
                    // This tag is what imageLoaded searches the GridView for; a cell rebound to
                    // another URL is skipped.
                    holder1.img.setTag(url);
                    Bitmap bitmap = asyncImageLoader.loadBitmap(url,
                            new ImageCallback() {

                                public void imageLoaded(Bitmap imageBitmap,
                                        String imageUrl) {
                                    ImageView imageViewByTag = (ImageView) gridView
                                            .findViewWithTag(imageUrl);
                                    if (imageViewByTag != null) {
                                        // Fades a loaded image in from 10% to full opacity over
                                        // 1000 ms; a null bitmap restores the placeholder.
                                        if (imageBitmap != null) {
                                            imageViewByTag
                                                    .setImageBitmap(imageBitmap);
                                            AlphaAnimation aa = new AlphaAnimation(
                                                    0.1f, 1.0f);
                                            aa.setDuration(1000L);
                                            imageViewByTag.startAnimation(aa);
                                        } else {
                                            imageViewByTag
                                                    .setImageResource(R.drawable.picture_default);
                                        }
                                    }
                                }
                            });

                    // A bitmap returned directly is used at once; otherwise the placeholder shows
                    // until the callback.
                    if (bitmap == null) {
                        holder1.img.setImageResource(R.drawable.picture_default);
                    } else {
                        holder1.img.setImageBitmap(bitmap);
                    }
                }
                break;
            case VIEW_TYPE_2:
                holder2.img.setImageResource(R.drawable.picture_more);
                // When the list is empty the lone "more" cell is hidden.
                if (list == null || list.size() < 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        return view;
    }

    public void setList(List<Image> _list) {
        // Swaps the reference without notifying; the caller has to refresh the grid.
        this.list = _list;
    }

    final private class ViewHolder1 {
        ImageView img;
        TextView title;
    }

    final private class ViewHolder2 {
        ImageView img;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

}
