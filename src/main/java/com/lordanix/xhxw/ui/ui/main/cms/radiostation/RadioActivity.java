/*
 * Shows the programme list of one radio column and drives the shared player
 * RadioStationFragment.player from it. The column's node id and title come in as extras built by
 * getIntent; onCreate wires the views, registers mHandlerList with the player and calls loadData.
 * Refresh goes through loadData and load-more through loadMore, and both send radioListHandler.
 * Its JSON result is parsed on an AsyncTask and applied by updateAdapterData, which replaces or
 * appends rows according to isLoadMore. Play taps arrive from AdapterRadio in onItemClickPlay, and
 * player state returns as messages to mHandlerList. onDestroy detaches from the player and cancels
 * the pending request.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.http.APIClient;
import com.lordanix.xhxw.ui.http.net.RadioModuleRequest;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;
import com.lordanix.xhxw.ui.ui.main.cms.game.GameUtil;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastUtil;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.DateUtil;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.ListUtil;
import com.lordanix.xhxw.ui.util.LogUtil;
import com.lordanix.xhxw.ui.util.ShareUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 点击广播节目项目列表(新)
 * 
 * PackageName : com.lordanix.xhxw.ui.ui.main.cms.radiostation
 */
public class RadioActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, InterfaceRadioControl
{

    private static final String TAG = RadioActivity.class.getSimpleName();

    /**
     * The activity itself as a Context, handed to the adapter, DataUtils and the tip dialog.
     */
    private Context con;

    @InjectView(R.id.list)
    PullRefreshListView mListView;

    @InjectView(R.id.def_view)
    DefaultView mDefView;

    private AsyncHttpResponseHandler mLoadHandler;
    private AdapterRadio adapterRadio;

    private String mChannelid;
    private String curCatid = "";
    private String isfirst = "";
    private String type = "";
    private String mLastPublished = "";
    /**
     * Last page number the server reported in pgnum; loadMore asks for page + 1. Example: a first
     * load answering pgnum 1 makes the next load-more request page 2, and an answer of 2 makes the
     * one after ask for 3.
     */
    private int page = 1;

    @InjectView(R.id.comment_reply_back_ben)
    ImageView mBackBtn;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set in onCreate and passed to AdapterRadio.setWm, which is also static.
     */
    static WindowManager wm;
    // 传递的参数
    String id = "";
    /**
     * Fills the header in onCreate and, in updateAdapterData, replaces the name of every loaded
     * item; like id, it stays empty when the intent has no extras.
     */
    String title = "";

    // 当前请求是否是加载更多
    private boolean isLoadMore = false;

    /**
     * The extra keys newsid and title must match those read back in onCreate; newsid becomes id,
     * the nid of every list request.
     */
    public static Intent getIntent(Context context, String newsid, String title)
    {
        Intent intent = new Intent(context, RadioActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("newsid", newsid);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * ButterKnife.inject must run before any view field is used, and the player handler is
     * registered before the first load so play state messages can reach this list.
     */
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        ButterKnife.inject(this);
        con = this;
        wm = getWindowManager();
        adapterRadio = new AdapterRadio(con);
        adapterRadio.setIrc(this);
        AdapterRadio.setWm(wm);
        adapterRadio.setListView(mListView);

        mListView.setAdapter(adapterRadio);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshListener(this);
        // Load-more stays off until updateAdapterData receives a non-empty page.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);

        mDefView.setListener(new DefaultView.OnTapListener()
        {

            @Override
            public void onTapAction()
            {
                // A tap on the error view retries the first page, showing the loading state
                // meanwhile.
                mDefView.setStatus(DefaultView.Status.loading);
                loadData();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }

        });

        Bundle bundle = getIntent().getExtras();
        // Without extras, id and title stay empty and the request still goes out with an empty
        // nid.
        if (bundle != null)
        {
            id = bundle.getString("newsid");
            title = bundle.getString("title");
            FontUtil.setText(tvTitle, title);
        }
        // The player is a static field of RadioStationFragment and is dereferenced here without a
        // check, so it must already exist.
        RadioStationFragment.player.setHandlerList(mHandlerList);
        loadData();
    };

    /**
     * True when more than 180000 ms (3 minutes) have passed since the list's last refresh; e.g. a
     * refresh 200000 ms ago gives true, one 60000 ms ago gives false.
     */
    private boolean isReloadNetData()
    {
        return DateUtil.getTime()
                - mListView.getOldRefreshTime() > 180000L;
    }

    // 初始化值
    AsyncHttpResponseHandler radioListHandler = new AsyncHttpResponseHandler()
    {

        // The one radioListHandler instance serves both loadData and loadMore. Before each request
        // it cancels whatever mLoadHandler holds and then records itself there; onPostExecute only
        // applies a result while this handler is uncancelled and still equals mLoadHandler.
        @Override
        protected void onPreExecute()
        {
            if (mLoadHandler != null)
            {
                mLoadHandler.cancle();
            }
            mLoadHandler = this;
        }

        @Override
        protected void onCanceled()
        {

        }

        // With nothing shown yet, failure switches the default view to its error state, where a
        // tap retries. With rows already shown, a toast appears, the refresh header and load-more
        // footer are closed, and the list is kept.
        @Override
        public void onFailure(Throwable error, String content)
        {
            if (adapterRadio == null || adapterRadio.getCount() == 0)
            {
                if (mDefView != null)
                {
                    mDefView.setStatus(DefaultView.Status.error);
                }
            } else
            {
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
                showToast(R.string.load_server_failure);
            }
        }

        // Parsing runs on an AsyncTask off the UI thread; the handler is passed as the task's
        // argument so the UI step can check it is still the current request.
        @Override
        public void onSuccess(int statusCode, final String content)
        {
            new AsyncTask<AsyncHttpResponseHandler, Void, Boolean>()
            {
                private AsyncHttpResponseHandler handler_;
                RadioListNewResponse response = null;
                List<DataRadioBroadcaseNew> dataList = null;

                @Override
                protected Boolean doInBackground(
                        AsyncHttpResponseHandler... params)
                {
                    if (params != null && params.length > 0)
                    {
                        handler_ = params[0];
                    }
                    for (AsyncHttpResponseHandler handler : params)
                    {
                    }
                    try
                    {
                        // An empty body leaves response null and still returns true, so the UI
                        // step treats it as an empty page: a refresh then clears the list and
                        // disables load-more.
                        if (!TextUtils.isEmpty(content))
                        {
                            response = new Gson().fromJson(
                                    content,
                                    RadioListNewResponse.class);
                        }
                    } catch (Exception e)
                    {
                        LogUtil.w(TAG, e);
                        LogUtil.w(TAG, "数据：" + content);
                        // Malformed JSON returns false, which the UI step turns into the
                        // format-error toast.
                        return false;
                    }
                    // A parsed reply that is not a success leaves dataList null, which is handled
                    // as an empty page rather than an error.
                    if (response != null && response.isSuccess())
                    {
                        dataList = response.getList().getData();
                        // 获取页数
                        page = response.getList().getPgnum();
                    }
                    return true;
                };

                @Override
                protected void onPostExecute(Boolean result)
                {
                    // Results of a cancelled or superseded request, including any arriving after
                    // onDestroy cleared mLoadHandler, are dropped without touching the views.
                    if (!handler_.isCancled()
                            && handler_ == mLoadHandler
                            && mLoadHandler != null)
                    {
                        if (!result)
                        {
                            // The error view only replaces the list when there are no rows; the
                            // toast appears either way.
                            if ((adapterRadio == null || adapterRadio.getCount() == 0))
                            {
                                if (mDefView != null)
                                {
                                    mDefView.setStatus(DefaultView.Status.error);
                                }
                            }
                            mListView.onRefreshComplete(null);
                            mListView.onLoadMoreComplete();
                            showToast(R.string.data_format_error);
                        } else
                        {
                            // showData is set before updating the adapter, so even an empty page
                            // ends the loading state.
                            mDefView.setStatus(DefaultView.Status.showData);
                            mListView.onRefreshComplete(null);
                            mListView.onLoadMoreComplete();
                            // 有可能dataList 不存在
                            updateAdapterData(dataList);
                            if (dataList != null)
                            {
                                dataList.clear();
                            }
                            response = null;
                            handler_ = null;
                        }
                    }
                };
            }.execute(this);
        }
    };

    /**
     * Turns player messages into row updates for the player's current position. Every case clears
     * the wait flag set by onItemClickPlay, and nothing happens when the player or its current
     * item is null.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerList = new Handler()
    {

        public void handleMessage(android.os.Message msg)
        {
            if (RadioStationFragment.player != null)
            {
                DataRadioBroadcaseNew drb = RadioStationFragment.player.getCurDataRadioBroadcast();
                if (drb != null)
                {
                    int curPos = RadioStationFragment.player.getCurIndex();
                    // A reported index of 0 is checked again: getIndexByList resolves the position
                    // from the current item's doc id.
                    if (curPos == 0)
                    {
                        curPos = RadioStationFragment.player.getIndexByList(
                                curPos,
                                drb.getDocID());
                    }

                    switch (msg.what)
                    {
                        case 1:// pause

                            adapterRadio.updateItem(curPos, false);
                            DataUtils.setIsWaitPlay(false);
                            break;

                        case 0:// play
                            adapterRadio.updateItem(curPos, true);
                            DataUtils.setIsWaitPlay(false);
                            break;

                        // 完成了
                        case 2:
                            adapterRadio.updateItemByPlayFinish(curPos);
                            DataUtils.setIsWaitPlay(false);

                            break;
                        // nextplay
                        case 3:
                            adapterRadio.updateItemByPlayFinish(curPos);
                            DataUtils.setIsWaitPlay(false);
                            // After nextPlay, the seek bar is re-attached to the row at the new
                            // current index, but only when the adapter returns a holder for it.
                            RadioStationFragment.player.nextPlay();
                            // 更新seekbar
                            AdapterRadio.ViewHolderRadio holder = adapterRadio.getHolderByPos(RadioStationFragment.player.getCurIndex());
                            if (holder != null)
                            {
                                RadioStationFragment.player.setSeekBar(holder.progress);
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Sets isLoadMore so the answer is appended, and requests the page after the last one the
     * server reported.
     */
    private void loadMore()
    {
        isLoadMore = true;
        RadioModuleRequest request = new RadioModuleRequest();
        request.setNid(id);
        // 页数
        request.setPgnum(page + 1);
        APIClient.radioModule(request, radioListHandler);
    }

    /**
     * Asks for the first page without a pgnum and clears isLoadMore so the answer replaces the
     * rows. The loading view is shown only over an empty list; a refresh over existing rows keeps
     * them visible.
     */
    private void loadData()
    {
        isLoadMore = false;
        if (adapterRadio == null || ListUtil.isEmpty(adapterRadio.getData()))
        {
            mDefView.setStatus(DefaultView.Status.loading);
        }
        RadioModuleRequest request = new RadioModuleRequest();
        request.setNid(id);
        APIClient.radioModule(request, radioListHandler);

    }

    /**
     * Builds the list without the network: items stored for this id, preceded by locally stored
     * items whose node id equals id, then passes them through updateAdapterData.
     */
    private void setData()
    {
        if (!TextUtils.isEmpty(id))
        {
            List<DataRadioBroadcaseNew> radioList = new ArrayList<DataRadioBroadcaseNew>();

            mDefView.setStatus(DefaultView.Status.showData);
            String result = DataUtils.getResultRadioList(con, id);
            if (!TextUtils.isEmpty(result))
            {
                RadioListNewResponse response_ = new Gson().fromJson(
                        result,
                        RadioListNewResponse.class);
                if (response_ != null)
                {
                    radioList = response_.getList().getData();
                }
            }

            List<DataRadioBroadcaseNew> tempLocalList = new ArrayList<DataRadioBroadcaseNew>();
            // 获取本地存储
            String contentLocal = DataUtils.getReleaseRadio(con);
            if (!TextUtils.isEmpty(contentLocal))
            {
                RadioListNewResponse responseLocal = new Gson().fromJson(
                        contentLocal,
                        RadioListNewResponse.class);
                if (responseLocal != null)
                {
                    List<DataRadioBroadcaseNew> radioLocalList = responseLocal.getList().getData();
                    // 过滤出本类的
                    for (DataRadioBroadcaseNew item : radioLocalList)
                    {
                        String typeId = item.getNodeId();
                        if (!TextUtils.isEmpty(typeId)
                                && item.getNodeId().equals(id))
                        {
                            tempLocalList.add(item);
                        }
                    }
                }
            }
            // Local items go in at index 0, so they appear above the stored list; e.g. 2 local and
            // 10 stored items give 12 rows with the local two first.
            radioList.addAll(0, tempLocalList);

            mListView.onRefreshComplete(null);
            mListView.onLoadMoreComplete();
            mListView.setRefreshTime(new Date());

            updateAdapterData(radioList);
        }

    }

    /**
     * With isLoadMore false the rows are cleared first; otherwise the list is appended. A
     * non-empty list gets each item's name set to title and is added, the player receives the
     * whole adapter list, and load-more is enabled. An empty or null list disables load-more.
     * Example: a refresh of 10 items shows 10 rows with load-more on; a following empty page keeps
     * the 10 and turns load-more off.
     */
    private void updateAdapterData(List<DataRadioBroadcaseNew> list)
    {
        if (!isLoadMore)
        {
            adapterRadio.clearData();
        }

        if (!ListUtil.isEmpty(list))
        {
            // 每项的名称使用当前栏目标题
            for (DataRadioBroadcaseNew item : list)
            {
                item.setName(title);
            }
            adapterRadio.addAllData(list);
            RadioStationFragment.player.setListData(adapterRadio.getData());
            mListView.setCanLoadMore(true);
        } else
        {
            mListView.setCanLoadMore(false);
        }
        adapterRadio.notifyDataSetChanged();
    }

    @Override
    protected String getScreenName()
    {
        return null;
    }

    /**
     * The player is static and outlives this activity, so its list and handler are cleared here.
     * Cancelling and nulling mLoadHandler makes any late AsyncTask result fail the current-request
     * check in onPostExecute.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        RadioStationFragment.player.setListData(null);
        RadioStationFragment.player.setHandlerList(null);
        if (mLoadHandler != null)
        {
            mLoadHandler.cancle();
            mLoadHandler = null;
        }
        if (mListView != null)
        {
            mListView.setAdapter(null);
            mListView.setOnItemClickListener(null);
            mListView.setPullRefreshListener(null);
            mListView = null;
        }
        if (adapterRadio != null)
        {
            adapterRadio.close();
            adapterRadio = null;
        }
        // Nulls the injected view fields through RadioActivity$$ViewInjector.reset.
        ButterKnife.reset(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    /**
     * Load-more is only sent when rows exist and the list is not already loading; without an
     * adapter, the flag is reset and the footer closed.
     */
    @Override
    public void onLoadMore()
    {
        if (adapterRadio != null)
        {
            if (!adapterRadio.isDataEmpty() && !mListView.isLoading())
            {
                loadMore();
            }
        } else
        {
            isLoadMore = false;
            mListView.onLoadMoreComplete();
        }
    }

    private int getPosition(int position)
    {
        // Converts a list position to an adapter index by removing header rows; e.g. position 3
        // with one header gives 2.
        int pos = position - mListView.getHeaderViewsCount();
        return pos;
    }

    /**
     * Fast repeated taps are already dropped by the row's listener (AdapterRadio). position is used
     * directly as the adapter index, and a negative value is only logged.
     */
    @Override
    public void onItemClickPlay(int position, AdapterRadio.ViewHolderRadio holder)
    {
        {

            int curPos = position;
            if (curPos >= 0)
            {
                Object obj = adapterRadio.getData().get(curPos);
                if (obj != null)
                {
                    DataRadioBroadcaseNew item = (DataRadioBroadcaseNew) obj;
                    // Without a network, only a tip dialog is shown and nothing is played.
                    if (GameUtil.isConnect(App.CONTEXT))
                    {
                        // 停止其他声音的播放
                        RadioBroadcastUtil.pauseOtherMusic(App.CONTEXT);

                        // Items without an m4v URL, or with no player yet, are ignored.
                        if (!TextUtils.isEmpty(item.getM4v())
                                && RadioStationFragment.player != null)
                        {
                            // 如果点中正在播放的就停止,没播放就开始
                            if (item.getDocID().equals(
                                    RadioStationFragment.player.getAudioid()))
                            {
                                // 如果没在播放就播放
                                if (!RadioStationFragment.player.isPlaying())
                                {
                                    // Starting the tapped item records it and its index in the
                                    // player and binds its row's seek bar before playUrl. The stop
                                    // icon and the wait flag are set until mHandlerList receives
                                    // the player's answer.
                                    RadioStationFragment.player.setCurDataRadioBroadcast(item);
                                    RadioStationFragment.player.setCurIndex(curPos);

                                    RadioStationFragment.player.setSeekBar(holder.progress);
                                    RadioStationFragment.player.playUrl(item.getM4v());

                                    holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
                                    DataUtils.setIsWaitPlay(true);
                                    // 在播放就停止
                                } else
                                {
                                    // Stopping leaves the row icon alone here and sets the wait
                                    // flag, which a later player message to mHandlerList clears.
                                    RadioStationFragment.player.stop();
                                    DataUtils.setIsWaitPlay(true);
                                }
                            } else
                            {
                                // 将当前播放的状态改变
                                String audioId = RadioStationFragment.player.getAudioid();
                                // Before switching, the row of the audio the player currently
                                // holds is marked not playing, when that audio is still in this
                                // list (index not -1).
                                if (!TextUtils.isEmpty(audioId))
                                {
                                    int curIndex = adapterRadio.getIndexByAudioid(audioId);
                                    if (curIndex != -1)
                                    {
                                        adapterRadio.updateItem(
                                                curIndex,
                                                false);
                                    }
                                }

                                // 如果播放的是另个音频
                                RadioStationFragment.player.setCurDataRadioBroadcast(item);
                                RadioStationFragment.player.setCurIndex(curPos);
                                RadioStationFragment.player.setSeekBar(holder.progress);
                                RadioStationFragment.player.playUrl(item.getM4v());

                                holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
                                DataUtils.setIsWaitPlay(true);
                            }
                        }
                    } else
                    {
                        RadioBroadcastUtil.showTipInformationDialog(
                                con,
                                R.string.text_play_tips,
                                R.string.text_no_network);
                    }
                } else
                {
                    Log.d("onItemClick", "点击项索引的获取数据为空");
                }
            } else
            {
                Log.d("onItemClick", "点击项索引小于0为" + curPos);
            }
        }
    }

    @Override
    public void onItemClickShare(DataRadioBroadcaseNew item)
    {
        shareApp(item);
    }

    /**
     * Reports the same event key to both analytics agents, then shares the item's title, abstract,
     * link and picture through ShareUtil.
     */
    private void shareApp(DataRadioBroadcaseNew item)
    {
        MobclickAgent.onEvent(App.CONTEXT, "menu_set_recommend");
        UmsAgent.onEvent(App.CONTEXT, "menu_set_recommend");
        String title = item.getTitle();
        String icon = item.getPicLinks();
        String urlShare = item.getLinkUrl();
        String abstract1 = item.getAbstract();

        // share_type is a static field of ShareUtil and is set before sendTextIntent.
        ShareUtil.share_type = 1;
        ShareUtil.sendTextIntent(
                this,
                null,
                "",
                "",
                title,
                abstract1,
                urlShare,
                false,
                true,
                false,
                icon,
                true);
    }

}
