/*
 * Shows a grid of radio station types for one id passed in the launching Intent. onCreate binds
 * views and calls initData, which wires the adapter and buttons, reads the "newsid" and "title"
 * extras and starts loadData. loadData sends a menu-list request. The shared radioListHandler
 * parses the JSON on a background AsyncTask and hands the list to updateAdapterData on the UI
 * thread. mLoadHandler marks the current load, so a result for a cancelled or replaced handler is
 * dropped. The DefaultView shows loading, error or data, and reloads when tapped.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.http.APIClient;
import com.lordanix.xhxw.ui.http.net.RadioMenuListRequest;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.lordanix.xhxw.ui.util.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class RadioTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = RadioActivity.class.getSimpleName();

	Context con;
	/**
	 * Injected fields are package-private so RadioTypeListActivity$$ViewInjector can assign them
	 * directly.
	 */
	@InjectView(R.id.gv_radiotype)
	GridView gvRadioType;
	@InjectView(R.id.comment_reply_back_ben)
	ImageView mBackBtn;

	@InjectView(R.id.tv_title)
	TextView tvTitle;
	@InjectView(R.id.def_view)
	DefaultView mDefView;
	/**
	 * Handler of the load in progress; it is set in onPreExecute and compared in onPostExecute to
	 * discard results that are no longer current.
	 */
	private AsyncHttpResponseHandler mLoadHandler;
	
	AdapterRadioTypes mAdapter;

	/**
	 * Filled from the "newsid" extra and sent as the request's nid; it stays null when the Intent
	 * has no extras.
	 */
	String id = null;
	String title = null;
	
	/**
	 * Builds, but does not start, an Intent with newsid and title under the keys initData reads.
	 * For example, getIntent(ctx, "12", "News") yields extras newsid="12" and title="News".
	 */
	public static Intent getIntent(Context context, String newsid, String title) {
		Intent intent = new Intent(context, RadioTypeListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before ButterKnife.inject, and inject before initData, which
		// dereferences the injected views.
		setContentView(R.layout.activity_radiotypelist);
		ButterKnife.inject(this);
		initData();
	}
	private void initData(){
		con=this;
		mAdapter = new AdapterRadioTypes(con);
		gvRadioType.setAdapter(mAdapter);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioTypeListActivity.this.finish();
			}
		});
		mDefView.setListener(new DefaultView.OnTapListener() {
			@Override
			public void onTapAction() {
				mDefView.setStatus(DefaultView.Status.loading);
				loadData();
			}
		});
		// Extras are read before loadData because the request takes id. Without extras the title
		// stays unset and the request goes out with a null nid.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("newsid");
			title = bundle.getString("title");
			FontUtil.setText(tvTitle, title);
		}
		loadData();
	}
	/**
	 * Fills the grid from the text that DataUtils.getRadioTypeList returns for id, without a
	 * network request. response.isSuccess is not checked here, and an empty id or empty text
	 * leaves the grid untouched.
	 */
	private void setData(){
		if (!TextUtils.isEmpty(id)) {
			RadioTypeListResponse response = null;
			String content = DataUtils.getRadioTypeList(con, id);
			if (!TextUtils.isEmpty(content)) {
				response = new Gson().fromJson(content, RadioTypeListResponse.class);
			}
			if (response != null) {
				List<StationTypeData> dataList = response.getList().getData();
				updateAdapterData(dataList, null);
			}
		}
	}
	private void loadData(){
		// Loading status is set before the request. The outcome reaches radioListHandler, whose
		// onFailure or onSuccess moves the default view on.
		mDefView.setStatus(DefaultView.Status.loading);
		RadioMenuListRequest request = new RadioMenuListRequest();
		request.setNid(id);
		APIClient.radioMenuList(request, radioListHandler);
	}

	AsyncHttpResponseHandler radioListHandler = new AsyncHttpResponseHandler() {

		@Override
		protected void onPreExecute() {
			// Cancels whatever handler was recorded as current, then records this one, so
			// onPostExecute accepts only results belonging to mLoadHandler.
			if (mLoadHandler != null) {
				mLoadHandler.cancle();
			}

			mLoadHandler = this;
		}

		@Override
		protected void onCanceled() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// If items are already shown, a failed reload keeps them and only shows a toast. If
			// the adapter is empty or missing, the default view switches to its error state.
			if (mAdapter != null && mAdapter.getCount() != 0) {
				showToast(R.string.load_server_failure);
			} else if (mDefView != null) {
				mDefView.setStatus(DefaultView.Status.error);
			}
		}

		@Override
		public void onSuccess(int statusCode, final String content) {
			// Parsing runs in doInBackground, off the UI thread. The handler is passed as the task
			// parameter so onPostExecute can compare it with mLoadHandler.
			new AsyncTask<AsyncHttpResponseHandler, Void, Boolean>() {
				private AsyncHttpResponseHandler handler_;
				RadioTypeListResponse response = null;
				List<StationTypeData> dataList = null;

				@Override
				protected Boolean doInBackground(AsyncHttpResponseHandler... params) {
					if (params != null && params.length > 0) {
						handler_ = params[0];
					}

					for (AsyncHttpResponseHandler handler : params) {
					}

					// Returns false only when Gson throws on content. A response that parsed but
					// is unsuccessful or has no list still returns true with dataList null, and
					// updateAdapterData then clears the grid.
					try {
						if (!TextUtils.isEmpty(content)) {
							response = new Gson().fromJson(content, RadioTypeListResponse.class);
						}


					} catch (Exception e) {
						LogUtil.w(TAG, e);
						LogUtil.w(TAG, "数据："+content);
						return false;
					}
					if (response != null && response.isSuccess() && response.getList() != null) {
						dataList = response.getList().getData();
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Drops the result when its handler was cancelled or is no longer the current
					// one.
					if (handler_.isCancled() || handler_ != mLoadHandler || mLoadHandler == null) {
						return;
					}

					// A parse failure shows the error state only when the grid is empty, and shows
					// the format-error toast in both cases.
					if (!result) {
						if (mAdapter == null || mAdapter.getCount() == 0) {
							if (mDefView != null) {
								mDefView.setStatus(DefaultView.Status.error);
							}
						}
						showToast(R.string.data_format_error);
						return;
					}

					// published is null, so updateAdapterData replaces the grid's contents rather
					// than appending to them.
					updateAdapterData(dataList, null);
					if (dataList != null) {
						dataList.clear();
					}
					response = null;
					handler_ = null;
				}
			}.execute(radioListHandler);
		}
	};

	/**
	 * 更新列表
	 * @param dataList
	 * @param published
	 */
	private void updateAdapterData(List<StationTypeData> dataList, String published) {
		// An empty or null published replaces the adapter contents, and a non-empty one appends to
		// them. Both calls in this class pass null. The default view switches to showData even
		// when the list is empty.
		if (TextUtils.isEmpty(published)) {
			mAdapter.clearData();
		}
		if (!ListUtil.isEmpty(dataList)) {
			mAdapter.addAllData(dataList);
		}

		mAdapter.notifyDataSetChanged();
		mDefView.setStatus(DefaultView.Status.showData);
	}



	@Override
	protected String getScreenName() {
		return null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
