/*
 * Backs the user's mission list. It holds the caller's list by reference and serves items and ids
 * by position. Each mission's name, description and participation label are bound into a recycled
 * row whose text views sit in a ViewHolder tag.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.model.MissionInfo;

import java.util.List;

/**
 * @Description : 我的任务列表适配器
 */
public class MissionAdapter extends BaseAdapter {

	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 存储数据的容器
	private List<MissionInfo> datas;

	public MissionAdapter(Context context, List<MissionInfo> datas) {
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
		// Ids are just positions, so an item's id changes if earlier items are removed.
		return position;
	}

	class ViewHolder {
		public TextView txt_mission_name;
		public TextView txt_mission_content;
		public TextView txt_mission_tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only freshly inflated rows look up their views. Recycled rows reuse the holder saved as
		// their tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.mission_list_item,
					null);
			holder = new ViewHolder();
			holder.txt_mission_name = (TextView) convertView
					.findViewById(R.id.txt_mission_name);
			holder.txt_mission_content = (TextView) convertView
					.findViewById(R.id.txt_mission_content);
			holder.txt_mission_tag = (TextView) convertView
					.findViewById(R.id.txt_mission_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MissionInfo mission = datas.get(position);
		holder.txt_mission_name.setText(mission.getName());
		holder.txt_mission_content.setText(mission.getContent());
		// status 1 为已参与
		holder.txt_mission_tag.setText(mission.getStatus() == 1 ? "已参与" : "参与");
		return convertView;
	}
}
