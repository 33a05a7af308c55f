/*
 * Lets the user pick the current city from a lettered list, a prefix search or an autocomplete
 * box. Loading starts with the hot-city request. When its result arrives or it fails, initCity
 * builds the list at once if citys already has entries; otherwise the full city list is requested
 * and initCity runs when it arrives. initCity keys cities the same way as the brand list, then
 * pins the located city and the hot cities above the lettered keys. Choosing a city writes its
 * name and code to preferences and sets is_city_change on three home activities.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.CityChoiceAdapter;
import com.jalsalia.mobile.android.brandmap.model.SystemValue;
import com.jalsalia.mobile.android.brandmap.params.CodeParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.RightCharacterListView;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择页面
 *
 */
public class CityChoiceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TextWatcher {

	private RightCharacterListView rightCharacterListView;/* 字母区域 */
	private ListView lst_city; /* 城市名称区域 */
	private Button btn_search;

	private int scrollState;
	/**
	 * List order of datas keys: located city first, then hot cities, then the lettered keys.
	 */
	private String[] stringArr = new String[] {}; /* 城市名 */
	/**
	 * Sidebar labels: "#", then "定" when a located city exists and "热" when hot cities exist, then
	 * the sorted initials.
	 */
	private String[] letters = new String[] {}; /* 字母区域 */
	private CityChoiceAdapter adapter;
	private Map<String, SystemValue> datas = new HashMap<String, SystemValue>();
	private List<String> pinyinList = new ArrayList<String>();
	private List<String> anyCodeList = new ArrayList<String>();
	private List<SystemValue> hotcity = new ArrayList<SystemValue>(); // 热门城市
	/**
	 * The two action codes tell the hot-city and full-city requests apart in onConnection and in
	 * the result callbacks.
	 */
	private final int GET_HOT_CITY = 2983982;  // 热门城市标记
	private final int GET_CITY = 2349843;
	
	private AutoCompleteTextView edt_search_city; /** 搜索的edittext */
	private CharSequence temp;
    private String[] items;
    private String search_city;
    private String location_city;
    private String location_code;
    /**
     * One reused object holding the stored city name and code; initCity refreshes it from
     * preferences on every rebuild.
     */
    private SystemValue location_value = new SystemValue();
    /**
     * Scratch list of autocomplete matches, refilled on each text change.
     */
    private List<String> strs = new ArrayList<String>();

    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_location);
		init();
		SimpleProgressDialog.show(this);
		sync(GET_HOT_CITY);
	}
    
    /**
     * Rebuilds every list structure from citys, hotcity and the stored city; call it again after
     * changing the stored city so the located entry shows the new one.
     */
    private void initCity(){
    	location_city = PreferencesUtils.getStringByKey(this, "city");
 		location_code = PreferencesUtils.getStringByKey(this, "city_code");
 		location_value.setKey(location_city);
 		location_value.setValue(location_code);
    	// anyCodeList is empty only before the first build, so this check clears the leftovers on
    	// every later rebuild.
    	if(anyCodeList.size() > 0){
    		anyCodeList.clear();
    		datas.clear();
    		pinyinList.clear();
    	}
    	int index = 0;
    	anyCodeList.add("#");
    	for(SystemValue city : citys){
			// Each city key must yield a pinyin here, because there is no English-name fallback as
			// the brand list has.
			String pinyin = Utils.getCharacterPinYin(city.getKey().trim().charAt(0));
			if(!anyCodeList.contains(pinyin.trim().substring(0, 1).toUpperCase()))
        		anyCodeList.add(pinyin.trim().substring(0, 1).toUpperCase());
			// Keys look like B0, B1, with index counting every city, so cities that share an
			// initial stay distinct.
			datas.put(pinyin.trim().substring(0, 1).toUpperCase() + index++, city);
    	}
   		datas = sortMap(datas);
   		Collections.sort(anyCodeList);
   		
   		// Added after sorting so "热" lands at index 1, right after "#". Each hot city goes to the
   		// front of pinyinList, so hot cities X then Y show as Y, X; index keeps counting past the
   		// last city key, which keeps these keys unique.
   		if(hotcity.size() > 0){
   			anyCodeList.add(1, "热");
   			for(SystemValue city : hotcity){
    			datas.put("热门城市" + ++index, city);
    			pinyinList.add(0, "热门城市" + index);
    		}
   		}
   		// Inserted last at index 1 and position 0, so the sidebar reads "#", "定", "热" and the
   		// located city is the top row. Example with 30 cities and 2 hot cities: the hot keys end
   		// in 31 and 32 and the located key in 33.
   		if(location_city != null && !location_city.equals("") && location_code != null && !location_code.equals("")){
   			anyCodeList.add(1, "定");
   			pinyinList.add(0, "定位城市" + ++index);
   			datas.put("定位城市" + index, location_value);
   		}

   		stringArr = pinyinList.toArray(stringArr);
   		letters = anyCodeList.toArray(letters);
   		rightCharacterListView.setLetters(letters);
   		rightCharacterListView.invalidate();
   		rightCharacterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
   		// The adapter gets the lookup map and the ordered keys; onItemClick maps row positions
   		// through the same stringArr.
   		adapter = new CityChoiceAdapter(this, datas, stringArr);
   		lst_city.setAdapter(adapter);
   		lst_city.invalidate();
    }
    
    private void init(){
    	edt_search_city = (AutoCompleteTextView) findViewById(R.id.edt_search_city);
		btn_search = (Button) findViewById(R.id.btn_search);
		lst_city = (ListView) findViewById(R.id.lst_city);
		rightCharacterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
		btn_search.setOnClickListener(this);
		lst_city.setOnItemClickListener(this);
		edt_search_city.addTextChangedListener(this);
	}

	/**
	 * Both requests go through getSysSetting and differ only in the code string; any other action
	 * returns null.
	 */
	public Object onConnection(int action, Object... params) throws Exception {
		Object object = null;
		switch(action){
			case GET_HOT_CITY:
				CodeParam param = new CodeParam();
				param.setCode("hotcity");
				object = RequsetDataService.getSysSetting(param, this);
				break;
			case GET_CITY:
				CodeParam param_city = new CodeParam();
				param_city.setCode("city");
				object = RequsetDataService.getSysSetting(param_city, this);
				break;
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch(action){
			case GET_CITY:
				if(data != null){
					// Results are appended to citys, which may already hold entries.
					citys.addAll((Collection<SystemValue>)data);
					initCity();
				}
				break;
			// Whether hot cities arrived or came back null, the next step is the same: build now
			// if citys has entries, or else fetch the full list with the progress dialog shown.
			case GET_HOT_CITY:
				if(data != null){
					hotcity.addAll((Collection<SystemValue>)data);
					if(citys.size() > 0){
						initCity();
					}else{
						SimpleProgressDialog.show(this);
						sync(GET_CITY);
					}
				}else{
					if(citys.size() > 0){
						initCity();
					}else{
						SimpleProgressDialog.show(this);
						sync(GET_CITY);
					}
				}
				break;
		}
	}
	
	/**
	 * A hot-city failure leads to the same next step as a result; a failed full-city request only
	 * dismisses the dialog.
	 */
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		switch(action){
		    case GET_HOT_CITY:
		    	if(citys.size() > 0){
					initCity();
				}else{
					SimpleProgressDialog.show(this);
					sync(GET_CITY);
				}
		    	break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search_city = edt_search_city.getText().toString().trim();
			// The input must be at least two characters after trimming, so a single character is
			// rejected.
			if(search_city == null || search_city.equals("") || search_city.length() <= 1){
				Toast.makeText(this, "请输入正确的城市名,例如:北京市", Toast.LENGTH_LONG).show();
				return; 
			}
			boolean isSearch = false;
			// The first city in citys order whose name starts with the input is chosen, so "北京"
			// matches "北京市".
			for(SystemValue city : citys){
				if(city.getKey().startsWith(search_city)){
					// The old values are removed before the new ones are written; initCity then
					// reads them back for the located entry.
					PreferencesUtils.remove(this, "city");
				    PreferencesUtils.remove(this, "city_code");
				    PreferencesUtils.addConfigInfo(this, "city", city.getKey());
				    PreferencesUtils.addConfigInfo(this, "city_code", city.getValue());
				    initCity();
				    // BrandHomeActivity reloads on its next onResume when its flag is set.
				    CouponHomeActivity.is_city_change = true;
				    BrandHomeActivity.is_city_change = true;
				    NearlyHomeActvity.is_city_change = true;
				    isSearch = true;
					break;
				}
			}
			if(!isSearch)
				Toast.makeText(this, "对不起,没有找到您输入的城市", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	public class LetterListViewListener implements RightCharacterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
            int position=0;
			// Touching "热" or "定" jumps to the hot or located rows, since those keys begin with
			// the same character; a letter with no key stays at position 0.
			for(String str : pinyinList){
				if(str.substring(0, 1).equals(s)){
					position = pinyinList.indexOf(str);
                    break;
				}
			}
            lst_city.setSelectionFromTop(position, 0);
		}
	}
	
	/**
	 * Appends the sorted keys to pinyinList and returns an unordered HashMap; initCity adds the
	 * hot and located keys afterwards, outside this sort.
	 */
	private Map<String, SystemValue> sortMap(Map<String, SystemValue> map){
		Map<String, SystemValue> sortMap = new HashMap<String, SystemValue>();
		Object[] unsort_key = map.keySet().toArray();
		Arrays.sort(unsort_key);
		for(int index = 0; index < unsort_key.length; index++){
			sortMap.put(unsort_key[index].toString(), map.get(unsort_key[index]));
			pinyinList.add(unsort_key[index].toString());
		}
		return sortMap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemValue city = datas.get(stringArr[position]);
		Toast.makeText(this, city.getKey(), Toast.LENGTH_SHORT).show();
		// Preferences are rewritten only when the stored name and the stored code both differ from
		// the tapped city.
		if(!PreferencesUtils.getStringByKey(this, "city").equals(city.getKey()) 
				&& !PreferencesUtils.getStringByKey(this, "city_code").equals(city.getValue())){
			PreferencesUtils.remove(this, "city");
		    PreferencesUtils.remove(this, "city_code");
		    PreferencesUtils.addConfigInfo(this, "city", city.getKey());
		    PreferencesUtils.addConfigInfo(this, "city_code", city.getValue());
			initCity();
			CouponHomeActivity.is_city_change = true;
			BrandHomeActivity.is_city_change = true;
			NearlyHomeActvity.is_city_change = true;
		}
		Intent intent = getIntent();
	    // When the page was opened with locate_error set, a choice returns RESULT_OK and closes
	    // it; otherwise the page stays open.
	    boolean locateError = intent.getBooleanExtra("locate_error", false);
	    if(locateError){
	    	setResult(RESULT_OK);
	    	finish();
	    }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
		strs.clear();
		// Collects every city whose name starts with the current text; when none match, the
		// previous adapter stays on the box.
		for(SystemValue city : citys){
			if(city.getKey().startsWith(temp.toString())){
				strs.add(city.getKey());
			}
		}
		items = strs.toArray(new String[strs.size()]);
		if(items.length > 0){
			edt_search_city.setAdapter(new ArrayAdapter<String>(CityChoiceActivity.this,
					android.R.layout.simple_dropdown_item_1line, items));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
