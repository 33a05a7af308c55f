/*
 * Shows a list of BrandComments in list order, one brand_comments_list_item row each, filling the
 * user name, time, content and source text; getCount reads datas.size, so the list must not be
 * null.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.model.BrandComments;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;

import java.util.List;

/**
 * 
 * @Description : 品牌评论列表适配器
 ***************************************************************************/
public class BrandCommentsAdapter extends BaseAdapter {

	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 上下文对象
	private Context context;
	// 存储数据的容器
	private List<BrandComments> datas;
	// 图片加载对象
	private ImageLoader imageLoader;

	/**
	 * The list is kept, not copied, so the caller's later changes to it reach the adapter.
	 */
	public BrandCommentsAdapter(Context context, List<BrandComments> datas) {
		this.context = context;
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context, 0,
				R.drawable.my_img);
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
		return position;
	}

	/**
	 * Holds a row's child views; one is created per inflated row.
	 */
	class ViewHolder {
		public ImageView img_comments_logo;
		public TextView txt_name;
		public TextView txt_comments_time;
		public TextView txt_comments_cnt;
		public TextView txt_from;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row inflates the layout once and stores its views in a ViewHolder on the tag;
		// recycled rows read the holder back instead of searching the views again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.brand_comments_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_comments_logo = (ImageView) convertView
					.findViewById(R.id.img_comments_logo);
			viewHolder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.txt_comments_time = (TextView) convertView
					.findViewById(R.id.txt_comments_time);
			viewHolder.txt_comments_cnt = (TextView) convertView
					.findViewById(R.id.txt_comments_cnt);
			viewHolder.txt_from = (TextView) convertView
					.findViewById(R.id.txt_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four text fields are set on every call, so a recycled row keeps no text from its
		// previous comment.
		BrandComments result = datas.get(position);
		viewHolder.txt_name.setText(result.getUname());
		viewHolder.txt_comments_time.setText(result.getTime());
		viewHolder.txt_comments_cnt.setText(result.getContent());
		viewHolder.txt_from.setText(result.getFrom());
		return convertView;
	}
}
