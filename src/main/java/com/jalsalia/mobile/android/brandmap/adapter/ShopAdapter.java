/*
 * Backs the shop lists with one recycled row per shop, showing its name and address. The adapter
 * reads the caller's list by reference, so count and items follow whatever that list holds when
 * the view asks.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.model.BrandShop;

import java.util.List;

/**
 * @Description : 门店列表适配器 (附近门店, 品牌专柜)
 */
public class ShopAdapter extends BaseAdapter {

	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 存储数据的容器, 调用者改动后 notifyDataSetChanged 即可显示
	private List<BrandShop> datas;

	public ShopAdapter(Context context, List<BrandShop> datas) {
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
		// Position serves as the item id. Nothing from BrandShop, such as shop_id, is used.
		return position;
	}

	class ViewHolder {
		public TextView txt_shop_name;
		public TextView txt_shop_address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The two text views are inflated and cached only when no row is offered for reuse. A
		// reused row carries its ViewHolder as its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.home_nearly_shop_list_item, null);
			holder = new ViewHolder();
			holder.txt_shop_name = (TextView) convertView
					.findViewById(R.id.txt_shop_name);
			holder.txt_shop_address = (TextView) convertView
					.findViewById(R.id.txt_shop_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandShop shop = datas.get(position);
		holder.txt_shop_name.setText(shop.getName());
		holder.txt_shop_address.setText(shop.getAddress());
		return convertView;
	}
}
