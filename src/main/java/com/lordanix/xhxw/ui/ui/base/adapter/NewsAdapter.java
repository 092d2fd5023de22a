/*
 * Builds the list rows for news items, choosing a row view by each item's show type and, for types
 * it does not recognise, by its list style. getView builds a new row only when there is no
 * recycled view, or when the recycled view's tag (the list style it was built for) disagrees with
 * the current item on whether the style is 3. It then tags the view and fills it through the
 * matching setData. Multi-image rows get the constructor's click listener and are told whether
 * they start or end a run of adjacent multi-image items.
 */
package com.lordanix.xhxw.ui.ui.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordanix.xhxw.ui.model.New;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.ui.base.view.NewItem;
import com.lordanix.xhxw.ui.ui.base.view.NewsAdvertiseItem;
import com.lordanix.xhxw.ui.ui.base.view.NewsAudioItem;
import com.lordanix.xhxw.ui.ui.base.view.NewsMultiHorizontalItem;
import com.lordanix.xhxw.ui.ui.base.view.NewsSmallVideoItem;
import com.lordanix.xhxw.ui.ui.base.view.PhotoSingleItem;
import com.lordanix.xhxw.ui.ui.base.view.VideoSingleItem;

public class NewsAdapter extends BaseAdapter<New> {

    /**
     * Attached to every multi-image row this adapter creates, in both the type 1 and the style 3
     * branches.
     */
    private NewsMultiHorizontalItem.OnMultiImgOnClickListener multiImgClickListener;

    public NewsAdapter(Context context, NewsMultiHorizontalItem.OnMultiImgOnClickListener listener) {
        super(context);
        multiImgClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        New data = getItem(position);
        int itemViewType = getItemViewType(position);

        // The tag cast assumes every recycled view was tagged below. Within one view type, only
        // the default branch can yield different classes, so a mismatch forces a rebuild. For
        // example, tag 3 with new style 5 builds a plain row instead of wrongly casting a
        // multi-image row.
        if (convertView == null
                || isViewTypeMismatch(((Integer) convertView.getTag()).intValue(), data.getListStyle())) {
            switch (itemViewType) {
                case 1:
                    convertView = new NewsMultiHorizontalItem(mContext);
                    ((NewsMultiHorizontalItem) convertView).setOnMultiImgOnClickListener(multiImgClickListener);
                    break;

                case 2:
                    convertView = new PhotoSingleItem(mContext);
                    break;

                case 3:
                    convertView = new VideoSingleItem(mContext);
                    break;

                case 4:
                    convertView = new NewsAudioItem(mContext);
                    break;
                case 6:
                    convertView = new NewsSmallVideoItem(mContext);
                    break;
                case 7:
                    convertView = new NewsAdvertiseItem(mContext);
                    break;
                default:

                    // Default covers show types 0 and 5 and anything above 7: list style 3 gives a
                    // multi-image row, and any other style gives a plain row.
                    if (data.getListStyle() == 3) {
                        convertView = new NewsMultiHorizontalItem(mContext);
                        ((NewsMultiHorizontalItem) convertView)
                                .setOnMultiImgOnClickListener(multiImgClickListener);
                    } else {
                        convertView = new NewItem(mContext);
                    }
                    break;
            }

            //设置TAG,根据数据动态变化
            convertView.setTag(Integer.valueOf(data.getListStyle()));
        }

        // Must mirror the creation switch so that each cast matches the view that was built or
        // reused.
        switch (itemViewType) {
            case 1:
                ((NewsMultiHorizontalItem) convertView).setData(data,
                        isEdgeOfMultiGroup(position, true), isEdgeOfMultiGroup(position, false));
                break;

            case 2:
                ((PhotoSingleItem) convertView).setData(data);
                break;

            case 3:
                ((VideoSingleItem) convertView).setData(data);
                break;

            case 4:
                ((NewsAudioItem) convertView).setData(data);
                break;
            case 6:
                ((NewsSmallVideoItem) convertView).setData(data);
                break;
            case 7:
                ((NewsAdvertiseItem) convertView).setData(data);
                break;
            default:
                if (data.getListStyle() == 3) {
                    ((NewsMultiHorizontalItem) convertView).setData(data,
                            isEdgeOfMultiGroup(position, true),
                            isEdgeOfMultiGroup(position, false));
                } else {
                    ((NewItem) convertView).setData(data);
                }
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).getShowType();
        // Show types above 7 fold into 0 to stay within the 8 types declared in getViewTypeCount,
        // so 9 becomes 0.
        return type > 7 ? 0 : type;
    }

    /**
     * 页面里item的布局类型数目 getViewTypeCount
     *
     * @return int
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * item布局是否需要切换
     *
     * @return Boolean 类型
     */
    private boolean isViewTypeMismatch(int oldType, int newType) {
        // Only whether a style equals 3 matters. Old 1 and new 2 gives false (reuse), while old 3
        // and new 2 gives true (rebuild).
        return ((oldType == 3 && newType != 3)
                || (oldType != 3 && newType == 3));
    }

    /**
     * Clears the items, then drops the references to the data, context and inflater.
     */
    public void release() {
        clearData();
        mData = null;
        mContext = null;
        mInflater = null;
    }

    /**
     * isTop checks the previous item, otherwise the next one. The list ends are always edges. A
     * neighbour continues the group if it is view type 1 or has list style 3, so an item at
     * position 4 whose previous item has type 2 and style 3 is not a top edge.
     */
    private boolean isEdgeOfMultiGroup(int position, boolean isTop) {
        if (isTop) {
            if (position == 0) {
                return true;
            } else {
                return getItemViewType(position - 1) != 1
                        && getItem(position - 1).getListStyle() != 3;
            }
        } else {
            if (position == getCount() - 1) {
                return true;
            } else {
                return getItemViewType(position + 1) != 1
                        && getItem(position + 1).getListStyle() != 3;
            }
        }
    }
}
