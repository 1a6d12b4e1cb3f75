/*
 * Lets the user pick one profile value from a list and returns it as a RESULT_OK Intent whose
 * "context" extra holds the choice. The "title" extra picks the list. Single-step lists finish on
 * the first tap, while the getBustList list and the province list start multi-step chains.
 * currentTitle is the shared state: the item click listener compares it with string resources to
 * choose a branch, and the Handler moves a chain forward by changing currentTitle, the title text
 * and the adapter. Area picks also return the province, city and district ids as pid, cid and zid.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ProfileOptionAdapter;
import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.alsania.provider.AreaProvider;
import com.alsania.utils.AppConfig2;
import com.alsania.utils.ListUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息选择
 */
public class ProfileSelectActivity extends BaseActivity {
	private Button navLeftButton;
	private TextView titleText;
	private ListView listView;
	private ProfileOptionAdapter adapter;
	/**
	 * Every ProfileOptionAdapter gets all four lists. In this class setDataType is paired with 1
	 * for options, 2 for provinces, 3 for cities and 4 for districts.
	 */
	private List<String> options = new ArrayList<String>();
	private List<Province> provinces = new ArrayList<Province>();
	private List<City> cities = new ArrayList<City>();
	private List<District> districts = new ArrayList<District>();
	private String currentTitle = "";
	/**
	 * In the area chain these hold the chosen province and city names. In the measurement chain
	 * the Handler reuses provinceName, cityName and districtName for the first three picked
	 * values, which the final step joins.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String districtName = "";
	/**
	 * These stay 0 until a province, city or district is picked, and are returned as pid, cid and
	 * zid.
	 */
	private int provinceId = 0;
	private int cityId = 0;
	private int districtId = 0;

	/**
	 * Handler() with no looper binds to the thread creating the activity, so messages run on the
	 * UI thread after the current click callback returns. Cases 1 to 3 step through the
	 * getWaistList, getHipList and getCupList lists, storing the previous pick. Case 4 loads the
	 * cities of a province and case 5 the districts of a city. Each case builds a new adapter and
	 * sets it on the list; an unknown what returns before the list is touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:// 腰围
				currentTitle = getString(R.string.yaowei);
				provinceName = (String) msg.obj;
				// The title grows with each pick: after bust value b it reads the xiongwei string,
				// then "(b)", then the yaowei string.
				titleText.setText(getString(R.string.xiongwei)+ "("
						+ provinceName + ")" + getString(R.string.yaowei)
						);
				options = AppConfig2.getWaistList();
				adapter = new ProfileOptionAdapter(ProfileSelectActivity.this,
						options, provinces, cities, districts);
				adapter.setDataType(1);
				adapter.setSelectMode(0);
				break;
			case 2:// 臀围
				currentTitle = getString(R.string.tunwei);
				cityName = (String) msg.obj;
				titleText.setText(getString(R.string.xiongwei)+ "("
						+ provinceName + ")" + getString(R.string.yaowei) + "("
						+ cityName + ")" +getString(R.string.tunwei));
				options = AppConfig2.getHipList();
				adapter = new ProfileOptionAdapter(ProfileSelectActivity.this,
						options, provinces, cities, districts);
				adapter.setDataType(1);
				adapter.setSelectMode(0);

				break;
			case 3:// 罩杯
				currentTitle = getString(R.string.zhaobei);
				districtName = (String) msg.obj;
				// The smaller size applies from this step on and is never reset in this class.
				titleText.setTextSize(12);
				titleText.setText(getString(R.string.xiongwei)+ "("
						+ provinceName + ")" + getString(R.string.yaowei) + "("
						+ cityName + ")" +getString(R.string.tunwei) + "(" + districtName
						+ ")" + getString(R.string.zhaobei));
				options = AppConfig2.getCupList();
				adapter = new ProfileOptionAdapter(ProfileSelectActivity.this,
						options, provinces, cities, districts);
				adapter.setDataType(1);
				// Mode 1 is set on lists whose tap finishes the activity; the three measurement
				// steps before this one use 0.
				adapter.setSelectMode(1);
				break;
			case 4:// 城市
				currentTitle = getString(R.string.shengjishi);
				titleText.setText(currentTitle);
				Province province = (Province)msg.obj;
				provinceId = province.getId();
				provinceName =  province.getName();
				// options is passed unchanged; with dataType 3 the adapter works from cities.
				cities = AreaProvider.getCities(province.getId());
				adapter = new ProfileOptionAdapter(ProfileSelectActivity.this,
						options, provinces, cities, districts);
				adapter.setDataType(3);
				adapter.setSelectMode(0);
				
				break;
			case 5:// 所有地区区县
				currentTitle = getString(R.string.xianqu);
				titleText.setText(currentTitle);
				City city = (City)msg.obj;
				cityId = city.getId();
				cityName = city.getName();
				districts = AreaProvider.getDistricts(city.getId());
				adapter = new ProfileOptionAdapter(ProfileSelectActivity.this,
						options, provinces, cities, districts);
				adapter.setDataType(4);
				adapter.setSelectMode(1);
				break;
			default:
				return;
			}
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_select_tab);
		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		navLeftButton =  (Button) findViewById(R.id.btn_nav_left);
		navLeftButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		// The caller must supply a "title" extra. It is compared by value with string resources,
		// and a title that matches none leaves options and provinces empty.
		currentTitle = getIntent().getExtras().getString("title");
		titleText.setText(currentTitle);
		// 婚姻状况
		if (currentTitle.equals(getString(R.string.marry_status))) {
			options = AppConfig2.getMarryStatusList();
		}
		// 身高
		if (currentTitle.equals(getString(R.string.stature))) {
			options = AppConfig2.getStatureList();
		}
		// 体重
		if (currentTitle.equals(getString(R.string.weight))) {
			options = AppConfig2.getWeightList();
		}

		// 血型
		if (currentTitle.equals(getString(R.string.blood))) {
			options = AppConfig2.getBloodList();
		}
		// 月收入
		if (currentTitle.equals(getString(R.string.monthly_pay))) {
			options = AppConfig2.getMonthlyPayList();
		}
		// 胸围
		if (currentTitle.equals(getString(R.string.xiongwei))) {
			options = AppConfig2.getBustList();
		}
		//地区
		if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
			provinces = AreaProvider.getProvinces();
		}
		listView = (ListView) findViewById(R.id.lv_profile_selsect);
		adapter = new ProfileOptionAdapter(ProfileSelectActivity.this, options, provinces, cities, districts);
		// The adapter is attached before its type and mode are set, so notifyDataSetChanged below
		// redraws it with those settings.
		listView.setAdapter(adapter);
		// 身高 婚姻 体重 血型 月收入选项
		if (currentTitle.equals(getString(R.string.marry_status))
				|| currentTitle.equals(getString(R.string.stature))
				|| currentTitle.equals(getString(R.string.weight))
				|| currentTitle.equals(getString(R.string.blood))
				|| currentTitle.equals(getString(R.string.monthly_pay))) {
			adapter.setDataType(1);
			adapter.setSelectMode(1);
		}
		// 胸围选项
		if (currentTitle.equals(getString(R.string.xiongwei))) {
			adapter.setDataType(1);
			adapter.setSelectMode(0);
		}
		if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
			adapter.setDataType(2);
			adapter.setSelectMode(0);
		}
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 婚姻 身高 体重 血型 月收入
				if (currentTitle.equals(getString(R.string.marry_status))
						|| currentTitle.equals(getString(R.string.stature))
						|| currentTitle.equals(getString(R.string.weight))
						|| currentTitle.equals(getString(R.string.blood))
						|| currentTitle.equals(getString(R.string.monthly_pay))) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// The tapped option string itself is the result.
					bundle.putString("context", options.get(position));
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				// 胸围
				if (currentTitle.equals(getString(R.string.xiongwei))) {
					// Starts the measurement chain; case 1 stores this pick in provinceName.
					Message message = new Message();
					message.what = 1;
					message.obj = options.get(position);
					handler.sendMessage(message);
				}
				// 腰围
				if (currentTitle.equals(getString(R.string.yaowei))) {
					Message message = new Message();
					message.what = 2;
					message.obj = options.get(position);
					handler.sendMessage(message);
				}
				// 臀围
				if (currentTitle.equals(getString(R.string.tunwei))) {
					Message message = new Message();
					message.what = 3;
					message.obj = options.get(position);
					handler.sendMessage(message);
				}
				// 臀围之后的大小罩杯
				if (currentTitle.equals(getString(R.string.zhaobei))) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// With earlier picks p, c and d and cup option w, the result is "p/c/d/w cup".
					bundle.putString("context", provinceName + "/" + cityName
							+ "/" + districtName + "/" + options.get(position)
							+ " cup");
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				//省份
				if(currentTitle.equals(getString(R.string.shengzhixiashi))){
					Message message = new Message();
					message.what = 4;
					message.obj = provinces.get(position);
					handler.sendMessage(message);
				}
				//城市
				if(currentTitle.equals(getString(R.string.shengjishi))){						
					// cityId is set before the branch, so both the district step and the direct
					// result carry it.
					cityId = cities.get(position).getId();
					// 判断是否有县
					if (AreaProvider.getDistricts(cities.get(position).getId()).size() > 0) {
						Message message = new Message();
						message.what = 5;
						message.obj = cities.get(position);						
						handler.sendMessage(message);
					}
					// 没有
					else {
						Intent intent = new Intent();
						intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
						Bundle bundle = new Bundle();
						// Here context is province and city joined by a comma, e.g. "P,C". zid is
						// still 0, since districtId is only assigned in the district branch, which
						// also finishes.
						bundle.putString("context", provinceName + ","	+ cities.get(position).getName());
						bundle.putInt("pid", provinceId);
						bundle.putInt("cid", cityId);
						bundle.putInt("zid", districtId);
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				// 地区第三级别，县
				if (currentTitle.equals(getString(R.string.xianqu))) {
					districtId = districts.get(position).getId();
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// District results join the three names with spaces, e.g. "P C D", unlike the
					// comma in the no-district city case.
					bundle.putString("context", provinceName + " " + cityName
							+ " " + districts.get(position).getName());					
					bundle.putInt("pid", provinceId);
					bundle.putInt("cid", cityId);
					bundle.putInt("zid", districtId);
					
					Logger.debugMessage("pid = " + provinceId + "cid = " + cityId
							+ "zid = " + districtId);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}	
			}			
		});
	}
	

	
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... params) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The four lists are handed to ListUtils.clear while the activity is destroyed.
		ListUtils.clear(cities);
		ListUtils.clear(options);
		ListUtils.clear(provinces);
		ListUtils.clear(districts);
	}	
}
