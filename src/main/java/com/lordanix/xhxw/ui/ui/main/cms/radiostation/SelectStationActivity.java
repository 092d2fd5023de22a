/*
 * Lists radio station types from the index radio list that DataUtils stores, with no Intent extras
 * and a fixed title. onCreate binds views and sets up the pull-to-refresh list, the back button
 * and the default-view tap. Data loads in onResume, so the list is rebuilt from storage each time
 * the screen comes to the foreground, and again on pull refresh or tap. setData parses the stored
 * JSON into RadioStationTypeListResponse and passes its list to updateAdapterData, which replaces
 * the adapter contents.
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
import com.lordanix.xhxw.ui.model.StationTypeListData;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class SelectStationActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener{

	private Context con;

	private AdapterSelectStation adapterRadio;
	
	@InjectView(R.id.comment_reply_back_ben)
	ImageView mBackBtn;

	@InjectView(R.id.tv_title)
	TextView tvTitle;

	@InjectView(R.id.list)
	PullRefreshListView mListView;
	
	@InjectView(R.id.def_view)
	DefaultView mDefView;

	/**
	 * Starts the screen with no extras; everything it shows comes from
	 * DataUtils.getIndexRadioList.
	 */
	public static void startIntent(Context context) {
		Intent intent = new Intent(context, SelectStationActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_station);
		ButterKnife.inject(this);
		con=this;
		// The title is fixed text because the Intent carries no title.
		FontUtil.setText(tvTitle, "选择电台");

		adapterRadio = new AdapterSelectStation(con);
		
		// The adapter receives the list view before it is attached to that list.
		adapterRadio.setListView(mListView);

		mListView.setAdapter(adapterRadio);

		mListView.setPullRefreshListener(this);
		// Only pull-to-refresh is enabled; onLoadMore does nothing.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		
		mDefView.setListener(new DefaultView.OnTapListener() {
			@Override
			public void onTapAction() {
				// 点击动作
				mDefView.setStatus(DefaultView.Status.loading);

				setData();
			}
		});
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()){
					return;
				}
				SelectStationActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter and listeners are detached and the adapter closed before ButterKnife.reset
		// nulls the injected fields.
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
	protected String getScreenName() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list every time the screen resumes, for
		// example on return from another screen.
		setData();
	}

	/**
	 * Rebuilds the list from the stored response; a missing or empty response yields an empty
	 * list. The pull header and the default view are always updated.
	 */
	private void setData(){
		RadioStationTypeListResponse response = null;
		// response.isSuccess is not consulted, so the list of any response that parses is shown.
		String content = DataUtils.getIndexRadioList(con);
		if (!TextUtils.isEmpty(content)) {
			response = new Gson().fromJson(content, RadioStationTypeListResponse.class);
		}
		List<StationTypeListData> typeList = null;
		if (response != null) {
			typeList = response.getList();
		}
		//更新数据
		mListView.onRefreshComplete(null);
		mListView.onLoadMoreComplete();
		mListView.setRefreshTime(new Date());
		updateAdapterData(typeList);
	}
	
	/**
	 * Replaces the whole list and switches the default view to showData. The empty branch is
	 * reached from setData when the stored list is missing or empty.
	 */
	private void updateAdapterData(List<StationTypeListData> list) {
		adapterRadio.clearData();
		if(!ListUtil.isEmpty(list)) {
			adapterRadio.addAllData(list);
		} else {
			mListView.setCanLoadMore(false);
		}
		adapterRadio.notifyDataSetChanged();
		mDefView.setStatus(DefaultView.Status.showData);
	}

	@Override
	public void onRefresh() {
		// Pull refresh rereads the stored JSON; no request is made.
		setData();
	}

	@Override
	public void onLoadMore() {
	}
}
