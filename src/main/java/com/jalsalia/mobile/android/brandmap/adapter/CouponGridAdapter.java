/*
 * Fills a grid of sale items (SaleActivities.IsSubscribe) with a picture, title, discount, type
 * tag, favourite icon, share button and a time label computed from the start and end dates.
 * Tapping the favourite icon runs OptFavTask, which sends the change through
 * RequsetDataService.setDeviceFav off the main thread. On success it updates the same item object
 * that getView reads, swaps the icon and calls OnFavChangedListener. Tapping share passes the
 * title to Utils.activitiesShareMessage. Both listeners find their item through the view tag,
 * which getView sets on every bind.
 */
package com.jalsalia.mobile.android.brandmap.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.SaleActivities;
import com.jalsalia.mobile.android.brandmap.model.SubscribeBrand;
import com.jalsalia.mobile.android.brandmap.params.OptFavoriteParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.ImageLoader;
import com.jalsalia.mobile.android.brandmap.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponGridAdapter extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 布局加载对象
	private LayoutInflater layoutInflater;
	// 存储数据的容器
	private List<SaleActivities.IsSubscribe> datas;
	// 图片加载对象
	private ImageLoader imageLoader;
    /**
     * Called after every successful favourite change with no null check, so the caller must pass
     * one.
     */
    private OnFavChangedListener listener ; 
	/**
	 * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms; the product is computed in int but stays below the
	 * int limit, so widening it to long loses nothing.
	 */
	private long FOUR_DAYS_TIMES = 4 * 24 * 60 * 60 * 1000;
	private long THREE_DAYS_TIMES = 3 * 24 * 60 * 60 * 1000;
	private long TWO_DAYS_TIMES = 2 * 24 * 60 * 60 * 1000;
	private long ONE_DAYS_TIMES =  24 * 60 * 60 * 1000;

	public CouponGridAdapter(List<SaleActivities.IsSubscribe> datas, Context context,OnFavChangedListener listener) {
		this.context = context;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context, 0,
				R.drawable.brand_sale_load);
		this.listener = listener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.coupon_grid_item,
					null);
			holder = new ViewHolder();
			holder.img_coupon = (ImageView) convertView
					.findViewById(R.id.img_coupon);
			holder.img_favorite = (ImageView) convertView
					.findViewById(R.id.img_favorite);
			holder.imbtn_share = (ImageButton) convertView
					.findViewById(R.id.imbtn_share);
			holder.img_activities_tag = (ImageView) convertView
					.findViewById(R.id.img_activities_tag);
			holder.txt_last_time = (TextView) convertView
					.findViewById(R.id.txt_last_time);
			holder.txt_activities_title = (TextView) convertView
					.findViewById(R.id.txt_activities_title);
			holder.txt_activities_discount = (TextView) convertView
					.findViewById(R.id.txt_activities_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleActivities.IsSubscribe result = datas.get(position);
		imageLoader.DisplayImage(result.getPic(), holder.img_coupon,
				new ImageLoader.DownImageCallback() {
					@Override
					public void downCallback(String url, boolean success) {
					}
				});
		holder.txt_activities_title.setText(result.getTitle());
		// The discount text is empty when Utils.isNull reports no value.
		if (!Utils.isNull(result.getAgio())) {
			holder.txt_activities_discount.setText(result.getAgio());
		} else {
			holder.txt_activities_discount.setText("");
		}

		// An is_fav other than 1 shows the layout's default image, un_favorite.
		if (result.getIs_fav() != 1) {
			holder.img_favorite.setImageResource(R.drawable.un_favorite);
		} else {
			holder.img_favorite.setImageResource(R.drawable.sel_favorite);
		}
		holder.img_favorite.setTag(result);
		holder.img_favorite.setOnClickListener(favoriteOnclickListener);
		holder.imbtn_share.setTag(result);
		holder.imbtn_share.setOnClickListener(shareClickListener);

		// Type 1 shows tag_sale and type 2 shows tag_activities; any other type clears the image,
		// so a recycled cell drops its old tag.
		if (result.getType() == 1) {
			holder.img_activities_tag.setImageResource(R.drawable.tag_sale);
		} else if (result.getType() == 2) {
			holder.img_activities_tag
					.setImageResource(R.drawable.tag_activities);
		} else {
			holder.img_activities_tag.setImageDrawable(null);
		}
		// If startdate fails to parse, enddate is never parsed, so both stay null and the label is
		// hidden; a bad enddate alone leaves only endDate null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTime = System.currentTimeMillis();
		Date startDate = null;
		Date endDate = null;
		try {
			startDate = sdf.parse(result.getStartdate());
			endDate = sdf.parse(result.getEnddate());

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A recycled row may have hidden the label for its previous item.
		holder.txt_last_time.setVisibility(View.VISIBLE);
		// A start that is still in the future wins over any end date: the label reads
		// string_weikaishi on background level 1.
		if (startDate != null && startDate.getTime() - currentTime > 0) {
			holder.txt_last_time.setText(R.string.string_weikaishi);
			holder.txt_last_time.getBackground().setLevel(1);
		} else {
			if (endDate != null) {
				// 剩余时间
				currentTime = endDate.getTime() - currentTime;
				// currentTime now holds the remaining milliseconds; zero or less means the item
				// has ended.
				if (currentTime > 0) {
					// Over 4 days left hides the label.
					if(currentTime > FOUR_DAYS_TIMES){
						holder.txt_last_time.setVisibility(View.GONE);
					}else{
						holder.txt_last_time.getBackground().setLevel(0);
						// Example: 2.5 days left is 216,000,000 ms, which is above TWO_DAYS_TIMES
						// (172,800,000) but within THREE_DAYS_TIMES (259,200,000), so
						// string_shengyu2tian shows. Anything up to two days, however small, shows
						// string_shengyu1tian.
						if(currentTime <= TWO_DAYS_TIMES){
							holder.txt_last_time.setText(R.string.string_shengyu1tian);
						}else if(currentTime <= THREE_DAYS_TIMES){
							holder.txt_last_time.setText(R.string.string_shengyu2tian);
						}else if(currentTime <= FOUR_DAYS_TIMES){
							holder.txt_last_time.setText(R.string.string_shengyu3tian);
						}
					}
				} else {
					// Ended items use background level 2; countdowns use level 0.
					holder.txt_last_time.setText(R.string.string_guoqi);
					holder.txt_last_time.getBackground().setLevel(2);
				}
			} else {
				// With no parsable end date and no future start, the label is hidden.
				holder.txt_last_time.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView img_coupon;
		public ImageView img_favorite;
		public ImageButton imbtn_share;
		public ImageView img_activities_tag;
		public TextView txt_last_time;
		public TextView txt_activities_title;
		public TextView txt_activities_discount;
	}

	/**
	 * 
	 * @Description 分享活动信息
	 ***************************************************************************/
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SaleActivities.IsSubscribe item = (SaleActivities.IsSubscribe) v.getTag();
			Utils.activitiesShareMessage(context, item.getTitle());
		}
	};

	private View.OnClickListener favoriteOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SaleActivities.IsSubscribe item = (SaleActivities.IsSubscribe) v.getTag();
			// The task also gets the tapped icon so it can repaint it when the request finishes.
			new OptFavTask(item, (ImageView) v).execute();
		}
	};
	
	
	/**
	 * doInBackground runs the request off the main thread; onPostExecute then runs on the main
	 * thread and may touch views.
	 */
	class OptFavTask extends AsyncTask{
		
		private SaleActivities.IsSubscribe data = null;
		private ImageView imageView = null;
		public OptFavTask(SaleActivities.IsSubscribe data,ImageView imageView){
			this.data = data;
			this.imageView = imageView;
		}
		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			try {
				OptFavoriteParam param = new OptFavoriteParam();
				param.setDevicetoken(BaseActivity.devicetoken);
				param.setOutlet_id(data.getId());
				// An is_fav of 0 sends oper_type 1; any other value sends 2.
				param.setOper_type(data.getIs_fav() == 0 ? 1 :2);
				result = RequsetDataService.setDeviceFav(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result != null){
				SubscribeBrand response = (SubscribeBrand)result;
				String str = "";
				// The message prefix follows the type in the response: type 1 picks the first
				// text, and anything else picks the second.
				if(response.getType() == 1){
					str = "收藏 " + this.data.getTitle();
				}else {
					str = "取消收藏 " + this.data.getTitle();
				}
				
				// Result 0 only shows a failure toast; result 1 shows success and applies the
				// change; any other result is silent.
				if(response.getResult() == 0){
					Toast.makeText(context, str +" 失败", 5000).show();
				}else if(response.getResult() == 1){
					Toast.makeText(context, str +" 成功", 5000).show();
					// is_fav and the icon are set from the response type rather than by flipping
					// the old value, so the next tap sends the matching oper_type.
					this.data.setIs_fav(response.getType() == 1 ? 1 : 0);
					imageView.setImageResource(response.getType() ==1 ? R.drawable.sel_favorite : R.drawable.un_favorite);
					listener.onFavChangedListener();
				}
				
			}
		}
		
		
		
	}
	
	
	/**
	 * Implemented by the adapter's creator; it is called only after the server reports success.
	 */
	public interface  OnFavChangedListener {
		 void onFavChangedListener();
	}
}
