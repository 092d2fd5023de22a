/*
 * Lets the user pick a city from a list read from the "city_list" file, with a # and A–Z index
 * strip for jumping and a search box that filters by name prefix. Typed text runs through mFilter,
 * whose results travel to mHandler, which refills the search adapter's list and notifies it.
 * Choosing a city from either list stores it in the shared Constants.cityBean and marks it with
 * setFlush(true). It also saves the city name in the "weather_city" preferences and starts
 * HomeActivity.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.R;
import com.lordanix.xhxw.entity.CityBean;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.CitySearchAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.SelectCityAdapter;
import com.lordanix.xhxw.util.CityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

	private ListView mListView;
	private ListView mSearchListView;
	private EditText mSearchEditText;
	private Button homeButton;
	private GridView bottomGridView;

	// 搜索适配器
	private CitySearchAdapter mCitySearchAdapter;

	private LinearLayout mIndicator;
	private static String[] LETTER = null;
	private TextView mIndicatorText;

	int a = 0;

	static {
		// Builds "A" to "Z": 65 is 'A', so i = 0 gives "A" and i = 25 gives "Z".
		LETTER = new String[26];
		for (int i = 0; i < LETTER.length; i++) {
			LETTER[i] = Character.toString((char) (65 + i));
		}
	}

	private void addIndicatorItem(String text) {
		TextView indicatorText = new TextView(this);
		// Every index item gets weight 1, so the 27 items share the strip's space equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		indicatorText.setTextAppearance(this, R.style.list_indicator_style);
		indicatorText.setText(text);
		mIndicator.addView(indicatorText, params);
	}

	private void findViewsById() {
		mSearchEditText = (EditText) findViewById(R.id.search_edit);

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drops a filter result still queued for earlier text before the new text is
				// handled.
				mHandler.removeMessages(MSG_FILTER_COMPLETE);
				final String text = s.toString();
				// Empty text brings back the full list and index strip; any other text shows only
				// the search list.
				if (TextUtils.isEmpty(text)) {
					mListView.setVisibility(View.VISIBLE);
					mIndicator.setVisibility(View.VISIBLE);
					mSearchListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					mIndicator.setVisibility(View.GONE);
					mSearchListView.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Results do not come back here; mFilter.publishResults forwards them
							// to mHandler.
							mCitySearchAdapter.getFilter().filter(text);
						}
					}).start();
				}
			}
		});
		AdapterView.OnItemClickListener goHomeListenerByMList = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCityActivity.this,
						HomeActivity.class);
				// Whatever getItem returns replaces Constants.cityBean, even null, but only a
				// non-null bean is flagged and saved.
				Constants.cityBean = myAdapter.getItem(position);
				if (Constants.cityBean != null) {
					Constants.cityBean.setFlush(true);

					// commit() writes synchronously, so the saved city is on disk before
					// HomeActivity starts.
					SharedPreferences sp = getSharedPreferences("weather_city",
							MODE_PRIVATE);
					sp.edit().putString("city", Constants.cityBean.getCity())
							.commit();
				}
				startActivity(intent);
			}

		};

		AdapterView.OnItemClickListener goHomeListenerBySList = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCityActivity.this,
						HomeActivity.class);
				// Same steps as the main-list listener, but the bean comes from the search
				// adapter's current results.
				Constants.cityBean = (CityBean) (mCitySearchAdapter
						.getItem(position));
				if (Constants.cityBean != null) {
					Constants.cityBean.setFlush(true);

					SharedPreferences sp = getSharedPreferences("weather_city",
							MODE_PRIVATE);
					sp.edit().putString("city", Constants.cityBean.getCity())
							.commit();
				}
				startActivity(intent);
			}

		};

		mSearchListView = (ListView) findViewById(R.id.search_list);
		mCitySearchAdapter = new CitySearchAdapter(this, mFilter);
		mSearchListView.setAdapter(mCitySearchAdapter);

		mSearchListView.setOnItemClickListener(goHomeListenerBySList);
		mSearchListView.setOnTouchListener(null);

		mListView = (ListView) findViewById(R.id.list);
		// mCityList is filled once here, and getFilteredResults searches only this copy.
		mCityList = getData();
		myAdapter = new SelectCityAdapter(this,
				android.R.layout.simple_list_item_1, mCityList);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(goHomeListenerByMList);
		mListView.setOnTouchListener(null);
		// mIndicator must be assigned before initIndicator adds the index items to it.
		mIndicator = (LinearLayout) findViewById(R.id.indicator);

		initIndicator();
	}

	private List<CityBean> mCityList = new ArrayList<CityBean>();

	private List<CityBean> getData() {
		return CityUtil.parseCitys2ListByFile(this, "city_list", "UTF-8");
	}

	/**
	 * Keeps non-tag entries whose city name starts with key, case-sensitively. A key of "Shang"
	 * keeps names beginning "Shang", and an empty key keeps every non-tag entry.
	 */
	private List<CityBean> getFilteredResults(String key) {
		List<CityBean> list = new ArrayList<CityBean>();

		for (CityBean cb : mCityList) {
			if (!cb.isTag() && cb.getCity().startsWith(key)) {
				list.add(cb);
			}
		}

		return list;
	}

	@Override
	public void init() {
		View v = findViewById(R.id.top_main_bottom);
		homeButton = (Button) v.findViewById(R.id.head2_bt_left);
		Intent it = getIntent();
		 // May be null when the caller sets no such extra.
		 String key = it.getStringExtra("categoryKey");
		HeadAdapter headAdapter = new HeadAdapter(this, v, key);
		headAdapter.initHome(homeButton, 0);
		v = findViewById(R.id.home_bottom);
		bottomGridView = (GridView) v.findViewById(R.id.bottom_grid);
		int selected = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomApdapter = new BottomAdapter(this, bottomGridView,
				selected, v);
		bottomApdapter.init();
	}

	private Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint is cast to String, so only string constraints work here.
			List<CityBean> list = getFilteredResults((String) constraint);

			FilterResults results = new FilterResults();
			results.values = list;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The list travels in msg.obj; handleMessage then clears the adapter's own list and
			// refills it in place.
			Message msg = mHandler.obtainMessage(MSG_FILTER_COMPLETE);
			msg.obj = results.values;
			mHandler.sendMessage(msg);
		}
	};

	private static final int MSG_FILTER_COMPLETE = 3;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_FILTER_COMPLETE:
				List list = mCitySearchAdapter.getFilterList();
				list.clear();
				// A null result leaves the search list empty after the clear.
				if (msg.obj != null) {
					list.addAll((Collection) msg.obj);
				}
				mCitySearchAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * Index of the strip item last handled, or -1 when none; resetting it on ACTION_DOWN makes the
	 * first move always act.
	 */
	private int mIndicatorPosition = -1;

	/**
	 * 初始化#及A~Z字母索引列表
	 */
	private void initIndicator() {
		// Child 0 is "#" and children 1 to 26 are the letters, which is why the touch handler
		// reads LETTER[i - 1].
		addIndicatorItem("#");
		for (String letter : LETTER) {
			addIndicatorItem(letter);
		}

		View view = getLayoutInflater().inflate(R.layout.indicator_popup, null);
		final PopupWindow indicatorPopup = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		mIndicatorText = (TextView) view
				.findViewById(R.id.indicator_popup);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 80 dp converted to pixels; at density 2.0 the popup is 160 × 160 px.
		final int popupSize = (int) (80 * dm.density);
		indicatorPopup.setWidth(popupSize);
		indicatorPopup.setHeight(popupSize);
		indicatorPopup.setAnimationStyle(R.style.IndicatorAnimation);
		mIndicator.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the city data again on each touch event; when it is empty, the touch is
				// consumed and nothing else happens.
				List<CityBean> list = getData();
				if (list.size() <= 0) {
					return true;
				}
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					mIndicatorPosition = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					Rect rect = new Rect();
					int childCount = mIndicator.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View indicatorItem = mIndicator.getChildAt(i);
						indicatorItem.getHitRect(rect);
						// Probing at the rect's own center x means only the touch's y picks the
						// item.
						if (rect.contains(rect.centerX(), y)) {
							// Moving within the same item does nothing, so the list is not
							// re-selected on every move event.
							if (mIndicatorPosition != i) {
								mIndicatorPosition = i;
								String indicator = i == 0 ? null
										: LETTER[i - 1];

								// "#" jumps to the top of the list and hides the popup.
								if (i == 0) {
									mListView.setSelection(0);
									indicatorPopup.dismiss();
									return true;
								}

								// alphaIndexer maps a letter to its first list position. A letter
								// with no cities gives -1, so the list stays put, though
								// mIndicatorPosition already points at that item.
								int position = myAdapter.alphaIndexer
										.containsKey(indicator) ? myAdapter.alphaIndexer
										.get(indicator) : -1;
								if (position != -1) {
									mIndicatorText.setText(indicator);
									mListView.setSelection(position);
									// The popup is shown once, centered over the list; later
									// letters only change its text.
									if (!indicatorPopup.isShowing()) {
										indicatorPopup
												.showAtLocation(mListView,
														Gravity.CENTER, 0, 0);
									}
								} else {
									return true;
								}
							}
							break;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					indicatorPopup.dismiss();
					break;
				}
				// Consuming every event, ACTION_DOWN included, keeps the strip receiving the MOVE
				// and UP events that follow.
				return true;
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		findViewsById();
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed while search results are visible clears the text instead of leaving;
		// afterTextChanged then restores the full list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mSearchListView.getVisibility() == View.VISIBLE) {
			mSearchEditText.setText("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in findViewsById; both the main-list listener and the index strip read it.
	 */
	SelectCityAdapter myAdapter = null;

	@Override
	public void refresh(Object... param) {

	}

}
