/*
 * Feeds a grid of category buttons from a fixed, ordered list of category keys. Each key is looked
 * up in Constants.categoryMap when its cell is drawn and again when it is clicked. A category
 * marked as paid is labelled with a "￥" prefix and opens EntityFeeListActivity; any other category
 * opens EntityListActivity. In both cases the key is passed as the "categoryKey" extra. The
 * listener reads the adapter's current list at click time, so setCategorys changes what an
 * existing listener's position opens.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.ui.EntityFeeListActivity;
import com.lordanix.xhxw.ui.EntityListActivity;
import com.lordanix.xhxw.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DownGridAdapter extends BaseAdapter{

	private final Context context;

	/**
	 * Order here is the grid order. Each key must be present in Constants.categoryMap, or getView
	 * and the listener get a null Category.
	 */
	private List<String> categorys = new ArrayList<String>();

	public DownGridAdapter(Context context) {
		super();
		this.context = context;
		categorys.add("category_2");
		categorys.add("category_7");
		categorys.add("category_3");
		categorys.add("category_5");
		categorys.add("category_4");
		categorys.add("category_26");
		categorys.add("category_22");
		categorys.add("category_8");
		categorys.add("category_23");
	}

	public List<String> getCategorys() {
		return categorys;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		View myView = LayoutInflater.from(context).inflate(R.layout.home_down_item, null);
		TextView button = (TextView) myView.findViewById(R.id.home_down_item_button);

		
		String categoryKey = (String) getItem(position);
		Category category = Constants.categoryMap.get(categoryKey);
		
		// 收费分类名称前加上货币符号
		button.setText(category.getIsFee() ? "￥"+category.getCategoryName() : category.getCategoryName());
		return myView;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the grid.
	 */
	public void setCategorys(List<String> categorys) {
		this.categorys = categorys;
	}
	
	/**
	 * 
	 *  按钮的监听器
	 */
	public class CategoryBtnClickListener implements OnClickListener {

		/**
		 * Index into categorys that is read when the click happens, not when the listener is
		 * created.
		 */
		private int position = 0;

		public CategoryBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			Category category = Constants.categoryMap.get(categorys.get(position));
			// The paid flag chooses which activity opens; both receive the same categoryKey extra.
			Class c = category.getIsFee() ? EntityFeeListActivity.class : EntityListActivity.class;
			// 跳到当前点击频道首页
			Intent intent = new Intent(context, c);
			String categoryKey = (String) categorys.get(position);
			intent.putExtra("categoryKey", categoryKey);
			context.startActivity(intent);
		}
	};
}
