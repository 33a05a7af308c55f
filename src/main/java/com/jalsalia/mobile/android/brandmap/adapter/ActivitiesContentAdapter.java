/*
 * Backs a list view of activity comments. It reports the size of the caller's list and returns its
 * items by position, then fills a recycled row layout with each comment's nickname, time and text.
 * Row widgets are looked up once for each inflated view and kept in a ViewHolder stored as that
 * view's tag.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesContent;

import java.util.List;

/**
 * @Description : 活动评论列表适配器
 */
public class ActivitiesContentAdapter extends BaseAdapter {

	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 存储数据的容器, 调用者追加后 notifyDataSetChanged 即可显示
	private List<ActivitiesContent> datas;

	/**
	 * The list is stored as given, not copied. A null list makes every later count or item lookup
	 * throw.
	 */
	public ActivitiesContentAdapter(Context context, List<ActivitiesContent> datas) {
		this.layoutInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id shifts when earlier items are
		// inserted or removed.
		return position;
	}

	class ViewHolder {
		public TextView txt_contents_name;
		public TextView txt_contents_time;
		public TextView txt_contents_cnt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its three text
		// views are cached. Otherwise the tag set below already holds them.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.content_list_item,
					null);
			holder = new ViewHolder();
			holder.txt_contents_name = (TextView) convertView
					.findViewById(R.id.txt_contents_name);
			holder.txt_contents_time = (TextView) convertView
					.findViewById(R.id.txt_contents_time);
			holder.txt_contents_cnt = (TextView) convertView
					.findViewById(R.id.txt_contents_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivitiesContent content = datas.get(position);
		holder.txt_contents_name.setText(content.getNickname());
		holder.txt_contents_time.setText(content.getTime());
		holder.txt_contents_cnt.setText(content.getContent());
		return convertView;
	}
}
