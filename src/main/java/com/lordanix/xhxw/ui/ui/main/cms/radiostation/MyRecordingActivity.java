/*
 * Shows the locally saved radio recordings in a pull-to-refresh list. The list is rebuilt from the
 * saved JSON on each resume, pull refresh, retry tap and deleLocal callback from the adapter.
 * setData is the shared path: it reads DataUtils.getSaveRadio, parses it with Gson into
 * RadioListNewResponse, and ends the refresh state. It then hands the list to updateAdapterData,
 * which clears the adapter, refills it and notifies it.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description:我的录音
 */
public class MyRecordingActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener, InterfaceMyRecording {

    /**
     * 列表控件
     */
    @InjectView(R.id.list)
    PullRefreshListView mListView;

    @InjectView(R.id.def_view)
    DefaultView mDefView;

    @InjectView(R.id.comment_reply_back_ben)
    ImageView mBackBtn;

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 适配器
     */
    private AdapterMyRecording adapterRadio;
    private Context con;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MyRecordingActivity.class);
        return intent;
    }

    /**
     * 系统方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recording);
        ButterKnife.inject(this);
        this.con = this;

        FontUtil.setText(tvTitle, "我的录音");

        adapterRadio = new AdapterMyRecording(con);
        adapterRadio.setImr(this);
        adapterRadio.setListView(mListView);
        mListView.setAdapter(adapterRadio);
        mListView.setPullRefreshListener(this);
        // Load-more stays off because the whole saved list is loaded at once and onLoadMore does
        // nothing.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);

        // A retry tap shows the loading state, and then setData immediately switches back to
        // showing data.
        mDefView.setListener(new DefaultView.OnTapListener() {
            @Override
            public void onTapAction() {
                mDefView.setStatus(DefaultView.Status.loading);
                setData();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter and listeners are detached before the references are dropped, and the
        // adapter is closed before ButterKnife.reset nulls the injected views.
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView.setOnItemClickListener(null);
            mListView.setPullRefreshListener(null);
            mListView = null;
        }

        if (adapterRadio != null) {
            adapterRadio.close();
            adapterRadio = null;
        }

        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made to the saved list while another screen
        // was in front.
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // With empty cached content the refresh still ends and the adapter is emptied.
        mDefView.setStatus(DefaultView.Status.showData);
        String content = DataUtils.getSaveRadio(con);
        List<DataRadioBroadcaseNew> dataList = null;
        // Empty content leaves dataList null and skips parsing, so updateAdapterData shows an
        // empty list.
        if (TextUtils.isEmpty(content)) {
            //没有数据，不走缓存
        } else {
            Gson gson = new Gson();
            RadioListNewResponse fdj = gson.fromJson(content, RadioListNewResponse.class);
            RadioListNewResponse.RadioListNewData list = fdj.getList();
            if (list != null) {
                dataList = list.getData();
            }
        }
        // Both the refresh and the load-more indicators are ended before the data is swapped,
        // whether or not anything was parsed.
        mListView.onRefreshComplete(null);
        mListView.onLoadMoreComplete();
        mListView.setRefreshTime(new Date());
        updateAdapterData(dataList);
    }

    private void updateAdapterData(List<DataRadioBroadcaseNew> list) {
        // clearData runs before addAllData, so each reload replaces the adapter's contents instead
        // of appending to them.
        adapterRadio.clearData();
        if (!ListUtil.isEmpty(list)) {
            adapterRadio.addAllData(list);
        } else {
            mListView.setCanLoadMore(false);
        }
        adapterRadio.notifyDataSetChanged();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    //////////////////////实现页面监听//////////////////////

    @Override
    public void onRefresh() {
        setData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The position is ignored; the whole list is reloaded from the saved data instead.
     */
    @Override
    public void deleLocal(int position) {
        setData();
    }
}
