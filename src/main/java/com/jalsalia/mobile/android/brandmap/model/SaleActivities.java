/*
 * Reply bean for the activity list, split into two lists by whether the user subscribes to each
 * brand. Both lists hold IsSubscribe items and stay null until they are set.
 */
package com.jalsalia.mobile.android.brandmap.model;

import java.util.List;

/**
 * 活动列表, 按品牌是否已订阅分为两组
 */
public class SaleActivities {
	/**
	 * A null list differs from an empty one, so code that iterates it must check for null first.
	 */
	private List<IsSubscribe> subscribe; //已订阅品牌的活动
	private List<IsSubscribe> unsubscribe; //未订阅品牌的活动

	public List<IsSubscribe> getSubscribe() {
		return subscribe;
	}
	public void setSubscribe(List<IsSubscribe> subscribe) {
		this.subscribe = subscribe;
	}
	public List<IsSubscribe> getUnsubscribe() {
		return unsubscribe;
	}
	public void setUnsubscribe(List<IsSubscribe> unsubscribe) {
		this.unsubscribe = unsubscribe;
	}

	/** 活动列表的一项 */
	public static class IsSubscribe {
		private String id; //活动ID
		private String title;
		private String pic; //图片
		/**
		 * agio holds the discount as a string; OnLineDetail names the same idea discount.
		 */
		private String agio; //折扣
		private String startdate; //yyyy-MM-dd hh:mm:ss
		private String enddate;
		/**
		 * Only 1 and 2 are defined, but the field itself accepts any int.
		 */
		private int type; //1 特卖, 2 活动
		private int is_fav; //1 已收藏

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getAgio() {
			return agio;
		}
		public void setAgio(String agio) {
			this.agio = agio;
		}
		public String getStartdate() {
			return startdate;
		}
		public void setStartdate(String startdate) {
			this.startdate = startdate;
		}
		public String getEnddate() {
			return enddate;
		}
		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getIs_fav() {
			return is_fav;
		}
		public void setIs_fav(int is_fav) {
			this.is_fav = is_fav;
		}
	}
}
