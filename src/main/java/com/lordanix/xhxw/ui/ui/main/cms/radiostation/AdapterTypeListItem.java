/*
 * Shows StationTypeListData entries as StationTypeMultiHorizontalItem views that are built in code
 * rather than inflated. Each holder keeps its row view, and getView passes the item to that view
 * along with the shared image click listener when one is set. getItemRootViewByIndex maps an
 * adapter position to the matching visible child of the ListView given through setListView.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordanix.xhxw.ui.model.StationTypeListData;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.ui.base.view.StationTypeMultiHorizontalItem;

public class AdapterTypeListItem extends BaseAdapter<StationTypeListData> {

    /**
     * This listener is shared by all rows and is set through setmListener before rows are bound.
     */
    private StationTypeMultiHorizontalItem.OnMultiImgOnClickListener mListener;

    private Context con;
    ListView listView;
    public AdapterTypeListItem(Context context) {
        super(context);
        con = context;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void close() {
        clearData();
        mData = null;
        mContext = null;
        mInflater = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderRadio holder;
        if(convertView == null)
        {

            convertView = new StationTypeMultiHorizontalItem(con);
            holder = new ViewHolderRadio();
            holder.root = (StationTypeMultiHorizontalItem)convertView;
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolderRadio)convertView.getTag();
        }
        final StationTypeListData item = getItem(position);
        if (item != null) {
            holder.root.setData(item);
            // A null listener is never passed, so a recycled row keeps the listener it already
            // had.
            if(mListener != null )
                holder.root.setOnMultiImgOnClickListener(mListener);

        }
        return convertView;
    }

    /**
     * Requires setListView first. Example: first visible position 5 with 1 header gives visiblePos
     * 4, so pos 6 yields getChildAt(2). A pos of -1, or a row above the screen, gives null.
     */
    View getItemRootViewByIndex(int pos )
    {
        View vRoot = null;
        if (pos != -1) {
            int offset, visiblePos;
            visiblePos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            offset = pos - visiblePos;
            if(offset < 0)
                vRoot = null;
            else
                vRoot = listView.getChildAt(offset);
        }
        return vRoot;
    }
    public class ViewHolderRadio
    {
        StationTypeMultiHorizontalItem root;


    }

    public StationTypeMultiHorizontalItem.OnMultiImgOnClickListener getmListener() {
        return mListener;
    }

    public void setmListener(StationTypeMultiHorizontalItem.OnMultiImgOnClickListener mListener) {
        this.mListener = mListener;
    }

}
