/*
 * Shows StationTypeData entries as rows with an icon and a title, and a tapped row opens
 * RadioActivity. getView reuses a recycled row through the holder kept in its tag and hands the
 * item to setItemData. setItemData sets the text, loads the picture and replaces the click
 * listener. When DataUtils.heightImg is non-zero, it also makes the icon a square one third of the
 * screen width less 40dp.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterRadioTypes extends BaseAdapter<StationTypeData> {

    private Context con;
    ListView listView;
    public AdapterRadioTypes(Context context) {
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
        // Only a freshly inflated row gets a holder, so every recycled row must already carry one
        // as its tag.
        if (null == convertView) {
            convertView = View.inflate(con, R.layout.item_radio_type, null);
            holder = new ViewHolderRadio();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderRadio) convertView.getTag();
        }

        StationTypeData item = getItem(position);
        // A null item leaves a recycled row showing its previous entry.
        if (null != item) {
            setItemData(holder, item);

        }
        return convertView;
    }

    void setItemData(ViewHolderRadio holder, final StationTypeData item) {
        final String  title = item.getTitle();
        // The subtitle is what RadioActivity later receives as the id.
        final String id = item.getSubTitle();
        // An empty title clears whatever text a recycled row already shows.
        if (!TextUtils.isEmpty(title)) {
            FontUtil.setText(holder.tvName, title);
        } else {
            holder.tvName.setText("");
        }
        DraweeViewUtil.displayImage(holder.ivIcon, item.getPicLinks());

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils reports as a fast double click start nothing.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = RadioActivity.getIntent(con, id, title);
                    con.startActivity(intent);
                }
            }
        });

        if (DataUtils.heightImg != 0) {
            ViewGroup.LayoutParams lp = holder.ivIcon.getLayoutParams();
            // Example: a 1080px-wide screen at density 3 turns 40dp into 120px, so the icon
            // becomes (1080 - 120) / 3 = 320px wide and high.
            lp.height = (Constants.screenWidth - dp2Px(con ,40)) / 3;
            lp.width = lp.height;
            holder.ivIcon.setLayoutParams(lp);
        }

    }

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
        // and 15dp give 22.5 + 0.5, which casts to 23.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
    }


    public class ViewHolderRadio {
            @InjectView(R.id.ll_root)
            LinearLayout llRoot;
            @InjectView(R.id.iv_img1)
            SimpleDraweeView ivIcon;
            @InjectView(R.id.tv_description1)
            TextView tvName;

    }
}
