/*
 * Shows the brand list for the city code stored in preferences, with a letter sidebar for jumping
 * through it. onConnection builds the brand-list request for the action code handed to sync, and
 * onProcessData or onException handle the answer under the same code. A load turns each brand into
 * a key made of an upper-case initial plus a counter, sorts the keys into pinyinList, and gives
 * the map and the sorted key array to BrandAdapter; taps look brands up through the same keys. The
 * static fields carry the tapped brand to the detail page and let the city picker ask for a
 * reload.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.BrandAdapter;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.model.Brand;
import com.jalsalia.mobile.android.brandmap.params.BrandListParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.RightCharacterListView;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *            品牌列表 
 *
 */
public class BrandHomeActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	private RightCharacterListView rightCharacterListView;/* 字母区域 */
	private ListView lst_brand; /* 品牌名称区域 */
	private int scrollState;
	/**
	 * Sorted keys of datas in list order; the row at position n belongs to stringArr[n].
	 */
	private String[] stringArr = new String[] {}; /* 品牌名 */
	/**
	 * Sidebar labels: "#" followed by each distinct initial found in the last load, sorted.
	 */
	private String[] letters = new String[] {}; /* 字母区域 */
	private BrandAdapter adapter;
	/**
	 * Lookup only: maps each key to its brand, while the display order lives in pinyinList.
	 */
	private Map<String, Brand> datas = new HashMap<String, Brand>();
	/**
	 * Filled only by sortMap, so it must be cleared before each rebuild or keys from an earlier
	 * load would stay in the list.
	 */
	private List<String> pinyinList = new ArrayList<String>();
	private List<String> anyCodeList = new ArrayList<String>();
	/**
	 * Action code passed to sync and matched in onConnection, onProcessData and onException to
	 * tell this request apart.
	 */
	private final int GET_BRAND = 981273;
	private Handler handler;
	private String city_code;
	public static Brand temp_brand; //把当前点击的品牌对象保存到该静态变量中,供品牌详情页面使用
	/**
	 * Set by the city picker; onResume reloads when it is true and resets it.
	 */
	public static boolean is_city_change = false;// 城市是否变化
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_brand_layout);
		BaseApplication.getInstance().addActivity(this);
		init();
		isTop = true;
		city_code = PreferencesUtils.getStringByKey(this, "city_code");
		SimpleProgressDialog.show(this);
		sync(GET_BRAND);
	}
    
    @Override
    protected void onResume() {
    	// Reload when nothing is loaded yet or the stored city changed; the flag is cleared right
    	// after the request starts so later resumes don't load again.
    	if(datas.size() < 1 || is_city_change){
    		city_code = PreferencesUtils.getStringByKey(this, "city_code");
    		SimpleProgressDialog.show(this);
    		sync(GET_BRAND);
    		is_city_change = false;
    	}
    	super.onResume();
    }
    
    private void init(){
        lst_brand = (ListView) findViewById(R.id.lst_brand);
		rightCharacterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
		lst_brand.setOnItemClickListener(this);
		lst_brand.setOnScrollListener(this);
    }

	/**
	 * Builds and runs the request for the given action, and any other action code returns null;
	 * the request sends type 0, the device token and city_code, so city_code must be read before
	 * sync is called.
	 */
	public Object onConnection(int action, Object... params) throws Exception {
		Object object = null;
		switch(action){
			case GET_BRAND:
				BrandListParam param = new BrandListParam();
				param.setType(0);
				param.setDevicetoken(devicetoken);
				param.setCity(city_code);
				object = RequsetDataService.getBrandList(param);
				break;
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch(action){
			case GET_BRAND:
				if(null != data){
					List<Brand> brands = (List<Brand>)data;
					// A null or empty result leaves the previous list, sidebar and adapter as they
					// were.
					if(brands.size() > 0){
						// onCreate and the first onResume both load, and a city change loads again:
						// each load starts from empty lists
						datas.clear(); pinyinList.clear(); anyCodeList.clear();
						stringArr = new String[] {}; letters = new String[] {};
						int index = 0;
						// "#" is added first and stays in front after sorting, since '#' (0x23)
						// orders before every upper-case letter.
						anyCodeList.add("#");
						for(Brand brand : brands){
							// Brands whose Chinese or English name is null or empty are left out
							// of the list.
							if(brand.getCname() != null && !brand.getCname().equals("") && brand.getEname() != null && !brand.getEname().equals("")){
								String pinyin = Utils.getCharacterPinYin(brand.getCname().trim().charAt(0));// 首字母相同的品牌会得到相同的键,因此拼接一个递增的整数以区分
								if(pinyin == null)   // 取不到拼音时,改用英文名的首字母
									pinyin = brand.getEname().trim().substring(0, 1);
								if(!anyCodeList.contains(pinyin.trim().substring(0, 1).toUpperCase()))
			                		anyCodeList.add(pinyin.trim().substring(0, 1).toUpperCase());
								// Example: if the third kept brand has initial B it is stored
								// under B2, because index counts every kept brand, not each letter
								// separately.
								datas.put(pinyin.trim().substring(0, 1).toUpperCase() + index++, brand);
							}
	                 }
						// sortMap also appends the keys to pinyinList in sorted order; keys
						// compare as text, so B10 comes before B2 within a letter.
						datas = sortMap(datas);
						Collections.sort(anyCodeList);
						// Passing the empty array makes toArray allocate a new array of the right
						// size.
						stringArr = pinyinList.toArray(stringArr);
						letters = anyCodeList.toArray(letters);
						rightCharacterListView.setLetters(letters);
						rightCharacterListView.invalidate();
						rightCharacterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
						// The adapter gets both the lookup map and the ordered keys; onItemClick
						// relies on the same stringArr to map a row position to a brand.
						adapter = new BrandAdapter(this, datas, stringArr);
						lst_brand.setAdapter(adapter);
					}
				}
				break;
		}
	}
	
	/**
	 * Only a failed brand load shows a message, and the list keeps whatever it showed before.
	 */
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		switch(action){
			case GET_BRAND:
				Toast.makeText(this, "获取品牌数据失败,请检查网络后,重新尝试获取数据!", Toast.LENGTH_LONG).show();
				break;
		}
	}
	
	/**
	 * 把汉字转换为拼音首字母,转换失败时返回null
	 */
	@SuppressWarnings("unused")
	private String converterToPinYin(String chinese){
		String pinyinString = "";
        char[] charArray = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        try {
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] > 128) {
                	pinyinString += PinyinHelper.toHanyuPinyinStringArray(charArray[i],defaultFormat)[0].charAt(0);
                } else {
                    pinyinString += charArray[i];
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
        return pinyinString;
	}
	
	/**
	 * Scrolls to the first key that begins with the touched letter; because pinyinList is sorted,
	 * that key is the top of the letter's section, and a letter with no key, such as "#", leaves
	 * position 0, the top of the list.
	 */
	public class LetterListViewListener implements RightCharacterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
            int position=0;
			for(String str : pinyinList){
				if(str.substring(0, 1).equals(s)){
					position = pinyinList.indexOf(str);
                    break;
				}
			}
            lst_brand.setSelectionFromTop(position, 0);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // position indexes stringArr, the key order given to the adapter.
		 Brand brand = datas.get(stringArr[position]);
		 temp_brand = brand;
		 // Only the brand id travels in the Intent; the whole object goes through temp_brand.
		 Intent intent = new Intent(BrandHomeActivity.this, BrandDetailActivity.class);
		 intent.putExtra("brand_id", brand.getBrand_id());
		 startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	/**
	 * 把每个字符的ASCII码依次拼接后转换为整数
	 */
	public static int character2ASCII(String s) {
		char[] temp = s.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : temp) {
			sb.append((int) c);
		}
		return Integer.parseInt(sb.toString());
	}
	
	/**
	 * Returns a HashMap, so the sort order survives only in pinyinList, which this method appends
	 * to as a side effect.
	 */
	private Map<String, Brand> sortMap(Map<String, Brand> map){
		Map<String, Brand> sortMap = new HashMap<String, Brand>();
		Object[] unsort_key = map.keySet().toArray();
		Arrays.sort(unsort_key);
		for(int index = 0; index < unsort_key.length; index++){
			sortMap.put(unsort_key[index].toString(), map.get(unsort_key[index]));
			pinyinList.add(unsort_key[index].toString());
		}
		return sortMap;
	}

}
