/*
 * Backs a paid-gallery GridView with one cell per EntityItem and one extra trailing "more" cell.
 * getCount, getItemId and getItemViewType all treat position getCount() - 1 as that extra cell,
 * and getView only calls getItem for earlier positions, so list.get never receives the extra
 * index. Each normal cell shows a name cut to 12 characters, an image loaded through
 * AsyncImageLoader and matched back to its view by URL tag, and a play icon when the entity's mark
 * equals 1. getViewTypeCount reports two types, which keeps the two holder kinds from being mixed
 * up when views are recycled.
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

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoader;
import com.lordanix.xhxw.util.AsyncImageLoader.ImageCallback;

import java.util.List;

/** 付费图库 */
public class ImageFeeGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller: addMoreData appends to this same object.
     */
    private List<EntityItem> list;
    private GridView gridView;
    private AsyncImageLoader asyncImageLoader;
    private static final String TAG = "ImageGridAdapter";
    final int VIEW_TYPE_1 = 0;
    final int VIEW_TYPE_2 = 1;
    final int VIEW_TYPE_COUNT = 2;

    public ImageFeeGridAdapter(Context context, List<EntityItem> list,
                               GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
        asyncImageLoader = new AsyncImageLoader();
    }

    public void addMoreData(List<EntityItem> _list) {
        // Appends in place and notifies; the "more" cell moves to the new last position because
        // getCount is recomputed.
        list.addAll(_list);// 更新数据集
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // With 5 items this returns 6: positions 0 to 4 are entities and position 5 is the "more"
        // cell. An empty list still yields 1.
        return list.size() + 1;// 末尾多出一项用于显示“更多”
    }

    public Object getItem(int position) {
        // Only valid for positions below list.size(); the trailing position has no entity behind
        // it.
        return list.get(position);
    }

    public long getItemId(int position) {
        // The "more" cell reports id -1 so it can be told apart from entity cells, which use their
        // position as id.
        if (position == this.getCount() - 1) {
            return -1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the last index is the "more" type; with 5 items, only position 5
        // qualifies.
        return position >= this.getCount() - 1 ? VIEW_TYPE_2 : VIEW_TYPE_1;
    }

    public List<EntityItem> getList() {
        return list;
    }

    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int view_type = getItemViewType(index);

        // New views get a holder that matches their type; tag and type are set together, so the
        // cast in the else branch lines up.
        if (view == null) {
            Log.d(TAG, " " + "convertView is NULL");
            switch (view_type) {
                case VIEW_TYPE_1:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.img_list_fee_item, null);
                    holder1 = new ViewHolder1();
                    holder1.img = (ImageView) view
                            .findViewById(R.id.img_list_img);
                    holder1.title = (TextView) view
                            .findViewById(R.id.img_list_item_desc);
                    holder1.imgPlay = (ImageView) view
                            .findViewById(R.id.img_paly);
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
            // The framework only recycles a view from the same type pool, so the tag is the holder
            // kind cast here.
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
                EntityItem image = (EntityItem) getItem(index);
                String imageDesc = "";
                if (image.getEntityName() != null) {
                    // Names longer than 12 characters keep only their first 12, with no ellipsis;
                    // a null name shows as empty text.
                    if (image.getEntityName().length() > 12) {
                        imageDesc = image.getEntityName().substring(0, 12);
                    } else {
                        imageDesc = image.getEntityName();
                    }
                }
                holder1.title.setText(imageDesc);
                String url = image.getEntityImgUrl();
                if (url == null || "".equals(url)) {
                    // Clears a stale URL tag, so a pending load for the cell's previous item
                    // cannot overwrite this placeholder.
                    holder1.img.setTag(null);
                    holder1.img.setImageResource(R.drawable.picture_default);
                } else {
                    // The URL tag lets the callback find this cell in the GridView; once the cell
                    // is rebound to another URL, the lookup misses it.
                    holder1.img.setTag(url);
                    Bitmap bitmap = asyncImageLoader.loadBitmap(url,
                            new ImageCallback() {

                                public void imageLoaded(Bitmap imageBitmap,
                                                        String imageUrl) {
                                    // A null result means no visible cell still shows this URL, so
                                    // the loaded bitmap is simply not drawn.
                                    ImageView imageViewByTag = (ImageView) gridView
                                            .findViewWithTag(imageUrl);
                                    if (imageViewByTag != null) {
                                        if (imageBitmap != null) {
                                            imageViewByTag
                                                    .setImageBitmap(imageBitmap);
                                            AlphaAnimation aa = new AlphaAnimation(
                                                    0.1f, 1.0f);
                                            aa.setDuration(1000L);
                                            imageViewByTag.startAnimation(aa);
                                        } else {
                                            // A failed load (null bitmap) falls back to the same
                                            // placeholder as an empty URL.
                                            imageViewByTag
                                                    .setImageResource(R.drawable.picture_default);
                                        }
                                    }
                                }
                            });

                    // A bitmap returned directly is shown at once; otherwise the placeholder stays
                    // until the callback runs.
                    if (bitmap == null) {
                        holder1.img.setImageResource(R.drawable.picture_default);
                    } else {
                        holder1.img.setImageBitmap(bitmap);
                    }
                }
                // The mark has to be non-null, because intValue is called on it; only the value 1
                // shows the play overlay.
                if (image.getEntityItemMark().intValue() == 1) {
                    holder1.imgPlay.setVisibility(View.VISIBLE);
                } else {
                    holder1.imgPlay.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_2:
                holder2.img.setImageResource(R.drawable.picture_more);
                // With an empty list the grid still has one cell, the "more" cell, and it is
                // hidden so the grid looks empty.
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

    public void setList(List<EntityItem> _list) {
        // Replaces the list without notifying the grid; the caller has to refresh it.
        this.list = _list;
    }

    /**
     * Holder for entity cells: the image, the shortened title and the play overlay.
     */
    final private class ViewHolder1 {
        ImageView img;
        TextView title;
        ImageView imgPlay;
    }

    /**
     * Holder for the trailing "more" cell, which only needs its image.
     */
    final private class ViewHolder2 {
        ImageView img;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

}
