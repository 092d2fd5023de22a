/*
 * Lists StationTypeListData entries by name, and a tapped row opens SelectRadioTypeActivity with
 * that entry's id and name. getView inflates a new row or recycles one, reusing the holder in its
 * tag. setItemData writes the name and replaces the click listener so that it points at the
 * current item.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.StationTypeListData;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;

public class AdapterSelectStation extends BaseAdapter<StationTypeListData> {

    private Context con;
    ListView listView;
    public AdapterSelectStation(Context context) {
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
        // Only newly inflated rows get a holder, so recycled rows must already carry one in their
        // tag.
        if (null == convertView) {
            convertView = View.inflate(con, R.layout.item_selectstation, null);
            holder = new ViewHolderRadio();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderRadio) convertView.getTag();
        }

        final StationTypeListData item = getItem(position);
        // A null item leaves a recycled row's previous name and listener in place.
        if (null != item) {
            setItemData(holder, item, position);

        }
        return convertView;
    }

    void setItemData(final ViewHolderRadio holder, final StationTypeListData item, final int position) {
        // An empty name clears the text a recycled row already shows.
        if (!TextUtils.isEmpty(item.getName())) {
            FontUtil.setText(holder.tvName, item.getName());
        } else {
            holder.tvName.setText("");
        }

        // The listener is set on every bind, so a recycled row never opens the entry it showed
        // before.
        holder.llList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that CommonUtils flags as a fast double click start nothing.
                if (!CommonUtils.isFastDoubleClick()) {
                    SelectRadioTypeActivity.startIntent(con, item.getId(), item.getName());

                }
            }
        });

    }

    public class ViewHolderRadio {

            @InjectView(R.id.tv_name)
            TextView tvName;
            @InjectView(R.id.ll_list)
            LinearLayout llList;
    }


}
