/*
 * Builds the single flat list behind the column-customization screen. The constructor writes a
 * header row "已定制", then the customized categories, then a header row "未定制", then the rest. For
 * example, 3 customized and 2 other categories give [header, c, c, c, header, n, n], and tag
 * becomes 4, the index of the second header. Header rows are Category objects with a null id, and
 * getView uses that null to choose between the header layout and the item layout.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目定制适配器
 * 
 */
public class CustomAdapter extends ArrayAdapter<Category> {
	private Context context;
	private List<String> tagList;
	/**
	 * Index of the "未定制" header row; the constructor overwrites the initial 0.
	 */
	private int tag = 0;
	/**
	 * Static, so every CustomAdapter shares this one list. Building a new adapter clears it and
	 * refills it under any adapter still showing it.
	 */
	public static List<Category> categoryList = new ArrayList<Category>();
	
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public CustomAdapter(Context context, List<Category> isCustomList, List<Category> noCustomList) {
		// ArrayAdapter keeps a reference to this list, so the rows added below after super() are
		// the ones the adapter shows.
		super(context, R.layout.custom_list_item, categoryList);
		this.context = context;
		tagList = new ArrayList<String>();
		tagList.add("已定制");
		tagList.add("未定制");
		categoryList.clear();
		categoryList.add(new Category(null,tagList.get(0)));
		categoryList.addAll(isCustomList);
		categoryList.add(new Category(null,tagList.get(1)));
		// Taken before the non-customized categories are added, so size()-1 is the index of the
		// header just added.
		tag = categoryList.size()-1;
		categoryList.addAll(noCustomList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category category = getItem(position);
		View view;
		if(category.getCategoryId() == null){
			// convertView is ignored and a fresh view is inflated for each row, because a recycled
			// view could have the other of the two layouts.
			view = LayoutInflater.from(context).inflate(R.layout.custom_list_item_tag, null);
			TextView textView = (TextView)view.findViewById(R.id.custom_list_tag_name);
			textView.setText(category.getCategoryName());
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.custom_list_item, null);
			TextView textView = (TextView)view.findViewById(R.id.custom_list_item_name);
			ImageView imageView = (ImageView) view.findViewById(R.id.custom_list_item_icon);
			// A customStatus of 1 shows the remove icon; any other value shows the add icon.
			if(category.getCustomStatus() == 1){
				imageView.setImageResource(R.drawable.icon_remove);
			}else{
				imageView.setImageResource(R.drawable.icon_add);
			}
			textView.setText(category.getCategoryName());
		}
		return view;
	}
	
	/**
	 * 是否可以获取焦点
	 */
	@Override
	public boolean isEnabled(int position) {
		// Returns false for every row, so the ListView treats no row as clickable or selectable.
		return false;
	}
	
}
