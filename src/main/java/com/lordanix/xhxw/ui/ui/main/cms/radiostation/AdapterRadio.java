/*
 * Shows a list of radio programs and keeps each row's look in step with the shared
 * RadioStationFragment.player. getView reuses or inflates an item_radio row whose
 * ButterKnife-bound ViewHolderRadio sits in its tag. setTextsize sizes the text and marks items as
 * read from ReadRadioDB. setItemData fills the row, wires taps to the InterfaceRadioControl
 * listener and picks the playing or idle look. updateItem, updateItemByPlayFinish and
 * getHolderByPos reach a visible row through the ListView passed to setListView.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.db.ReadRadioDB;
import com.lordanix.xhxw.ui.db.dao.ReadRadioDao;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.ui.base.view.NewItem;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.lordanix.xhxw.ui.util.TextViewUtil;

import java.util.List;

/**
 * 电台适配器
 * 
 * 
 */
public class AdapterRadio extends BaseAdapter<DataRadioBroadcaseNew> {
	/**
	 * Used for inflating rows and building the thumb drawable; close() does not clear it.
	 */
	private Context con;

	/**
	 * Receives row taps and share taps; when it is null those taps do nothing.
	 */
	private InterfaceRadioControl irc;

	public AdapterRadio(Context context) {
		super(context);
		con = context;
	}

	/**
	 * Must be set through setListView before any position-based update, because
	 * getItemRootViewByIndex dereferences it directly.
	 */
	ListView listView;

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * After close the base data, context and inflater are gone, so the adapter should not be bound
	 * to a list again.
	 */
	@Override
	public void close() {
		// 执行清理数据集合中的数据
		clearData();

		// 清除数据集合的对象
		mData = null;

		// 清除上下文的对象
		mContext = null;

		// 清除数据生成器的对象
		mInflater = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderRadio holder;
		// A new row is inflated and injected once; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(con, R.layout.item_radio, null);
			holder = new ViewHolderRadio();

			ButterKnife.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderRadio) convertView.getTag();
		}

		final DataRadioBroadcaseNew item = getItem(position);

		if (item != null) {
			setTextsize(holder, item);
			setItemData(holder, item, position);
		}

		return convertView;
	}

	/**
	 * 设置文字大小
	 * 
	 * @param holder
	 * @param item
	 */
	void setTextsize(ViewHolderRadio holder, DataRadioBroadcaseNew item) {
		// 新闻标题文字大小，随系统设置
		float titleSize = NewItem.getTitleTextSize();
		holder.tvName.setTextSize(titleSize);
		// Read state comes from a database lookup by document id on every bind. A hit also sets
		// the item's read flag, and nothing here clears it again.
		ReadRadioDao rndDao = ReadRadioDB.getReadNewsByNewsId(
				App.CONTEXT, item.getDocID());
		if (rndDao != null) {
			item.setRead(true);
			// 直接已阅处理
			TextViewUtil.setDisplayModel(App.CONTEXT,
					holder.tvName, true);
		} else {
			TextViewUtil.setDisplayModel(App.CONTEXT,
					holder.tvName, false);
		}
		// The marquee title is drawn two units larger than the plain title, so a title size of 16
		// becomes 18.
		holder.tvNameMarqueeTextView.setTextSize(titleSize + 2);
		// Time text follows the title size in two steps: a title of 18 gives a time of 14, and
		// anything up to 16 gives 12.
		if (titleSize > 16) {
			holder.tvTime.setTextSize(14);
		} else {
			holder.tvTime.setTextSize(12);
		}
	}

	/**
	 * Decodes a drawable resource, scales it with filtering to dstWidth by dstHeight, and wraps it
	 * in a BitmapDrawable. When the bitmap carries no density, the display metrics become its
	 * target density so it is drawn at screen density.
	 */
	public BitmapDrawable getNewDrawable(Context context, int restId,
			int dstWidth, int dstHeight) {

		Bitmap BitmapOrg = BitmapFactory.decodeResource(context.getResources(),
				restId);
		Bitmap bitmap = Bitmap.createScaledBitmap(BitmapOrg, dstWidth,
				dstHeight, true);
		BitmapDrawable d = new BitmapDrawable(bitmap);
		Bitmap bitmap1 = d.getBitmap();
		int density = bitmap1.getDensity();
		if (density == Bitmap.DENSITY_NONE) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			d.setTargetDensity(metrics);
		}
		
		return d ;

	}

	/**
	 * Static, so one WindowManager is shared by every instance; it is set through setWm.
	 */
	static WindowManager wm;

	public static WindowManager getWm() {
		return wm;
	}

	public static void setWm(WindowManager wm) {
		AdapterRadio.wm = wm;
	}

	/**
	 * 设置新闻显示元素
	 * 
	 * @param holder
	 * @param item
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	void setItemData(final ViewHolderRadio holder, final DataRadioBroadcaseNew item,
			final int position) {

		// 标题
		holder.tvName.setText("");
		// Both title views are cleared first, so a recycled row never keeps an old title when the
		// new item has none.
		holder.tvNameMarqueeTextView.setText("");
		if (!TextUtils.isEmpty(item.getTitle())) {
			FontUtil.setText(holder.tvName, item.getTitle());
			FontUtil.setText(holder.tvNameMarqueeTextView, item.getTitle());
			
		}

		if (wm != null) {

		}

		// 时间
		FontUtil.setText(holder.tvTime, DataUtils.getShowRadioTime(item));

		// 电台按钮图片
		Drawable d = getNewDrawable(con, R.drawable.icon_seekbar_thumb, 1, 1);
		// The thumb is scaled to 1 by 1 pixel, so the bar shows almost no handle.
		holder.progress.setThumb(d);
		// The tag holds the doc id that SeekBarChangeEvent compares with the player's audio id; a
		// new listener is attached on every bind.
		holder.progress.setTag(item.getDocID());
		holder.progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// Position and holder are passed to the listener so it can act on this exact row.
		holder.rlRadioRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (irc != null) {
						irc.onItemClickPlay(position, holder);
					}
				}
			}
		});
		holder.ivFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
				}
			}
		});

		// 分享
		holder.ivShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (irc != null) {
						irc.onItemClickShare(item);
					}
				}
			}

		});

		// Only the row whose doc id matches the player's audio id gets the active look. Every
		// other row is set to idle, which also undoes a look left behind on a recycled row.
		if (RadioStationFragment.player != null
				&& item.getDocID().equals(
						RadioStationFragment.player.getAudioid())) {
			// 当前播放器中的音频即为该条目
			setPlayButtonBg(true, holder);

			// When the matched item is playing, the player is given this row's seek bar. When it
			// is paused, the row gets the play icon, the stop layout and the normal background,
			// replacing the active look set just above.
			if (RadioStationFragment.player.isPlaying()) {
				holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
				RadioStationFragment.player
						.setSeekBar(holder.progress);
				holder.radioStopLayout.setVisibility(View.INVISIBLE);
				holder.radioPlayingLayout.setVisibility(View.VISIBLE);
				holder.rlRadioRoot.setBackgroundColor(App.CONTEXT
						.getResources().getColor(R.color.bg_radio_item_press));
			} else {
				holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
				holder.radioStopLayout.setVisibility(View.VISIBLE);
				holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
				holder.rlRadioRoot
						.setBackgroundResource(R.drawable.bg_radio_item);
			}
		} else {
			// 对该音频没有进行播放
			setPlayButtonBg(false, holder);
		}
	}

	/**
	 * true shows the stop icon, the playing layout and the pressed background. false shows the
	 * play icon, the stop layout and the normal item background. Both layouts stay in the layout;
	 * only their visibility switches.
	 */
	public void setPlayButtonBg(boolean isPlay, ViewHolderRadio holder) {
		if (isPlay) {// 如果播放－－》显示暂停按钮
			holder.ivRadioPlay.setImageResource(R.drawable.ic_stopaudio);
			holder.radioStopLayout.setVisibility(View.INVISIBLE);
			holder.radioPlayingLayout.setVisibility(View.VISIBLE);

			holder.rlRadioRoot.setBackgroundColor(App.CONTEXT.getResources()
					.getColor(R.color.bg_radio_item_press));

		} else {// 暂停--》显示播放按钮
			holder.ivRadioPlay.setImageResource(R.drawable.ic_playaudio);
			holder.radioStopLayout.setVisibility(View.VISIBLE);
			holder.radioPlayingLayout.setVisibility(View.INVISIBLE);
			holder.rlRadioRoot.setBackgroundResource(R.drawable.bg_radio_item);
		}
	}

	/**
	 * Only the end of a drag does anything; progress changes during the drag are ignored.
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
			// 先判断当前播放的是否是这个seekbar控制的流媒体.
			try {
				// Without a player or its media player there is nothing to seek.
				if (RadioStationFragment.player == null
						|| RadioStationFragment.player.mediaPlayer == null)
					return;
				else {
					String audioId = (String) seekBar.getTag();
					if (audioId.equals(RadioStationFragment.player.getAudioid())) {
						// The seek target scales the bar position by the media duration: progress
						// 30 of max 100 with a 200000 ms duration gives 60000 ms.
						progress = seekBar
								.getProgress()
								* RadioStationFragment.player.mediaPlayer.getDuration()
								/ seekBar.getMax();
						RadioStationFragment.player.mediaPlayer.seekTo(progress);

					}
				}
			} catch (Exception e) {
				// Any exception here, a null tag for instance, is printed and the seek is dropped.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取listview中指定pos位置的item根视图
	 * 
	 * @param pos
	 * @return
	 */
	View getItemRootViewByIndex(int pos) {
		final int pos_ = pos;
		View vRoot = null;
		// INVALID_POSITION gives null straight away.
		if (pos_ != ListView.INVALID_POSITION) {
			// 注意，这里的session加入了headerViews，所以下面取第一个可见item应做如下减
			int firstVis = listView.getFirstVisiblePosition()
					- listView.getHeaderViewsCount();
			// With first visible position 5 and one header, firstVis is 4, so pos 6 gives offset
			// 2, the third child. An offset past the last child makes getChildAt return null.
			int offset = pos_ - firstVis; // 小于0时该item已经不在可视区域内
			if (offset < 0) {
				vRoot = null;
			} else {
				vRoot = listView.getChildAt(offset);
			}
		}
		return vRoot;
	}

	/**
	 * listview刷新时，指定某一个item进行局部刷新。
	 * 
	 * @param pos
	 * @param isRotation
	 */
	void updateItem(int pos, boolean isRotation) {
		// Does nothing when the row is off screen; the next getView draws that row from the player
		// state instead.
		View vRoot = getItemRootViewByIndex(pos);
		if (vRoot != null && vRoot.getTag() != null) {
			ViewHolderRadio holder = (ViewHolderRadio) vRoot.getTag();
			setPlayButtonBg(isRotation, holder);
		}
	}

	/**
	 * 播放结束之时Item操作
	 * 
	 * @param pos
	 */
	void updateItemByPlayFinish(int pos) {
		View vRoot = getItemRootViewByIndex(pos);
		if (vRoot != null && vRoot.getTag() != null) {
			ViewHolderRadio holder = (ViewHolderRadio) vRoot.getTag();
			setPlayButtonBg(false, holder);
			// Progress goes back to 0 and the title is shown as read; only the visible row
			// changes.
			holder.progress.setProgress(0);
			TextViewUtil.setDisplayModel(App.CONTEXT,
					holder.tvName, true); // 标题显示为已读
		}
	}

	/**
	 * 根据音频id查找其在列表中的位置，未找到返回-1
	 * 
	 * @param audioId
	 * @return
	 */
	public int getIndexByAudioid(String audioId) {
		// Scans in order and returns the first index whose doc id equals audioId, or -1 when the
		// list is empty or nothing matches. For ids a, b, c and "b" it returns 1.
		List<DataRadioBroadcaseNew> curList=getData();
		if (curList.isEmpty()) {
			return -1;
		}
		for (int i = 0; i <= curList.size() - 1; i++) {
			DataRadioBroadcaseNew drb = curList.get(i);
			if (drb.getDocID().equals(audioId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the row is not on screen, so callers must check before using the holder.
	 */
	public ViewHolderRadio getHolderByPos(int pos) {
		View vRoot = getItemRootViewByIndex(pos);
		if (vRoot != null && vRoot.getTag() != null) {
			ViewHolderRadio holder = (ViewHolderRadio) vRoot.getTag();
			return holder;
		}

		return null;
	}

	public InterfaceRadioControl getIrc() {
		return irc;
	}

	public void setIrc(InterfaceRadioControl irc) {
		this.irc = irc;
	}

	/**
	 * Row views bound by the injector; each instance is stored as its row view's tag.
	 */
	public class ViewHolderRadio {

		@InjectView(R.id.rl_radio_root)
		RelativeLayout rlRadioRoot;// item根节点

		@InjectView(R.id.radio_stop_layout)
		LinearLayout radioStopLayout; // 电台停止状态

		@InjectView(R.id.radio_playing_layout)
		LinearLayout radioPlayingLayout; // 电台播放状 态

		@InjectView(R.id.tv_name)
		TextView tvName; // 电台名称

		@InjectView(R.id.tv_name_marqueeTextView)
		TextView tvNameMarqueeTextView; // 电台名称跑马 灯样式

		@InjectView(R.id.tv_time)
		TextView tvTime; // 电台直播时间

		@InjectView(R.id.iv_radio_play)
		ImageView ivRadioPlay; // 播放暂停按钮

		@InjectView(R.id.seekbar_play)
		SeekBar progress; // 进度条

		@InjectView(R.id.iv_share)
		ImageView ivShare; // 分享按钮

		@InjectView(R.id.iv_share_layout)
		RelativeLayout ivShareLayout; // 分享扩大点击区域按钮

		@InjectView(R.id.iv_favorites)
		ImageView ivFavorites; // 收藏

	}

}
