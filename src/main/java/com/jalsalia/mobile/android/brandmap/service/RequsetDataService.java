/*
 * Wraps each server action as one static call. Every public method builds a fresh HttpClientUtils
 * and posts its parameter object to HTTP_REQUEST_URL with an action name appended. It then passes
 * the raw reply text to validateMessage, and only after that reads the reply's "data" field and
 * turns it into model objects with Gson or with direct JSONObject lookups. The methods share only
 * the constant URL pieces and keep no state between calls, so they can be called in any order.
 * Failures surface as exceptions rather than flags: validateMessage throws BrandSaleException for
 * a rejected status, and the HTTP call or JSON parsing can throw their own exceptions through the
 * throws Exception clauses.
 */
package com.jalsalia.mobile.android.brandmap.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsalia.mobile.android.brandmap.app.Config;
import com.jalsalia.mobile.android.brandmap.exception.BrandSaleException;
import com.jalsalia.mobile.android.brandmap.http.HttpClientUtils;
import com.jalsalia.mobile.android.brandmap.model.Activities;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesContent;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesMark;
import com.jalsalia.mobile.android.brandmap.model.ActvititesMark;
import com.jalsalia.mobile.android.brandmap.model.AddActivitiesComments;
import com.jalsalia.mobile.android.brandmap.model.Advert;
import com.jalsalia.mobile.android.brandmap.model.ApnsResult;
import com.jalsalia.mobile.android.brandmap.model.Brand;
import com.jalsalia.mobile.android.brandmap.model.BrandComments;
import com.jalsalia.mobile.android.brandmap.model.BrandDetail;
import com.jalsalia.mobile.android.brandmap.model.BrandSale;
import com.jalsalia.mobile.android.brandmap.model.BrandShop;
import com.jalsalia.mobile.android.brandmap.model.BrandShopDetail;
import com.jalsalia.mobile.android.brandmap.model.HomeBrand;
import com.jalsalia.mobile.android.brandmap.model.MallDetail;
import com.jalsalia.mobile.android.brandmap.model.MissionInfo;
import com.jalsalia.mobile.android.brandmap.model.OffLineDetail;
import com.jalsalia.mobile.android.brandmap.model.OnLineDetail;
import com.jalsalia.mobile.android.brandmap.model.SaleActivities;
import com.jalsalia.mobile.android.brandmap.model.SubscribeBrand;
import com.jalsalia.mobile.android.brandmap.model.SystemValue;
import com.jalsalia.mobile.android.brandmap.model.UserInfo;
import com.jalsalia.mobile.android.brandmap.model.UserLogin;
import com.jalsalia.mobile.android.brandmap.model.UserReg;
import com.jalsalia.mobile.android.brandmap.model.Version;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesContentParam;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesMarkParam;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesParam;
import com.jalsalia.mobile.android.brandmap.params.AdParam;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesFourmParam;
import com.jalsalia.mobile.android.brandmap.params.AddBrandCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.BrandCommentParam;
import com.jalsalia.mobile.android.brandmap.params.BrandDetailParam;
import com.jalsalia.mobile.android.brandmap.params.BrandIdParam;
import com.jalsalia.mobile.android.brandmap.params.BrandListParam;
import com.jalsalia.mobile.android.brandmap.params.BrandSaleParam;
import com.jalsalia.mobile.android.brandmap.params.BrandShopParam;
import com.jalsalia.mobile.android.brandmap.params.CodeParam;
import com.jalsalia.mobile.android.brandmap.params.FeedBackParam;
import com.jalsalia.mobile.android.brandmap.params.GetApnsParam;
import com.jalsalia.mobile.android.brandmap.params.HomeBrandParam;
import com.jalsalia.mobile.android.brandmap.params.IdParam;
import com.jalsalia.mobile.android.brandmap.params.LoginParam;
import com.jalsalia.mobile.android.brandmap.params.MallIdParam;
import com.jalsalia.mobile.android.brandmap.params.ModifyShopParam;
import com.jalsalia.mobile.android.brandmap.params.OptFavoriteParam;
import com.jalsalia.mobile.android.brandmap.params.RegParam;
import com.jalsalia.mobile.android.brandmap.params.SaleActivitiesParam;
import com.jalsalia.mobile.android.brandmap.params.SetApnsParam;
import com.jalsalia.mobile.android.brandmap.params.SetNickNameParam;
import com.jalsalia.mobile.android.brandmap.params.ShopIdParam;
import com.jalsalia.mobile.android.brandmap.params.SubscribeBrandParam;
import com.jalsalia.mobile.android.brandmap.params.VersionParam;
import com.jalsalia.mobile.android.brandmap.params.ZanBrandParam;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static and no instance fields exist, so callers use the class directly without
 * creating an instance.
 */
public class RequsetDataService {
	public static final String HTTP_REQUEST_URL = "http://" + Config.API_HOST + "/api.php?m=Export&a=";
	/**
	 * Each action name is sent verbatim as the value of the a query parameter, so it must match
	 * the server's action exactly, with the case and spelling used here.
	 */
	private static final String GET_BRAND_LIST = "getBrandList";
	private static final String GET_BRAND_DETAIL = "getBrandDetail";
	private static final String GET_BRAND_SUBSCRIBE_LIST = "getBrandSubscribeList";
	private static final String SUBSCRIBE_BRAND = "subscribeBrand";
	private static final String GET_BRAND_SHOP_LIST = "getBrandShopList";
	private static final String GET_SHOP_DETAIL = "getShopDetail";
	private static final String GET_MALL_DETAIL = "getMallDetail";
	private static final String GET_SHOP_ACTIVITY = "getShopActivity";
	private static final String GET_SYS_SETTING = "getSysSetting";
	private static final String USER_REG = "userReg";
	private static final String USER_LOGIN = "userLogin";
	private static final String USER_FEED_BACK = "userFeedback";
	private static final String GET_RECOMMAND_BRAND_LIST = "getRecommandBrandList";
	private static final String AD = "ad";
	private static final String ZAN_BRAND = "zanBrand";
	private static final String GET_BRAND_TM = "getBrandTm";
	private static final String SHOP_INFO_ERROR_SUBMIT = "shopinfoErrorSubmit";
	private static final String GET_OUT_LET_DETAIL = "getOutletDetail";
	private static final String GET_SHOP_ACTIVITY_DETAIL = "getShopActivityDetail";
	private static final String GET_NEW_SHOP_DETAIL = "getNewShopDetail";
	/**
	 * A separate server action from GET_BRAND_SHOP_LIST, although both replies are mapped to the
	 * same BrandShop list type.
	 */
	private static final String GET_BRAND_SHOP_LIST_V2 = "getBrandShopListV2";
	private static final String GET_OUT_LET_LIST = "getOutletList";
	private static final String SET_DEVICE_FAV = "setDeviceFav";
	private static final String GET_USER_OUTLET_FORUM_CONTENT ="getUserOutletForumContent";
	private static final String GET_USER_OUTLET_FORUM_FEN = "getUserOutletForumFen";
	private static final String ADD_USER_OUTLET_FORUM = "addUserOutletForum";
	private static final String GET_BRAND_COMMENT_LIST = "getBrandCommentList";
	private static final String ADD_BRAND_COMMENT = "addBrandComment";
	private static final String ADD_USER_OUTLET_FORUM_FEN = "addUserOutletForumFen";
	private static final String CHECK_USER_OUTLET_LIMIT = "checkUserOutletLimit";
	private static final String SET_USER_NICK_NAME = "setUserNickname";
	private static final String GET_USER_INFO = "getUserInfo";
	private static final String GET_USER_TASK = "getUserTask";
	private static final String GET_DEVICE_APNS_STATUS ="getDeviceApnsStatus";
	private static final String SET_DEVICE_APNS_STATUS ="setDeviceApnsStatus";
	private static final String GET_APP_VERSION ="getAppVersion";
	
	/**
	 * Returns true or throws; it never returns false, so the if around each call only decides
	 * whether parsing runs when no exception occurred. Example: {"code":200,"mag":"OK"} passes,
	 * while {"code":500,"mag":"busy"} throws BrandSaleException("busy").
	 */
	private static boolean validateMessage(String statusString)
			throws Exception {
		// The bare reply USER_EXISTS is not JSON, so it is tested before parsing; otherwise new
		// JSONObject would fail with a parse error instead of this user-exists message. The test
		// applies to every action, not only registration, and a null reply throws
		// NullPointerException at this equals call.
		if (statusString.equals("USER_EXISTS"))
		{
			throw new BrandSaleException("该用户已存在!");
		}
		JSONObject response = new JSONObject(statusString);
		// optInt yields 0 when code is missing or not numeric, so such a reply fails the 200 check
		// below rather than throwing here.
		int code = response.optInt("code");
		// getString throws JSONException when the "mag" key is absent, so that exact key is
		// required even when code is 200.
		String msg = response.getString("mag");
		if (code != 200 || !msg.equals("OK")) {
			// The server's own status text becomes the exception message, so callers can show it
			// directly; both conditions must hold, for example code 200 with mag "FAIL" still
			// throws "FAIL".
			throw new BrandSaleException(response.getString("mag"));
		}
		return true;
	}

	/*
	 * 请求品牌列表数据
	 */
	public static List<Brand> getBrandList(BrandListParam param)
			throws Exception {
		// When "data" is missing, optString gives an empty string and Gson returns null for empty
		// input, so callers must handle a null list as well as an empty one.
		List<Brand> brandList = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_BRAND_LIST,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			// The reply is parsed a second time here; validateMessage's parsed object is not
			// passed back, so each method re-reads the same text.
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			// The anonymous TypeToken subclass keeps the generic type List<Brand>, so Gson builds
			// Brand elements instead of generic maps.
			Type type = new TypeToken<List<Brand>>() {
			}.getType();
			brandList = new Gson().fromJson(dataStr, type);
		}
		return brandList;
	}

	/*
	 * 请求品牌详情
	 */
	public static BrandDetail getBrandDetail(BrandDetailParam param)
			throws Exception {
		// Same pattern as getBrandList, but the data value is mapped to a single BrandDetail
		// object rather than a list.
		BrandDetail detail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_BRAND_DETAIL,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<BrandDetail>() {
			}.getType();
			detail = new Gson().fromJson(dataStr, type);
		}
		return detail;
	}

	/*
	 * 品牌订阅列表有关
	 */
	public static String getBrandSubscribeList(BrandIdParam param)
			throws Exception {
		// Unlike the Gson-based methods, this returns the data value as text and leaves its
		// interpretation to the caller.
		String brandSubscribe = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL
				+ GET_BRAND_SUBSCRIBE_LIST, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			// getString, not optString, so a reply with no "data" key throws JSONException here
			// even after validation passed.
			brandSubscribe = jsonObject.getString("data");
		}
		return brandSubscribe;
	}

	/*
	 * 订阅品牌或者取消订阅有关
	 */
	public static SubscribeBrand subscribeBrand(SubscribeBrandParam param)
			throws Exception {
		// The SubscribeBrand model is also the result type of setDeviceFav, so both actions' data
		// must fit its fields.
		SubscribeBrand subscribe = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + SUBSCRIBE_BRAND,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<SubscribeBrand>() {
			}.getType();
			subscribe = new Gson().fromJson(dataStr, type);
		}
		return subscribe;
	}

	/*
	 * 获取品牌下的门店列表
	 */
	public static List<BrandShop> getBrandShopList(BrandShopParam param)
			throws Exception {
		// Mapped from the getBrandShopList action; getBrandShopListV2 takes the same parameter
		// type and returns the same element type.
		List<BrandShop> brandShopList = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_BRAND_SHOP_LIST,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<BrandShop>>() {
			}.getType();
			brandShopList = new Gson().fromJson(dataStr, type);
		}
		return brandShopList;
	}

	/*
	 * 获取门店信息
	 */
	public static BrandShopDetail getShopDetail(ShopIdParam param)
			throws Exception {
		// Same BrandShopDetail type as getNewShopDetail, which posts a different action with the
		// same ShopIdParam.
		BrandShopDetail shopDetail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_SHOP_DETAIL,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<BrandShopDetail>() {
			}.getType();
			shopDetail = new Gson().fromJson(dataStr, type);
		}
		return shopDetail;
	}

	/*
	 * 获取商场信息
	 */
	public static MallDetail getMallDetail(MallIdParam param) throws Exception {
		// Data is mapped to one MallDetail; a missing data key gives null rather than an
		// exception.
		MallDetail mallDetail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_MALL_DETAIL,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<MallDetail>() {
			}.getType();
			mallDetail = new Gson().fromJson(dataStr, type);
		}
		return mallDetail;
	}

	/*
	 * 获取店铺优惠活动详情
	 */
	public static Activities getMallDetail(ActivitiesParam param)
			throws Exception {
		Activities activities = null;
		HttpClientUtils util = new HttpClientUtils();
		// This overload shares the getMallDetail name, but the ActivitiesParam argument type
		// selects it at compile time, and it posts the getShopActivity action and maps data to an
		// Activities object.
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_SHOP_ACTIVITY,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<Activities>() {
			}.getType();
			activities = new Gson().fromJson(dataStr, type);
		}
		return activities;
	}

	/*
	 * 获取全局配制信息
	 */
	public static List<SystemValue> getSysSetting(CodeParam param,
			Context context) throws Exception {
		// The result is the list of SystemValue entries decoded from data; the CodeParam is what
		// the server receives.
		List<SystemValue> sysSettings = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_SYS_SETTING,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<SystemValue>>() {
			}.getType();
			sysSettings = new Gson()
					.fromJson(dataStr, type);
		}
		return sysSettings;
	}

	/*
	 * 注册用户
	 */
	public static UserReg userReg(RegParam param) throws Exception {
		// A reply that is exactly USER_EXISTS makes validateMessage throw its user-exists message
		// before any parsing happens here.
		UserReg userReg = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + USER_REG, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<UserReg>() {
			}.getType();
			userReg = new Gson().fromJson(dataStr, type);
		}
		return userReg;
	}

	/*
	 * 用户登录
	 */
	public static UserLogin userLogin(LoginParam param) throws Exception {
		// Data is mapped to a UserLogin object; a rejected login surfaces as the
		// BrandSaleException carrying the server's mag text.
		UserLogin userLogin = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + USER_LOGIN, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<UserLogin>() {
			}.getType();
			userLogin = new Gson().fromJson(dataStr, type);
		}
		return userLogin;
	}

	/*
	 * 用户反馈意见
	 */
	public static String userFeedback(FeedBackParam param) throws Exception {
		// The result is a single id string, not a model object, extracted from a nested object
		// inside data.
		String feedbackId = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + USER_FEED_BACK,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			// getString requires "data" to exist; its text is then parsed as its own JSONObject,
			// so data must hold an object, for example {"feedback_id":"17"}, which makes this
			// method return "17".
			String dataStr = jsonObject.getString("data");
			JSONObject jsonObjectFeedBack = new JSONObject(dataStr);
			// getString throws JSONException if feedback_id is missing from the data object.
			feedbackId = jsonObjectFeedBack.getString("feedback_id");
		}
		return feedbackId;
	}

	/*
	 * Get recommended brands
	 */
	public static List<HomeBrand> getRecommandBrandList(HomeBrandParam param)
			throws Exception {
		// Data is mapped to a HomeBrand list via the same TypeToken technique as getBrandList.
		List<HomeBrand> brandList = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL
				+ GET_RECOMMAND_BRAND_LIST, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<HomeBrand>>() {
			}.getType();
			brandList = new Gson().fromJson(dataStr, type);
		}
		return brandList;
	}

	/*
	 * Ad
	 */
	public static List<Advert> ad(AdParam adParam) throws Exception {
		// Posts the ad action with the given AdParam and maps data to a list of Advert.
		List<Advert> list = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + AD, adParam);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<Advert>>() {
			}.getType();
			list = new Gson().fromJson(dataStr, type);
		}
		return list;
	}

	/*
	 * 点赞
	 */
	public static boolean zanBrand(ZanBrandParam zanBrandParam) throws Exception {
		// Starts false, so any result value other than 1 reports false while still returning
		// normally.
		boolean isZan = false;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + ZAN_BRAND,
				zanBrandParam);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			// data is read as text and parsed as an object; a missing data key or a non-object
			// value throws.
			String result = jsonObject.getString("data");
			JSONObject jsonObjectData = new JSONObject(result);
			// Only an integer result of exactly 1 counts as success: {"result":1} gives true,
			// {"result":0} gives false, and a missing result key throws JSONException from getInt.
			if (jsonObjectData.getInt("result") == 1) {
				isZan = true;
			}
		}
		return isZan;
	}

	/*
	 * 特卖时间
	 */
	public static List<BrandSale> getBrandTm(BrandSaleParam param) throws Exception {
		// Data is mapped to a BrandSale list; an absent data key gives null.
		List<BrandSale> list = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_BRAND_TM,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<BrandSale>>() {
			}.getType();
			list = new Gson()
					.fromJson(dataStr, type);
		}
		return list;
	}
	/*
	 * 修改实体店信息
	 */
	public static boolean shopinfoErrorSubmit(ModifyShopParam param) throws Exception {
		// Same data-result check as zanBrand: true only when data.result equals 1.
		boolean isSubmitted = false;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + SHOP_INFO_ERROR_SUBMIT,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			// getString requires "data"; its text must itself be a JSON object holding an integer
			// result.
			String result = jsonObject.getString("data");
			JSONObject jsonObjectData = new JSONObject(result);
			if (jsonObjectData.getInt("result") == 1) {
				isSubmitted = true;
			}
		}
		return isSubmitted;
	}
	/*
	 * 获取线上活动详情信息
	 */
	public static OnLineDetail getOutletDetail(IdParam param) throws Exception {
		// Takes an IdParam just like getShopActivityDetail, but posts a different action and maps
		// data to OnLineDetail instead of OffLineDetail.
		OnLineDetail onlineDetail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_OUT_LET_DETAIL,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<OnLineDetail>() {
			}.getType();
			onlineDetail = new Gson().fromJson(dataStr, type);
		}
		return onlineDetail;
	}

	/* 获取线下活动详情信息 */
	public static OffLineDetail getShopActivityDetail(IdParam param)
			throws Exception {
		// Mapped to OffLineDetail; passing the same IdParam as to getOutletDetail reaches a
		// different server action.
		OffLineDetail offlineDetail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL
				+ GET_SHOP_ACTIVITY_DETAIL, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<OffLineDetail>() {
			}.getType();
			offlineDetail = new Gson().fromJson(dataStr, type);
		}
		return offlineDetail;
	}

	/*
	 * 获取品牌下的门店列表 (V2)
	 */
	public static List<BrandShop> getBrandShopListV2(BrandShopParam param)
			throws Exception {
		// Same flow and result type as getBrandShopList; only the action name differs.
		List<BrandShop> brandShopList = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL
				+ GET_BRAND_SHOP_LIST_V2, param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<BrandShop>>() {
			}.getType();
			brandShopList = new Gson().fromJson(dataStr, type);
		}
		return brandShopList;
	}
	

	/*
	 * Query shop
	 */
	public static BrandShopDetail getNewShopDetail(ShopIdParam param)
			throws Exception {
		// Same ShopIdParam and BrandShopDetail type as getShopDetail, posted to a different
		// action.
		BrandShopDetail shopDetail = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_NEW_SHOP_DETAIL,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<BrandShopDetail>() {
			}.getType();
			shopDetail = new Gson().fromJson(dataStr, type);
		}
		return shopDetail;
	}
	
	/*
	 * Get the list of store preferential activities
	 */
	public static SaleActivities getOutletList(SaleActivitiesParam param)
			throws Exception {
		SaleActivities saleActivities = null;
		// param is dereferenced here, so a null argument throws NullPointerException before any
		// request is sent.
		Log.d("==================", param.getCity()+"====================" + param.getDevicetoken());
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_OUT_LET_LIST,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<SaleActivities>() {
			}.getType();
			// Data is mapped to one SaleActivities object, not a list.
			saleActivities = new Gson().fromJson(dataStr, type);
		}
		return saleActivities;
	}

	/*
	 * Set device favorite
	 */
	public static SubscribeBrand setDeviceFav(OptFavoriteParam param)
			throws Exception {
		// Reuses the SubscribeBrand model, so the reply data has the same shape that
		// subscribeBrand decodes.
		SubscribeBrand subscribe = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + SET_DEVICE_FAV,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<SubscribeBrand>() {
			}.getType();
			subscribe = new Gson().fromJson(dataStr, type);
		}
		return subscribe;
	}
	
	/*
	 * Get the forum content of store activities
	 */
	public static List<ActivitiesContent> getUserOutletForumContent(ActivitiesContentParam param)
			throws Exception {
		// Data is mapped to a list of ActivitiesContent entries with a TypeToken so the element
		// type survives.
		List<ActivitiesContent> activitiesContents = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_USER_OUTLET_FORUM_CONTENT,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<ActivitiesContent>>() {
			}.getType();
			activitiesContents = new Gson().fromJson(dataStr, type);
		}
		return activitiesContents;
	}

	/**
	 * Posts the forum-score read action and maps data to ActivitiesMark; addUserOutletForumFen
	 * maps its reply to the separate ActvititesMark type.
	 */
	public static ActivitiesMark getUserOutletForumFen(ActivitiesMarkParam param)
			throws Exception {
		ActivitiesMark activities = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_USER_OUTLET_FORUM_FEN,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<ActivitiesMark>() {
			}.getType();
			activities = new Gson().fromJson(dataStr, type);
		}
		return activities;
	}
	
	/**
	 * The reply's data is decoded as AddActivitiesComments, the same type that addBrandComment,
	 * checkUserOutletLimit and setUserNickname return.
	 */
	public static AddActivitiesComments addUserOutletForum(AddActivitiesCommentsParam param)
			throws Exception {
		AddActivitiesComments commentInfo = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + ADD_USER_OUTLET_FORUM,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<AddActivitiesComments>() {
			}.getType();
			commentInfo = new Gson().fromJson(dataStr, type);
		}
		return commentInfo;
	}
	
	/**
	 * Posts the brand comment list action and maps data to a BrandComments list; a missing data
	 * key gives null.
	 */
	public static List<BrandComments> getBrandCommentList(BrandCommentParam param)
          throws Exception {
        List<BrandComments> comments = null;
        HttpClientUtils util = new HttpClientUtils();
        String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_BRAND_COMMENT_LIST, param);
        if (RequsetDataService.validateMessage(responseMsg)) {
            JSONObject jsonObject = new JSONObject(responseMsg);
            String dataStr = jsonObject.optString("data");
            Type type = new TypeToken<List<BrandComments>>() {
            }.getType();
            comments = new Gson().fromJson(dataStr,
                    type);
        }
        return comments;
    }

	/**
	 * Uses AddActivitiesComments for the reply even though the request is a brand comment, so both
	 * comment actions share one result shape.
	 */
	public static AddActivitiesComments addBrandComment(AddBrandCommentsParam param)
			throws Exception {
		AddActivitiesComments commentInfo = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + ADD_BRAND_COMMENT,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<AddActivitiesComments>() {
			}.getType();
			commentInfo = new Gson().fromJson(dataStr, type);
		}
		return commentInfo;
	}
	
	/**
	 * Returns ActvititesMark, a different model from the ActivitiesMark of getUserOutletForumFen,
	 * so the two forum-score replies are decoded separately.
	 */
	public static ActvititesMark addUserOutletForumFen(AddActivitiesFourmParam param)
			throws Exception {
		ActvititesMark activitiesMark = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + ADD_USER_OUTLET_FORUM_FEN,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<ActvititesMark>() {
			}.getType();
			activitiesMark = new Gson().fromJson(dataStr, type);
		}
		return activitiesMark;
	}
	
	/**
	 * Takes the same AddActivitiesCommentsParam as addUserOutletForum, so one parameter object can
	 * be posted to both actions in turn.
	 */
	public static AddActivitiesComments checkUserOutletLimit(AddActivitiesCommentsParam param)
			throws Exception {
		AddActivitiesComments limitInfo = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + CHECK_USER_OUTLET_LIMIT,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<AddActivitiesComments>() {
			}.getType();
			limitInfo = new Gson().fromJson(dataStr, type);
		}
		return limitInfo;
	}
	
	/**
	 * SetNickNameParam is posted, and the reply data is decoded as AddActivitiesComments.
	 */
	public static AddActivitiesComments setUserNickname(SetNickNameParam param)
			throws Exception {
		AddActivitiesComments addActivitiesComments = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + SET_USER_NICK_NAME,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<AddActivitiesComments>() {
			}.getType();
			addActivitiesComments = new Gson().fromJson(dataStr, type);
		}
		return addActivitiesComments;
	}
	
	/**
	 * Also takes SetNickNameParam, as does getUserTask, so one parameter object can serve all
	 * three user calls.
	 */
	public static UserInfo getUserInfo(SetNickNameParam param)
			throws Exception {
		UserInfo userInfo = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_USER_INFO,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<UserInfo>() {
			}.getType();
			userInfo = new Gson().fromJson(dataStr, type);
		}
		return userInfo;
	}


	/**
	 * Data is mapped to a MissionInfo list via TypeToken; an absent data key gives null.
	 */
	public static List<MissionInfo> getUserTask(SetNickNameParam param)
			throws Exception {
		 List<MissionInfo> missionInfos = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_USER_TASK,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<List<MissionInfo>>() {
			}.getType();
			missionInfos = new Gson().fromJson(dataStr, type);
		}
		return missionInfos;
	}

	/**
	 * Reads the device's push status; data is decoded as ApnsResult, the same type
	 * setDeviceApnsStatus returns.
	 */
	public static ApnsResult getDeviceApnsStatus(GetApnsParam param)
			throws Exception {
		ApnsResult apnsResult = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + GET_DEVICE_APNS_STATUS,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<ApnsResult>() {
			}.getType();
			apnsResult = new Gson().fromJson(dataStr, type);
		}
		return apnsResult;
	}

    /*
     * Set the push notification status of the device
     */
	public static ApnsResult setDeviceApnsStatus(SetApnsParam param)
			throws Exception {
		// Same ApnsResult decoding as getDeviceApnsStatus, so the set and get replies can be
		// handled by one code path.
		ApnsResult apnsResult = null;
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL + SET_DEVICE_APNS_STATUS,
				param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<ApnsResult>() {
			}.getType();
			apnsResult = new Gson().fromJson(dataStr, type);
		}
		return apnsResult;
	}

	/**
	 * Takes no argument; the request body comes from a freshly constructed VersionParam with its
	 * default field values.
	 */
	public static Version getAppVersion()
			throws Exception {
		Version version = null;
		VersionParam param = new VersionParam();
		HttpClientUtils util = new HttpClientUtils();
		String responseMsg = util.doPost(HTTP_REQUEST_URL+ GET_APP_VERSION,param);
		if (RequsetDataService.validateMessage(responseMsg)) {
			JSONObject jsonObject = new JSONObject(responseMsg);
			String dataStr = jsonObject.optString("data");
			Type type = new TypeToken<Version>() {
			}.getType();
			version = new Gson().fromJson(dataStr, type);
		}
		return version;
	}
	

}
