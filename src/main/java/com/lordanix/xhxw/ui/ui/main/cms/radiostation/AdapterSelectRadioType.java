/*
 * Lists StationTypeData entries as rows with a title and a radio button, and keeps at most one row
 * checked across the whole list. The states map, keyed by position, decides each button's state. A
 * click clears every entry, stores the clicked row's state, tells the optional
 * InterfaceSelectRadioType listener and redraws all rows, so binding sets each button from the
 * map.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.util.FontUtil;

import java.util.HashMap;

public class AdapterSelectRadioType extends BaseAdapter<StationTypeData> {

    private Context con;
    ListView listView;
    /**
     * Keys are positions written as decimal strings, and a missing key counts as unchecked.
     * Because the keys are positions, a selection stays on its position if the data changes.
     */
    HashMap<String,Boolean> states = new HashMap<String,Boolean>();
    public AdapterSelectRadioType(Context context) {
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
        if (null == convertView) {
            convertView = View.inflate(con, R.layout.item_select_radiotype, null);
            holder = new ViewHolderRadio();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderRadio) convertView.getTag();
        }

        // This is the same radio_btn view the injector found, looked up again and passed to
        // setItemData for the click handler.
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio_btn);
        holder.rdBtn = radio;
        final StationTypeData item = getItem(position);
        if (null != item) {
            setItemData(holder, item, position, radio);

        }
        return convertView;
    }

    void setItemData(final ViewHolderRadio holder, final StationTypeData item, final int position, final RadioButton radio) {
        // An empty title leaves whatever text the recycled row last showed.
        if (!TextUtils.isEmpty(item.getTitle())) {
            FontUtil.setText(holder.tvName, item.getTitle());
        }
        holder.rdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置，确保最多只有一项被选中
                for(String key: states.keySet()){
                    states.put(key, false);

                }
                // Checked here means the state after the click, so the listener hears only about a
                // row that is now checked, and only when one is set.
                if (radio.isChecked() && isrt != null) {
                    isrt.selectRadioType(position, item.getDocID(), item.getTitle());
                }
                states.put(String.valueOf(position), radio.isChecked());
                // Rebinding resets the other visible buttons from the cleared map.
                AdapterSelectRadioType.this.notifyDataSetChanged();

            }
        });
        boolean res=false;
        // Every bound position gets an entry, false unless it is already true, so the reset loop
        // above reaches it. For example, the first bind of position 3 stores key 3 as false.
        if(states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false){
            res=false;
            states.put(String.valueOf(position), false);
        }
        else
            res = true;

        holder.rdBtn.setChecked(res);

    }

    public class ViewHolderRadio {
            @InjectView(R.id.tv_name)
            TextView tvName;
            @InjectView(R.id.radio_btn)
            RadioButton rdBtn;
    }

    public InterfaceSelectRadioType getIsrt() {
        return isrt;
    }

    public void setIsrt(InterfaceSelectRadioType isrt) {
        this.isrt = isrt;
    }

    InterfaceSelectRadioType isrt;

}
