/*
 * Fills a brand list in the order of stringArr, whose entries are keys into the datas map of Brand
 * objects. Each row shows the logo through ImageLoader, a marker when is_tm is 1, the name, the
 * subscriber count, a subscription switch and a first-character header. Flipping the switch starts
 * AsyncSubBrand with the brand, the switch and that row's count view. The headers assume stringArr
 * is sorted, so that keys with the same first character sit together.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.model.Brand;
import com.jalsalia.mobile.android.brandmap.utils.AsyncSubBrand;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.view.SwitchButton;

import java.util.Map;

/*************************************************************************/
/**
 * @Description : 展示品牌列表的适配器
 ***************************************************************************/
public class BrandAdapter extends BaseAdapter {

	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 上下文对象
	private Context context;
	// 存储数据的容器
	private Map<String, Brand> datas;
	// 存储排序标记的容器
	private String[] stringArr;
	// 图片加载对象
	private ImageLoader imageLoader;

	/**
	 * One listener serves every row: it reads the Brand from the switch tag and finds the count
	 * view through the switch's parent, so txt_brand_num must share that parent in the layout.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Brand brand = (Brand) buttonView.getTag();
			final ViewGroup parent = (ViewGroup) buttonView.getParent();
			TextView tv = (TextView) parent.findViewById(R.id.txt_brand_num);
			new AsyncSubBrand(context, isChecked, brand, buttonView, tv)
					.execute();
		}
	};

	public BrandAdapter(Context context, Map<String, Brand> datas,
			String[] stringArr) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.datas = datas;
		this.stringArr = stringArr;
		this.imageLoader = new ImageLoader(context, 1,
				R.drawable.brand_loading_bg);
	}

	@Override
	public int getCount() {
		// The row count follows the key array, not the map; a null array gives an empty list.
		return stringArr == null ? 0 : stringArr.length;
	}

	@Override
	public Object getItem(int position) {
		return stringArr == null ? null : datas.get(stringArr[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public ImageView layout_item;
		public TextView text_first_char_hint;
		public ImageView img_brand_logo;
		public TextView txt_brand_name;
		public TextView txt_brand_num;
		public SwitchButton sbtn_read;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row inflates the layout once and caches its views in a ViewHolder on the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.home_brand_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.layout_item = (ImageView) convertView
					.findViewById(R.id.layout_item);
			viewHolder.text_first_char_hint = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			viewHolder.img_brand_logo = (ImageView) convertView
					.findViewById(R.id.img_brand_logo);
			viewHolder.txt_brand_name = (TextView) convertView
					.findViewById(R.id.txt_brand_name);
			viewHolder.txt_brand_num = (TextView) convertView
					.findViewById(R.id.txt_brand_num);
			viewHolder.sbtn_read = (SwitchButton) convertView
					.findViewById(R.id.sbtn_read);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Brand brand = datas.get(stringArr[position]);
		imageLoader.DisplayImage(brand.getLogo(), viewHolder.img_brand_logo,
				new ImageLoader.DownImageCallback() {
					@Override
					public void downCallback(String url, boolean success) {
					}
				});

		if (1 == brand.getIs_tm()) {
			viewHolder.layout_item.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout_item.setVisibility(View.GONE);
		}
		viewHolder.txt_brand_name.setText(brand.getCname());
		viewHolder.txt_brand_num.setText(brand.getSubscribe_num() + " 人");

		
		// The listener is detached first, so setting a recycled switch to this brand's state does
		// not start AsyncSubBrand. It is reattached only after the tag is set, because the
		// listener reads the brand from the tag.
		viewHolder.sbtn_read.setOnCheckedChangeListener(null);
		// Any is_subscribe other than 0 shows as checked.
		viewHolder.sbtn_read.setChecked(brand.getIs_subscribe() == 0 ? false
				: true);
		viewHolder.sbtn_read.setTag(brand);
		viewHolder.sbtn_read.setOnCheckedChangeListener(onCheckedChangeListener);

		// A letter header appears only where the first character changes.
		char previousChar = position - 1 >= 0 ? stringArr[position - 1]
				.charAt(0) : ' ';
		// Example: keys "A1", "A2", "B1" show a header at row 0 ('A' differs from the blank used
		// before row 0) and at row 2, and hide it at row 1.
		char currentChar = stringArr[position].charAt(0);

		if (currentChar != previousChar) {
			viewHolder.text_first_char_hint.setVisibility(View.VISIBLE);
			viewHolder.text_first_char_hint.setText(String.valueOf(currentChar));
		} else {
			viewHolder.text_first_char_hint.setVisibility(View.GONE);
		}

		return convertView;
	}
}
