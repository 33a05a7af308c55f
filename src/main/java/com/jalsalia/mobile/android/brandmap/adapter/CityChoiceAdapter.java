/*
 * Fills a city picker in the order of stringArr, whose entries are keys into a map of SystemValue;
 * each row shows the value's key as the city name. Only the first row can show the location tag,
 * and only when its key contains "定". A first-character header appears wherever a key's first
 * character differs from the one before it.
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
import com.jalsalia.mobile.android.brandmap.model.SystemValue;

import java.util.Map;

/*************************************************************************/
/**
 * @Description : 选择城市适配器
 ***************************************************************************/
public class CityChoiceAdapter extends BaseAdapter {
	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 上下文对象
	private Context context;
	// 存储数据的容器
	private Map<String, SystemValue> datas;
	// 存储排序标记的容器
	private String[] stringArr;

	public CityChoiceAdapter(Context context,Map<String, SystemValue> datas,
			String[] stringArr) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.datas = datas;
		this.stringArr= stringArr;
	}
	@Override
	public int getCount() {
		// The row count follows the key array; a null array gives no rows.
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
    	public TextView txt_city_name;
    	public ImageView img_location_tag;
    	public TextView text_first_char_hint;
    }
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_choice_list_item,
					null);
			holder = new ViewHolder();
			holder.txt_city_name = (TextView) convertView.findViewById(R.id.txt_city_name);
			holder.text_first_char_hint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.img_location_tag = (ImageView) convertView.findViewById(R.id.img_location_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		SystemValue city = datas.get(stringArr[position]);
		// The shown name comes from SystemValue.getKey, not from the array entry used to look the
		// value up.
		holder.txt_city_name.setText(city.getKey());
		// Both tests must hold: a key containing "定" at any later row still hides the tag. Hiding
		// it here also clears the tag on recycled rows.
		if(position == 0 && stringArr[position].contains("定")){
			holder.img_location_tag.setVisibility(View.VISIBLE);
		}else{
			holder.img_location_tag.setVisibility(View.GONE);
		}
		
		// A header shows where the first character differs from the previous row's.
		char previousChar = position - 1 >= 0 ? stringArr[position - 1]
				.charAt(0) : ' ';
		char currentChar = stringArr[position].charAt(0);
		// Example: keys "B1", "B2", "C1" get headers on rows 0 and 2; row 0 always gets one unless
		// its key starts with a space.
		if (currentChar != previousChar) {
			holder.text_first_char_hint.setVisibility(View.VISIBLE);
			holder.text_first_char_hint.setText(String.valueOf(currentChar));
		} else {
			holder.text_first_char_hint.setVisibility(View.GONE);
		}
		return convertView;
	}

}
