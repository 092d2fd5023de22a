/*
 * Shows the radio home screen: a list of station groups topped by a header card for one broadcast,
 * which can be played, shared or opened from there. onCreateView binds views, adds an empty
 * LinearLayout as the list header, creates the shared static RadioPlayer and starts a request. The
 * JSON reply is parsed on a background AsyncTask and handed to updateAdapterData, which fills the
 * adapter and builds the header through setHead and setItemData. Three paths keep the header's
 * play state in step with the player: the player's messages to mHandlerHead, refreshCurHead on
 * resume or when the fragment becomes visible, and clicks in onItemClickPlay. The static player
 * and irpc fields let other code pause, resume or release playback through the static methods at
 * the end without holding a fragment.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.http.APIClient;
import com.lordanix.xhxw.ui.http.net.BaseRequest;
import com.lordanix.xhxw.ui.model.New;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.model.StationTypeListData;
import com.lordanix.xhxw.ui.ui.base.BaseFragment;
import com.lordanix.xhxw.ui.ui.base.view.NewItem;
import com.lordanix.xhxw.ui.ui.base.view.NewsHeaderView;
import com.lordanix.xhxw.ui.ui.base.view.StationTypeMultiHorizontalItem;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;
import com.lordanix.xhxw.ui.ui.main.cms.game.GameUtil;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.InterfaceRadioPlayControl;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastSettingActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastUtil;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioPlayer;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.DateUtil;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.lordanix.xhxw.ui.util.LogUtil;
import com.lordanix.xhxw.ui.util.NetUtils;
import com.lordanix.xhxw.ui.util.ShareUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.util.Date;
import java.util.List;

/**
 * 电台——首页
 * <p>
 * 电台
 */
public class RadioStationFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener,
        StationTypeMultiHorizontalItem.OnMultiImgOnClickListener, View.OnClickListener {
    /**
     * Log tag used when parsing the response fails.
     */
    private static final String TAG = RadioStationFragment.class.getSimpleName();

    /**
     * The six injected views are set by ButterKnife.inject in onCreateView and nulled by
     * ButterKnife.reset in onDestroyView, so they are only valid between those two calls.
     */
    @InjectView(R.id.list)
    PullRefreshListView mListView;

    @InjectView(R.id.def_view)
    DefaultView mDefView;

    @InjectView(R.id.ly_root_content)
    View rootView;

    @InjectView(R.id.ll_control)
    FrameLayout llControl;
    @InjectView(R.id.iv_start_recording)
    ImageView tvStartRecording;
    @InjectView(R.id.radio_setting_iv)
    ImageView radioSettingIv;
    private String mChannelid = "";
    /**
     * Adapter for the station-group rows; onDestroyView closes it and sets it to null, so later
     * callbacks check it first.
     */
    private AdapterTypeListItem mAdapter;
    private NewsHeaderView mHeandr;
    /**
     * Reset to null by loadData() before each full reload.
     */
    private String mLastPublished = null;
    /**
     * Broadcast shown in the header. Each successful load replaces it, as does refreshCurHead with
     * the player's current broadcast, and a load that brings no head sets it to null.
     */
    private DataRadioBroadcaseNew curHead = null;
    /**
     * Header container added to the list once; setHead fills it with the header card on first use
     * and reuses that card afterwards.
     */
    LinearLayout llHead;
    /**
     * Handler of the current request, set in onPreExecute. onPostExecute drops any result whose
     * handler is cancelled or no longer this one.
     */
    private AsyncHttpResponseHandler mLoadHandler;
    /**
     * Activity context saved in onCreateView, used to start activities and inflate the header
     * card.
     */
    private Context con;
    /**
     * Static so the static pause, resume and release methods can reach it without a fragment
     * instance; set through setIrpc.
     */
    public static InterfaceRadioPlayControl irpc;
    @SuppressLint("NewApi")
    public static RadioPlayer player;
    static WindowManager wm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_radiostation, container, false);
        con = getActivity();
        // Views must be bound here before any of them is touched below.
        ButterKnife.inject(this, view);
        wm = getActivity().getWindowManager();
        // The empty header goes in before setAdapter, since ListView on older platforms rejects
        // addHeaderView once an adapter is set; setHead fills it when data arrives.
        llHead = new LinearLayout(App.CONTEXT);
        llHead.setClickable(false);
        llHead.setEnabled(false);
        mListView.addHeaderView(llHead);
        player = new RadioPlayer();
        mAdapter = new AdapterTypeListItem(getActivity());
        mAdapter.setmListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(this);
        // Both pull gestures are off; refreshes come only from code, through triggerRefresh or the
        // retry tap.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Tapping the default view retries the whole load and shows loading meanwhile.
        mDefView.setListener(new DefaultView.OnTapListener() {
            @Override
            public void onTapAction() {
                mDefView.setStatus(DefaultView.Status.loading);
                loadData();
            }
        });

        llControl.setVisibility(View.VISIBLE);
        tvStartRecording.setOnClickListener(this);
        // First request; mDefView shows loading until radioListHandler reports back.
        getDataList();
        // Player state changes are posted to mHandlerHead, which switches the header between its
        // playing and stopped look.
        player.setHandlerPlay(mHandlerHead);
        radioSettingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A second tap in quick succession is ignored.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                startActivity(RadioBroadcastSettingActivity.getIntent(App.CONTEXT));
            }
        });
        return view;
    }

    /**
     * Becoming visible re-syncs the header with the player; becoming invisible pauses playback if
     * it is running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("是否显示", "" + isVisibleToUser);
        if (isVisibleToUser) {
            refreshCurHead();
        } else {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Only the shown transition acts here; hiding does not pause playback, unlike
     * setUserVisibleHint.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCurHead();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCurHead();
    }

    /**
     * Syncs the header with the player. With an audio id set, the player's current broadcast
     * replaces curHead. The header then shows the stop icon and playing layout while playing, or
     * the play icon and stopped layout otherwise. Without an audio id only the controls reset to
     * the stopped look, and the recommend label keeps curHead's name if there is one.
     */
    public void refreshCurHead() {
        if (player != null && !TextUtils.isEmpty(player.getAudioid())) {
            // Relies on the player returning a broadcast whenever it has an audio id; setHead and
            // the getName call below read it directly.
            curHead = player.getCurDataRadioBroadcast();
            setHead(curHead);
            if (holder != null) {
                if (player.isPlaying()) {
                    holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
                    holder.radioStopLayout.setVisibility(View.INVISIBLE);
                    holder.radioPlayingLayout.setVisibility(View.VISIBLE);
                    // Rebinding lets the player drive this holder's seek bar, which may be a new
                    // SeekBar if the header card was inflated again.
                    player.setSeekBar(holder.progress);
                } else {
                    holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
                    holder.radioStopLayout.setVisibility(View.VISIBLE);
                    holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
                }
                holder.tvTodayRecommend.setText(curHead.getName());
            }
        } else {
            if (holder != null) {

                holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
                if (curHead != null) {
                    holder.tvTodayRecommend.setText(curHead.getName());
                }
                holder.radioStopLayout.setVisibility(View.VISIBLE);
                holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Teardown order: first detach the player's handler so no message reaches views being
     * released, then cancel the pending load so its result is ignored. After that drop the list
     * and adapter, stop playback, and unbind views before super.
     */
    @Override
    public void onDestroyView() {
        player.setHandlerPlay(null);
        if (mLoadHandler != null) {
            // cancle marks the handler cancelled; onPostExecute checks isCancled and returns
            // early.
            mLoadHandler.cancle();
            mLoadHandler = null;
        }

        if (mListView != null) {
            mListView.setAdapter(null);
            mListView.setOnItemClickListener(null);
            mListView.setPullRefreshListener(null);
            mListView = null;
        }

        if (mAdapter != null) {
            mAdapter.close();
            mAdapter = null;
        }

        if (player != null) {
            // Leaving the view stops playback rather than pausing it.
            player.stop();
        }

        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Records an analytics event, then reloads from scratch.
     */
    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(App.CONTEXT, "channel_update");
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Marks the item read and calls notifyDataSetChanged so rows redraw with the new read state.
     */
    private void startActivity(New item, int picIndex) {
        item.setRead(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One handler object is reused for every index request made through getDataList.
     */
    AsyncHttpResponseHandler radioListHandler = new AsyncHttpResponseHandler() {
        @Override
        protected void onPreExecute() {
            if (mLoadHandler != null) {
                mLoadHandler.cancle();
            }
            mLoadHandler = this;
        }

        @Override
        protected void onCanceled() {

        }

        // With nothing shown yet, the error page replaces the list. With rows already shown they
        // stay, and a toast reports the failure.
        @Override
        public void onFailure(Throwable error, String content) {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                if (mDefView != null) {
                    mDefView.setStatus(DefaultView.Status.error);
                }

            } else {
                showToast(R.string.load_server_failure);
            }
            mListView.onRefreshComplete(null);
        }

        @Override
        public void onSuccess(int statusCode, final String content) {
            // Parsing runs in an AsyncTask so Gson works off the main thread. The handler is
            // passed in so onPostExecute can tell whether a newer request has replaced it.
            new AsyncTask<AsyncHttpResponseHandler, Void, Boolean>() {
                private AsyncHttpResponseHandler handler_;
                RadioStationTypeListResponse response;
                List<StationTypeListData> typeList;
                private NetUtils.Status networkState_;

                DataRadioBroadcaseNew head;

                @Override
                protected Boolean doInBackground(AsyncHttpResponseHandler... params) {
                    // Network state is read here so onPostExecute can choose between retrying and
                    // the error page.
                    networkState_ = NetUtils.getNetworkState();
                    if (params != null && params.length > 0) {
                        handler_ = params[0];
                    }

                    for (AsyncHttpResponseHandler handler : params) {

                    }
                    // Only a parse exception returns false. Empty content or an unsuccessful
                    // response still returns true with head and typeList left null, which
                    // updateAdapterData treats as an empty result.
                    try {
                        if (!TextUtils.isEmpty(content)) {

                            response = new Gson().fromJson(content, RadioStationTypeListResponse.class);
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, e);
                        LogUtil.w(TAG, "数据：" + content);
                        return false;
                    }
                    if (response != null && response.isSuccess()) {
                        // head comes from the response's audio part and typeList from its list
                        // part.
                        head = response.getAudio().getData();
                        typeList = response.getList();
                    }

                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {

                    // The result is dropped if this handler was cancelled or is no longer current.
                    // It is also dropped once onDestroyView has set mLoadHandler to null.
                    if (handler_.isCancled() || handler_ != mLoadHandler || mLoadHandler == null) {

                        return;
                    }
                    // Bad format: the error page appears only when nothing is shown, while the
                    // toast appears in every case.
                    if (!result) {
                        if (mAdapter == null || mAdapter.getCount() == 0) {
                            if (mDefView != null) {
                                mDefView.setStatus(DefaultView.Status.error);
                            }
                        }
                        showToast(R.string.data_format_error);
                        mListView.onRefreshComplete(null);
                        return;

                    }
                    // The UI is touched only while mAct is set and isDestroyView is false.
                    if (mAct != null && !isDestroyView) {
                        updateAdapterData(typeList, null, head);
                        mListView.setRefreshTime(new Date());
                        mListView.onRefreshComplete(null);

                        // An empty result retries at once when a network is present and shows the
                        // error page when not. A non-empty result triggers one more refresh if the
                        // last refresh is older than isReloadNetData allows.
                        if (ListUtil.isEmpty(mAdapter.getData())) {
                            if (networkState_ == NetUtils.Status.NONE) {
                                mDefView.setStatus(DefaultView.Status.error);
                            } else {
                                mDefView.setStatus(DefaultView.Status.loading);
                                loadData();
                            }
                        } else {
                            if (networkState_ != NetUtils.Status.NONE && isReloadNetData()) {
                                mListView.triggerRefresh(true);
                            }
                        }
                    }

                    if (typeList != null) {
                        typeList.clear();
                    }

                    networkState_ = null;
                    response = null;
                    handler_ = null;
                }
            }.execute(this);
        }
    };

    /**
     * 获取数据
     */
    private void getDataList() {
        // Shows the loading state, then posts a plain BaseRequest to the radio index API; the
        // answer arrives in radioListHandler.
        mDefView.setStatus(DefaultView.Status.loading);
        BaseRequest request = new BaseRequest();
        APIClient.radioIndex(request, radioListHandler);

    }

    /**
     * True when more than 3 * 60 * 1000 = 180000 has passed since the last refresh: a gap of
     * 200000 gives true, 100000 gives false.
     */
    private boolean isReloadNetData() {
        return DateUtil.getTime() - mListView.getOldRefreshTime() > 3 * 60 * 1000;
    }

    /**
     * Full reload: forgets mLastPublished and requests the index again.
     */
    private void loadData() {
        mLastPublished = null;
        loadData(-1);
    }

    /**
     * typeId is not passed on; every call requests the full index.
     */
    private void loadData(int typeId) {
        getDataList();
    }

    /**
     * The only call passes null for published, so the adapter is cleared before new rows are
     * added. A null head sets curHead to null but leaves the header views as they were.
     */
    private void updateAdapterData(List<StationTypeListData> typeList,
                                   String published, DataRadioBroadcaseNew head) {
        if (!isDestroyView) {
            if (TextUtils.isEmpty(published)) {
                mAdapter.clearData();
            }

            if (head != null) {
                curHead = head;
                setHead(curHead);
            } else {
                curHead = null;
            }
            if (!ListUtil.isEmpty(typeList)) {
                mAdapter.addAllData(typeList);
            }

            mAdapter.notifyDataSetChanged();
            // The list state is set even when typeList was empty; onPostExecute then decides
            // whether to retry or show the error page.
            mDefView.setStatus(DefaultView.Status.showData);
        }
    }


    @Override
    public void onMultiImgOnClick(View v, StationTypeListData item, int index) {
        // Groups with no stations ignore the click.
        if (!ListUtil.isEmpty(item.getData())) {
            List<StationTypeData> list = item.getData();
            if (!ListUtil.isEmpty(list)) {

                // An index at or above list.size() (an empty slot, or 10 for the title) opens the
                // full type list for this group. Lower indexes open the single station at that
                // position.
                if (index >= list.size()) {
                    Intent type = RadioTypeListActivity.getIntent(con, item.getId(), item.getName());
                    con.startActivity(type);
                } else {
                    StationTypeData std = list.get(index);
                    Intent radio = RadioActivity.getIntent(con, std.getSubTitle(), std.getTitle());
                    con.startActivity(radio);
                }
            }
        }

    }

    /**
     * Only the recording button is handled, and fast repeated taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick())
            return;
        int id = v.getId();
        switch (id) {
            case R.id.iv_start_recording:
                StartRecordingActivity.startIntent(con);
                break;
            default:
                break;
        }
    }

    /**
     * Header views bound in setHead; null until the first head arrives, which is why callers check
     * it.
     */
    ViewHolderHead holder;

    /**
     * The first call inflates head_radio, binds a new holder, adds 50 px side padding and puts the
     * card into llHead. Later calls reuse that holder and only refresh sizes and data.
     */
    private void setHead(DataRadioBroadcaseNew item) {
        if (llHead.getChildCount() > 0 && holder != null) {
            // 初始化尺寸
            setTextsize(holder, item);
            // 设置数据
            setItemData(holder, item, 0);
        } else {
            llHead.removeAllViews();
            llHead.setPadding(50, 0, 50, 0);
            View root = View.inflate(con, R.layout.head_radio, null);
            holder = new ViewHolderHead();
            ButterKnife.inject(holder, root);
            // 初始化尺寸
            setTextsize(holder, item);
            // 设置数据
            setItemData(holder, item, 0);
            llHead.addView(root);
        }
    }

    /**
     * Decodes the resource, scales it to exactly dstWidth x dstHeight pixels and wraps it. A
     * bitmap with no density gets the display's density, so the drawable's size follows screen
     * metrics.
     */
    public BitmapDrawable getNewDrawable(Activity context, int restId, int dstWidth, int dstHeight) {
        // 从资源中加载位图
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), restId);
        // 拉伸到指定的大小
        bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
        // 转换为Drawable
        BitmapDrawable d = new BitmapDrawable(bmp);
        // 对于计算位图的保留空间(像素密度)是必要的，不能使用默认的。
        Bitmap bitmap = d.getBitmap();
        if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }

    /**
     * @param holder
     * @param item
     * @Title: setTextsize
     * @Description: 设置字体大小
     * @return: void
     */
    void setTextsize(ViewHolderHead holder, DataRadioBroadcaseNew item) {
        // Example: a title size of 18 gives the name 18, the marquee 20 and the time 14; a size of
        // 16 gives 16, 18 and 12.
        float textSize = NewItem.getTitleTextSize();
        holder.tvName.setTextSize(textSize);
        holder.tvNameMarqueeTextView.setTextSize(textSize + 2);
        if (textSize > 16) {
            holder.tvTime.setTextSize(14);
        } else {
            holder.tvTime.setTextSize(12);
        }
    }

    /**
     * @param holder
     * @param item   设置数据
     * @Title: setItemData
     * @Description: 设置数据
     * @return: void
     */
    void setItemData(final ViewHolderHead holder, final DataRadioBroadcaseNew item, final int position) {
        // An empty title leaves the previous texts in place, so a reused header card can still
        // show an older title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            FontUtil.setText(holder.tvName, item.getTitle());
            FontUtil.setText(holder.tvNameMarqueeTextView, item.getTitle());
        }
        FontUtil.setText(holder.tvTime, DataUtils.getShowRadioTime(item));

        // With 1 x 1 the seek bar thumb becomes a single-pixel image.
        Drawable drawable = getNewDrawable(getActivity(), R.drawable.icon_seekbar_thumb, 1, 1);
        holder.progress.setThumb(drawable);
        // The doc id tag lets SeekBarChangeEvent seek only when this header's broadcast is the one
        // loaded in the player.
        holder.progress.setTag(item.getDocID());
        holder.progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Listeners are replaced on every call, so each acts on the item passed most recently.
        holder.rlRadioRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick(200)) {
                    return;
                }
                onItemClickPlay(position, holder, item);
            }
        });
        holder.ivFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

            }
        });
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                shareApp(item);
            }
        });

        holder.ivList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = RadioActivity.getIntent(con, item.getNodeId(), item.getName());
                con.startActivity(intent);
            }
        });


        // The block below has the final say: it compares the player's audio id with curHead rather
        // than item and overwrites what setPlayButtonBg set here.
        if (player != null && item.getDocID().equals(player.getAudioid())) {
            setPlayButtonBg(true, holder);
        } else {
            setPlayButtonBg(false, holder);
        }
        if (player != null) {
            if (curHead != null && curHead.getDocID().equals(player.getAudioid())) {
                if (player.isPlaying()) {
                    if (holder != null) {
                        holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
                        player.setSeekBar(holder.progress);
                        holder.radioStopLayout.setVisibility(View.INVISIBLE);
                        holder.radioPlayingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
                    holder.radioStopLayout.setVisibility(View.VISIBLE);
                    holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
                holder.radioStopLayout.setVisibility(View.VISIBLE);
                holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
            holder.radioStopLayout.setVisibility(View.VISIBLE);
            holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
        }
        holder.tvTodayRecommend.setText(item.getName());
        // The label's size depends on its parent's laid-out height, so the code waits for the next
        // global layout. The listener removes itself first so it runs once, then makes the label a
        // square: a parent 120 px high gives 120 x 120.
        ViewTreeObserver vto2 = holder.todayRecommendLayout.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                holder.todayRecommendLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tvTodayRecommend.getLayoutParams();
                lp.height = holder.todayRecommendLayout.getHeight();
                lp.width = lp.height;
                holder.tvTodayRecommend.setLayoutParams(lp);
            }
        });
    }

    /**
     * Logs the share event to both analytics agents, then passes the title, icon link and link URL
     * to ShareUtil.sendTextIntent; nothing is sent when mAct is null.
     */
    private void shareApp(DataRadioBroadcaseNew item) {
        MobclickAgent.onEvent(App.CONTEXT, "menu_set_recommend");
        UmsAgent.onEvent(App.CONTEXT, "menu_set_recommend");
        String share = getString(R.string.share);
        String appNameShare = item.getTitle();
        String icon = item.getPicLinks();
        String urlShare = item.getLinkUrl();
        ShareUtil.share_type = 1;
        if (mAct != null) {
            ShareUtil.sendTextIntent(mAct, null, share, share,
                    share, "分享 我收听了一条广播," + "[" + appNameShare + "]一起来感受一下吧!",
                    urlShare, false, true, false, icon, true);
        }
    }


    /**
     * Toggles playback for the header item. Without a connection a dialog is shown and nothing
     * else happens; otherwise other audio is paused first, and items without an m4v link go no
     * further. Clicking the broadcast already loaded stops it if playing and replays its URL if
     * not. A different broadcast replaces the current one and starts playing.
     */
    public void onItemClickPlay(int position, ViewHolderHead holder, DataRadioBroadcaseNew item) {
        if (item == null) {
            return;
        }
        if (!GameUtil.isConnect(App.CONTEXT)) {
            RadioBroadcastUtil.showTipInformationDialog(con, R.string.text_play_tips, R.string.text_no_network);
            return;
        }
        RadioBroadcastUtil.pauseOtherMusic(App.CONTEXT);
        if (!TextUtils.isEmpty(item.getM4v()) && player != null) {
            Log.d("onItemClick", "广播列表点击播放");
            if (item.getDocID().equals(player.getAudioid())) {
                // 点击的是当前播放的，判断当前状态，如果正在播放，停止播放
                if (!player.isPlaying()) {
                    player.setCurDataRadioBroadcast(item);
                    player.setSeekBar(holder.progress);
                    player.playUrl(item.getM4v());
                    holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
                } else {
                    player.stop();
                }
            } else {
                player.setCurDataRadioBroadcast(item);
                player.setSeekBar(
                        holder.progress);
                player.playUrl(item.getM4v());
                holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
            }
        }
    }

    /**
     * Switches the header between its playing look (stop icon, playing layout) and stopped look
     * (play icon, stopped layout); the hidden layout is INVISIBLE, so it keeps its space.
     */
    public void setPlayButtonBg(boolean isPlay, ViewHolderHead holder) {
        if (isPlay) {
            holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
            holder.radioStopLayout.setVisibility(View.INVISIBLE);
            holder.radioPlayingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
            holder.radioStopLayout.setVisibility(View.VISIBLE);
            holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Receives the player's state messages and acts only while the player has a current broadcast.
     * what 0 shows the playing look, 1 the stopped look, and 2 or 3 the stopped look with the seek
     * bar reset to 0. Each of these calls DataUtils.setIsWaitPlay(false).
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerHead = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (player != null) {
                DataRadioBroadcaseNew drb = player.getCurDataRadioBroadcast();
                if (drb != null) {
                    switch (msg.what) {
                        case 0:
                            if (holder != null) {
                                setPlayButtonBg(true, holder);
                            }
                            DataUtils.setIsWaitPlay(false);
                            break;
                        case 1:
                            if (holder != null) {
                                setPlayButtonBg(false, holder);

                            }
                            DataUtils.setIsWaitPlay(false);
                            break;
                        case 2:
                        case 3:
                            if (holder != null) {
                                setPlayButtonBg(false, holder);
                                holder.progress.setProgress(0); //设置播放进度条为0
                            }
                            DataUtils.setIsWaitPlay(false);
                            break;
                        default:
                            break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Seeks the player when the user lets go of the seek bar; moves during the drag are ignored.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                if (player == null || player.mediaPlayer == null) {
                    return; //如果没有播放，则点击无效
                }

                // The tag holds the doc id set in setItemData, so a bar tagged with another
                // broadcast does nothing.
                String audioId = (String) seekBar.getTag();
                if (audioId.equals(player.getAudioid())) {
                    // Maps bar position to a time in the track: progress 50 of max 100 with a
                    // 200000 ms duration gives 50 * 200000 / 100 = 100000 ms. Multiplying first
                    // keeps the integer division from dropping to 0.
                    progress = seekBar.getProgress() * player.mediaPlayer.getDuration()
                            / seekBar.getMax();
                    player.mediaPlayer.seekTo(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Header card views, filled by ButterKnife.inject(holder, root) in setHead.
     */
    public class ViewHolderHead {
        @InjectView(R.id.rl_radio_root)
        LinearLayout rlRadioRoot;
        @InjectView(R.id.radio_stop_layout)
        LinearLayout radioStopLayout;
        @InjectView(R.id.radio_playing_layout)
        LinearLayout radioPlayingLayout;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.tv_name_marqueeTextView)
        TextView tvNameMarqueeTextView;
        @InjectView(R.id.tv_time)
        TextView tvTime;
        @InjectView(R.id.iv_radio_play)
        ImageView ivRadioPlay;
        @InjectView(R.id.seekbar_play)
        SeekBar progress;
        @InjectView(R.id.iv_share)
        ImageView ivShare;
        @InjectView(R.id.iv_favorites)
        ImageView ivFavorites;
        @InjectView(R.id.iv_curlist)
        ImageView ivList;
        @InjectView(R.id.radio_today_recommend_tv)
        TextView tvTodayRecommend;
        @InjectView(R.id.radio_today_recommend_layout)
        LinearLayout todayRecommendLayout;

    }

    /**
     * Pauses the external control and the shared player, each only if it reports playing.
     */
    public static void OnPausePlay() {
        if (irpc != null && irpc.isPlaying()) {
            irpc.onRadioPause();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Resumes each of the two only if it is not already playing.
     */
    public static void OnResumePlay() {
        if (irpc != null && !irpc.isPlaying()) {

            irpc.onRadioResume();
        }
        if (player != null) {
            if (!player.isPlaying()) {
                player.onResumePlay();
            }
        }
    }

    /**
     * Resumes the external control if idle, then releases the shared player; the player field
     * still points at the released instance.
     */
    public static void releasePlayer() {
        if (irpc != null && !irpc.isPlaying()) {
            irpc.onRadioResume();
        }
        if (player != null) {
            player.OnRelease();
        }
    }

    public static InterfaceRadioPlayControl getIrpc() {
        return irpc;
    }

    public static void setIrpc(InterfaceRadioPlayControl irpci) {
        irpc = irpci;
    }

}
