/*
 * Lists the release types stored for one id and records the type the user picks. onCreate binds
 * views, sets up a pull-to-refresh list with load-more off, reads the "newsid" and "title" extras
 * and calls setData. setData parses the JSON that DataUtils.getRadioTypeList returns for that id.
 * Pull refresh and a tap on the default view run setData again without any network request. The
 * adapter calls back selectRadioType, which writes the chosen id and name into static DataUtils
 * fields.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class SelectRadioTypeActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener,InterfaceSelectRadioType{

	private Context con;

	private AdapterSelectRadioType adapterRadio;
	
	@InjectView(R.id.comment_reply_back_ben)
	ImageView mBackBtn;

	@InjectView(R.id.tv_title)
	TextView tvTitle;

	@InjectView(R.id.list)
	PullRefreshListView mListView;
	
	/**
	 * Both default to empty strings. An Intent without extras keeps id empty, so setData only
	 * finishes the refresh.
	 */
	String id="";
	String title="";
	@InjectView(R.id.def_view)
	DefaultView mDefView;

	/**
	 * Starts the screen directly, with newsid and title under the keys onCreate reads.
	 */
	public static void startIntent(Context context,String newsid, String title) {
		Intent intent = new Intent(context, SelectRadioTypeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_station);
		ButterKnife.inject(this);
		con=this;

		adapterRadio = new AdapterSelectRadioType(con);
		// The activity is the adapter's selection callback, so a pick in a row arrives at
		// selectRadioType.
		adapterRadio.setIsrt(this);
		
		adapterRadio.setListView(mListView);

		mListView.setAdapter(adapterRadio);

		mListView.setPullRefreshListener(this);
		// Only pull-to-refresh is enabled; onLoadMore is empty.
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
				// Ignores a second tap that comes too soon after the first, as decided by
				// CommonUtils.isFastDoubleClick.
				if (CommonUtils.isFastDoubleClick()){
					return;
				}
				SelectRadioTypeActivity.this.finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("newsid");
			title = bundle.getString("title");
			FontUtil.setText(tvTitle, title);
		}
		
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter and listeners are detached before the references are dropped, so the list no
		// longer points at the adapter or this activity. ButterKnife.reset then nulls the injected
		// fields.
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
	}

	/**
	 * The pull header is always reset; the list is rebuilt only when a response parsed. isSuccess
	 * is not checked on this path.
	 */
	private void setData(){
		// An empty id or empty stored text skips parsing and falls through to the end, which
		// leaves the current rows in place.
		if (!TextUtils.isEmpty(id)) {
			RadioTypeListResponse response = null;
			String content = DataUtils.getRadioTypeList(con, id);
			if (!TextUtils.isEmpty(content)) {
				response = new Gson().fromJson(content, RadioTypeListResponse.class);
			}
			if (response != null) {
				List<StationTypeData> dataList = response.getList().getData();
				mListView.onRefreshComplete(null);
				mListView.onLoadMoreComplete();
				mListView.setRefreshTime(new Date());
				updateAdapterData(dataList);
				return;
			}
		}
		// Reached without a parsed response: the refresh indicator stops and the default view
		// leaves its loading state.
		mListView.onRefreshComplete(null);
		mListView.onLoadMoreComplete();
		mDefView.setStatus(DefaultView.Status.showData);
	}
	
	private void updateAdapterData(List<StationTypeData> list) {
		// Rows are always replaced, never appended. An empty list leaves the list blank and keeps
		// load-more disabled.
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
		setData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void selectRadioType(int position,String Id,String Name) {
		// position is not used. Id and Name go into static fields, so the latest pick replaces any
		// earlier one.
		DataUtils.selectReleaseTypeId	= Id;
		DataUtils.selectReleaseTypeName = Name;
		
		Log.e("选择类别", DataUtils.selectReleaseTypeId +"&&"+DataUtils.selectReleaseTypeName);
	}
}
