/*
 * Renders a list of EntityItem rows: each row shows a title, a description cut to a fixed length
 * and an image fetched through AsyncImageLoader. Rows alternate between two layouts by position
 * parity, and getViewTypeCount reports two types so the list only recycles a view into a row of
 * the same type. Image views are tagged with their URL, so the loader's callback can look the view
 * up in the ListView and only draw into a row that still shows that URL. hotList is the only data
 * read for rows; addMoreData grows it in place, while setList swaps it without refreshing.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoader;
import com.lordanix.xhxw.util.AsyncImageLoader.ImageCallback;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    /**
     * Backs every row and id; it is the caller's own list object, so appends here are visible to
     * the caller too.
     */
    List<EntityItem> hotList;
    List<EntityItem> topList;

    ListView listView;
    Context context;
    private AsyncImageLoader asyncImageLoader;
    private static final String TAG = "HomeListAdapter";
    /**
     * Type values must stay in the range 0 to VIEW_TYPE_COUNT - 1, because the framework uses them
     * to index its recycle pools.
     */
    final int VIEW_TYPE_1 = 0;
    final int VIEW_TYPE_2 = 1;
    final int VIEW_TYPE_COUNT = 2;

    public HomeListAdapter(Context con, List<EntityItem> _hotList,
            List<EntityItem> _topList, ListView listView) {
        this.hotList = _hotList;
        this.context = con;
        this.topList = _topList;
        this.listView = listView;
        asyncImageLoader = new AsyncImageLoader();
    }

    /**
     * Appends in place, then notifies so the list re-queries getCount and redraws with the new
     * rows.
     */
    public void addMoreData(List<EntityItem> _list) {
        hotList.addAll(_list);// 更新数据集
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return hotList.size();
    }

    /**
     * Returns the boxed position, not the entity; code that needs the EntityItem must go through
     * getList().
     */
    public Object getItem(int index) {
        return index;
    }

    public long getItemId(int position) {
        // Ids come from the entity rather than the position, so an id keeps following its item.
        return hotList.get(position).getEntityItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get VIEW_TYPE_2 (home_list_item) and odd ones VIEW_TYPE_1
        // (home_list_item2); for example, rows 0, 1, 2 use home_list_item, home_list_item2,
        // home_list_item.
        return position % 2 == 0 ? VIEW_TYPE_2 : VIEW_TYPE_1;
    }

    public List<EntityItem> getList() {
        return hotList;
    }

    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        int view_type = getItemViewType(index);

        // A recycled view always comes from the same type pool, so its tag is a ViewHolder whose
        // views match this layout; both layouts must define all three ids.
        if (view == null) {
            Log.d(TAG, " " + "convertView is NULL");
            switch (view_type) {
                case VIEW_TYPE_1:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.home_list_item2, null);
                    Log.d(TAG, "convertView is NULL,view_type=0");
                    break;
                case VIEW_TYPE_2:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.home_list_item, null);
                    Log.d(TAG, "convertView is NULL,view_type=1");
                    break;
            }
            holder = new ViewHolder();
            holder.pic = (ImageView) view.findViewById(R.id.home_item_img);
            holder.title = (TextView) view.findViewById(R.id.home_item_title);
            holder.desc = (TextView) view.findViewById(R.id.home_item_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EntityItem item = hotList.get(index);
        holder.title.setText(item.getEntityName());
        String desc;
        // A 40-character description becomes its first 33 characters plus "..."; one of 32
        // characters or fewer, or null, is passed through unchanged.
        if (item.getEntityDesc() != null && item.getEntityDesc().length() > 32) {
            desc = item.getEntityDesc().substring(0, 33) + "...";
        } else {
            desc = item.getEntityDesc();
        }
        holder.desc.setText(desc);
        String url = item.getEntityImgUrl();
        if (url == null || "".equals(url)) {
            // Clears any URL tag left on a recycled view, so a late callback for the row's
            // previous image cannot find it and overwrite the placeholder.
            holder.pic.setTag(null);
            holder.pic.setImageResource(R.drawable.default_pic);
        } else {
            // The URL tag is the key imageLoaded uses to find this view; once the row is rebound
            // to another URL, the lookup no longer matches it.
            holder.pic.setTag(url);
            Bitmap bitmap = asyncImageLoader.loadBitmap(url,
                    new ImageCallback() {

                        public void imageLoaded(Bitmap imageBitmap,
                                String imageUrl) {
                            // Searches the whole ListView, so a null result means no row currently
                            // shows this URL and the bitmap is dropped.
                            ImageView imageViewByTag = (ImageView) listView
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                if (imageBitmap != null) {
                                    imageViewByTag.setImageBitmap(imageBitmap);
                                    // Fades the freshly loaded image in from 10% to full opacity
                                    // over 1000 ms.
                                    AlphaAnimation aa = new AlphaAnimation(0.1f,
                                            1.0f);
                                    aa.setDuration(1000L);
                                    imageViewByTag.startAnimation(aa);
                                } else {
                                    imageViewByTag
                                            .setImageResource(R.drawable.default_pic);
                                }
                            }
                        }
                    });

            // A non-null return is used at once; otherwise the placeholder stays until imageLoaded
            // finds the view.
            if (bitmap == null) {
                holder.pic.setImageResource(R.drawable.default_pic);
            } else {
                holder.pic.setImageBitmap(bitmap);
            }
        }
        return view;
    }

    /**
     * Caches the three child lookups so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView pic;
        TextView title;
        TextView desc;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * refresh the adapter itself.
     */
    public void setList(List<EntityItem> _list) {
        this.hotList = _list;
    }
}
