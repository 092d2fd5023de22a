/*
 * A list adapter that shows one city name per row from an internal list of CityBean. Filtering is
 * not done here: getFilter() returns the Filter passed to the constructor. The adapter never
 * changes its own list. getFilterList() exposes the live list so that outside code can fill or
 * replace its contents and then refresh the adapter.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lordanix.xhxw.entity.CityBean;
import com.lordanix.xhxw.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseAdapter implements Filterable {
    /**
     * Starts empty, so the adapter reports zero rows until outside code adds cities through
     * getFilterList().
     */
    private List<CityBean> mFilterList = new ArrayList<CityBean>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Returned as is by getFilter(); the adapter keeps no filtering state of its own.
     */
    private Filter mFilter;

    public CitySearchAdapter(Context context, Filter filter) {
        mContext = context;

        mInflater = LayoutInflater.from(mContext);

        mFilter = filter;
    }

    private static class ViewHolder {
        TextView title;
    }

    @Override
    public int getCount() {

        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public List<CityBean> getFilterList() {
        return mFilterList;
    }

    @Override
    public Object getItem(int position) {
        return mFilterList.get(position);
    }

    @Override
    public long getItemId(int positon) {
        // The row id is just its position, so ids do not stay with a city when the list changes.
        return positon;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder vh;
        // A recycled row already carries its ViewHolder as its tag, which avoids repeated
        // findViewById calls; a new row stores its holder before it is bound.
        if (view == null) {
            // Inflated with no parent, so the root layout params in more_list_item are not
            // applied.
            view = mInflater.inflate(R.layout.more_list_item, null);
            vh = new ViewHolder();
            vh.title = (TextView) view.findViewById(R.id.column_title);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Casting is required because getItem returns Object; the position must be below
        // getFilterList().size().
        final CityBean city = (CityBean) getItem(position);
        vh.title.setText(city.getCity());
        return view;
    }

}
