/*
 * Runs the main screen: a title bar with a city picker, a content area switched by three bottom
 * tabs, and a cell-tower location lookup. Setup shows the home fragment, then builds the city
 * buttons from the shared Constant.cities list or, if that list is empty, requests the area list;
 * the response handler fills Constant.cities and then builds the buttons. The flag field tells
 * buildHttpParams and onSuccessResponse which request is in flight. The first location fix is
 * passed through a Handler that matches the city name against Constant.cities and writes the
 * chosen city and its first district into Constant.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.City;
import com.talnerel.finance.entity.District;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.NewVersionDialog;
import com.talnerel.finance.view.PredicateLayout;
import com.mapbar.android.location.CellLocationProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:启动主Activity.
 */
public class TabActivity extends BaseActivity implements LocationListener{
	private TextView tab_home, tab_scan, tab_me, titleText;
	private TabHomeFragment tabHomeFragment;// 主页
	public TabFinanceFragment financeFragment;
	private TabScanFragment tabScanFragment;// 二维码
	private TabMeFragment tabMeFragment;// 个人
	private Fragment tabToolsFragment;
	private TabAnalyzeFragment analyzeFragment;
	private TabTaxListFragment taxListFragment;
	private FragmentManager fragmentManager;
	private LinearLayout ll_area;
	private FrameLayout fl_area;
	private TextView tv_area;
	private ImageView iv_area;
	private RelativeLayout rl_title;
	private PredicateLayout pl_subscribe;
	private ImageButton tv_login_out_demo;
	/**
	 * Taken from the intent's "type" extra; the value 1 makes onResume switch to the home tab.
	 */
	private int type = 0;
	// 1: 城市列表请求, 2: 版本检查请求
	private int flag = 0;
	/**
	 * True while the city panel fl_area is hidden; ll_area clicks toggle it, and picking a city or
	 * tapping the panel resets it to true.
	 */
	private boolean goneOrNot = true;
	/**
	 * Makes sure only the first non-null location is forwarded to mCellLocationHandler.
	 */
	private boolean isFirst = true;
	/**
	 * Set when the located city matches a loaded city; nothing resets it, so it stays true
	 * afterwards.
	 */
	private boolean isFind = false;
	private String currentVersionName;
	List<City> cities = new ArrayList<City>();
	/**
	 * Replaced for each city while parsing, so after parsing it holds the last city's districts.
	 */
	List<District> distincts;
	/**
	 * Every city button made by initCityData, kept so that picking one can reset all the others to
	 * the normal style.
	 */
	List<TextView> citieButtonList = new ArrayList<TextView>();
	//版本更新
	private String newVersionName;
	private String download_url;
	
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.s_fragment_container);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		pl_subscribe = (PredicateLayout) findViewById(R.id.pl_subscribe);
		fl_area = (FrameLayout) findViewById(R.id.fl_area);
		iv_area = (ImageView) findViewById(R.id.iv_area);
		titleText = (TextView) findViewById(R.id.title);
		tv_area = (TextView) findViewById(R.id.tv_area);
		// The home fragment is added at once so the container is never empty; later home-tab
		// clicks find it non-null and only re-attach it.
		fragmentManager = getFragmentManager();
		// 默认选中第一个Fragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		tabHomeFragment = new TabHomeFragment();
		transaction.add(R.id.ll_content, tabHomeFragment);
		transaction.commit();
		// 设置底栏点击
		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_scan = (TextView) findViewById(R.id.tab_scan);
		tab_me = (TextView) findViewById(R.id.tab_me);
		tab_home.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		tab_scan.setOnClickListener(this);
		tab_me.setOnClickListener(this);
		fl_area.setOnClickListener(this);
		type = getIntent().getIntExtra("type", 0);
		initQueue(this);
		// Cached cities from an earlier load build the buttons right away; otherwise flag 1 marks
		// the area request, and onSuccessResponse builds the buttons when the list arrives.
		if (Constant.cities.size() > 0) {
			initCityData();
		} else {
			flag = 1;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/get_area.php", mMap);
		}
		// The listener is registered before location is enabled so the first fix reaches
		// onLocationChanged; onDestroy undoes both steps.
		mCellLocationProvider = new CellLocationProvider(this);
		mCellLocationProvider.addLocationListener(this);

		// 使用基站定位

		mCellLocationProvider.enableLocation();
		
		tv_login_out_demo = (ImageButton)findViewById(R.id.tv_login_out_demo);
		tv_login_out_demo.setOnClickListener(this);
		//获取当前版本名称
		 try {  
	            // Compared as a string with the server's version in onSuccessResponse; it stays
	            // null if the lookup fails, so any non-empty server version then counts as
	            // different.
	            currentVersionName = this.getPackageManager().getPackageInfo("com.talnerel.finance",0).versionName;  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
	}


	/**
	 * Description: 添加城市，动态生成按钮.
	 * */
	public void initCityData() {

		// One TextView per city, whose view id is the city id parsed as an int, so a non-numeric
		// id throws NumberFormatException.
		for (int j = 0; j < Constant.cities.size(); j++) {
			String cityName = Constant.cities.get(j).getName();
			final TextView textView = new TextView(this);
			citieButtonList.add(textView);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(cityName);
			textView.setTextSize(16);
			textView.setId(Integer.parseInt(Constant.cities.get(j).getId()));
			textView.setPadding(10, 10, 10, 10);
			// Beijing is marked as the default, but its Constant.currentCityId is the fixed
			// "11099", not the id parsed from its entry.
			if (cityName.equals("北京")) {
				textView.setBackgroundResource(R.drawable.btn_location_address_pre);
				textView.setTextColor(getResources().getColor(R.color.zichanzongji));
				tv_area.setText(cityName);
				Constant.currentCityName = cityName;
				Constant.currentCityId = "11099";
			} else {
				textView.setBackgroundResource(R.drawable.btn_location_address_nor);
				textView.setTextColor(getResources().getColor(R.color.home_text));
			}
			// The selected button is found by identity: it gets the pressed style, every other
			// button gets the normal one, and the panel closes. The id is rebuilt from the view
			// id, e.g. city id "110" becomes setId(110) and then currentCityId "110".
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setBackgroundResource(R.drawable.btn_location_address_pre);
					textView.setTextColor(getResources().getColor(R.color.zichanzongji));
					for (int i = 0; i < citieButtonList.size(); i++) {
						if (textView!=citieButtonList.get(i)) {
							citieButtonList.get(i).setBackgroundResource(R.drawable.btn_location_address_nor);
							citieButtonList.get(i).setTextColor(getResources().getColor(R.color.home_text));
						}
					}
					goneOrNot = true;
					fl_area.setVisibility(View.GONE);
					iv_area.setBackgroundResource(R.drawable.btn_topbar_location);
					tv_area.setText(textView.getText());
					Constant.currentCityName = textView.getText().toString();
					Constant.currentCityId =   String.valueOf(textView.getId());
				}
			});
			pl_subscribe.addView(textView);
		}
		
		//检测升级
		
		TalnerelApplication application = (TalnerelApplication) TabActivity.this.getApplication();
		application.getUpdateManager().checkForUpDate();
		
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		if (flag == 2) {
			mMap.put("system", "0");
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Returns true on every path, including parse failures, which are only printed. A reply
		// whose "no" is not "1" is ignored.
		try {
			JSONObject jobj = new JSONObject(jsonString);
			String no = jobj.getString("no");
			if (no.equals("1")) {
				if (flag != 2) {
					// Clearing first makes a new reply replace the list instead of appending to
					// it.
					Constant.cities.clear();
					// Nesting is data[] provinces, each with son_city[] cities, each with
					// son_country[] districts; only cities are stored, e.g. two provinces with 3
					// and 1 cities give 4 City entries.
					JSONArray provinceArray = jobj.getJSONArray("data");
					for (int i = 0; i < provinceArray.length(); i++) {
						JSONArray cityArray = provinceArray.getJSONObject(i).getJSONArray("son_city");
						for (int j = 0; j < cityArray.length(); j++) {
							City c = new City();
							c.setName(cityArray.getJSONObject(j).getString("name"));
							c.setId(cityArray.getJSONObject(j).getString("id"));
							distincts = new ArrayList<District>();
							JSONArray districtArray = cityArray.getJSONObject(j).getJSONArray("son_country");
							for (int k = 0; k < districtArray.length(); k++) {
								District d = new District();
								d.setName(districtArray.getJSONObject(k).getString("name"));
								d.setId(districtArray.getJSONObject(k).getString("id"));
								distincts.add(d);
							}
							c.setSon_country(distincts);
							Constant.cities.add(c);
						}
					}
					initCityData();
					return true;
				}else {
					// Version branch: the dialog appears only if both fields are non-empty and the
					// name differs by string equality from the installed one, so "1.2" and "1.2.0"
					// count as different.
					try {
						JSONObject data = jobj.getJSONObject("data");
						newVersionName =data.getString("content");
						download_url = "https://"+data.getString("download_url");
						if (!Utils.isEmpty(newVersionName) && !Utils.isEmpty(download_url)) {
							if (!newVersionName.equals(currentVersionName)) {
								showUpdateDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so the provider no longer calls back into a destroyed activity.
		mCellLocationProvider.removeLocationListener(this);
		mCellLocationProvider.disableLocation();
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		// One transaction per event, committed at the end even for ids that add no fragment
		// operations.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (id) {
		// Opens NewScheduleActivity.
		case R.id.tv_login_out_demo:
			startActivity(new Intent(this, NewScheduleActivity.class));
			break;
		case R.id.ll_area:
			if (goneOrNot) {
				goneOrNot = false;
				fl_area.setVisibility(View.VISIBLE);
				iv_area.setBackgroundResource(R.drawable.btn_topbar_location_pre);
			} else {
				goneOrNot = true;
				fl_area.setVisibility(View.GONE);
				iv_area.setBackgroundResource(R.drawable.btn_topbar_location);
			}
			break;
		// Each tab branch marks its own icon and text as pressed, detaches the other two
		// fragments, and attaches its own or creates it on first use; detaching keeps the instance
		// in the manager, so re-attaching does not rebuild it.
		case R.id.tab_home:
			tab_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_home_pre), null, null);
			tab_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_scan_nor), null, null);
			tab_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_me_nor), null, null);
			tab_home.setTextColor(getResources().getColor(R.color.title_bar));
			tab_me.setTextColor(getResources().getColor(R.color.home_text));
			tab_scan.setTextColor(getResources().getColor(R.color.home_text));
			if (tabMeFragment != null) {
				transaction.detach(tabMeFragment);
			}
			if (tabScanFragment != null) {
				transaction.detach(tabScanFragment);
			}
			if (tabHomeFragment != null) {
				transaction.attach(tabHomeFragment);
			} else {
				tabHomeFragment = new TabHomeFragment();
				transaction.add(R.id.ll_content, tabHomeFragment);
			}
			break;
		case R.id.tab_scan:
			tab_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_home_nor), null, null);
			tab_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_scan_pre), null, null);
			tab_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_me_nor), null, null);
			tab_home.setTextColor(getResources().getColor(R.color.home_text));
			tab_me.setTextColor(getResources().getColor(R.color.home_text));
			tab_scan.setTextColor(getResources().getColor(R.color.title_bar));
			if (tabMeFragment != null) {
				transaction.detach(tabMeFragment);
			}
			if (tabHomeFragment != null) {
				transaction.detach(tabHomeFragment);
			}
			if (tabScanFragment != null) {
				transaction.attach(tabScanFragment);
			} else {
				tabScanFragment = new TabScanFragment();
				transaction.add(R.id.ll_content, tabScanFragment);
			}
			break;
		case R.id.tab_me:
			tab_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_home_nor), null, null);
			tab_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_scan_nor), null, null);
			tab_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_tabbar_me_pre), null, null);
			tab_home.setTextColor(getResources().getColor(R.color.home_text));
			tab_scan.setTextColor(getResources().getColor(R.color.home_text));
			tab_me.setTextColor(getResources().getColor(R.color.title_bar));
			if (tabHomeFragment != null) {
				transaction.detach(tabHomeFragment);
			}
			if (tabScanFragment != null) {
				transaction.detach(tabScanFragment);
			}
			if (tabMeFragment != null) {
				transaction.attach(tabMeFragment);
			} else {
				tabMeFragment = new TabMeFragment();
				transaction.add(R.id.ll_content, tabMeFragment);
			}
			break;
		// Tapping the open panel closes it, the same as the second ll_area click.
		case R.id.fl_area:
			goneOrNot = true;
			fl_area.setVisibility(View.GONE);
			iv_area.setBackgroundResource(R.drawable.btn_topbar_location);
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, e.g. a click arriving during onResume.
		transaction.commitAllowingStateLoss();
	}

	private CellLocationProvider mCellLocationProvider;
	
	/**
	 * Created while the activity is constructed, so messages are handled on that thread, where
	 * views can be updated.
	 */
	private Handler mCellLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	String city = msg.getData().getString("city");
        	// Cuts the name at the first "市", e.g. "上海市" becomes "上海", to match the plain names in
        	// Constant.cities.
        	int end = city.indexOf("市");
        	if(end!=-1){
        		city = city.substring(0, end);
        	}
        	// If the city list has not loaded yet, the location is dropped, and since isFirst is
        	// already false it is not retried.
        	if (Constant.cities.size() > 0) {
        		for(int i = 0;i<Constant.cities.size();i++){
					if(Constant.cities.get(i).getName().equals(city)){
						tv_area.setText(city);//更新城市名称
						Constant.currentCityName = city;
						// The first district becomes the current area, so a city with an empty
						// son_country list throws here.
						Constant.currentAreaName = Constant.cities.get(i).getSon_country().get(0).getName();
						Constant.currentAreaId = Constant.cities.get(i).getSon_country().get(0).getId();
						Constant.currentCityId = Constant.cities.get(i).getId();
						isFind = true;
						break;
					}
				}
        		// An unmatched or empty city name falls back to the entry named Beijing, with a
        		// toast; nothing changes if that entry is also missing.
        		if (!isFind) {
        			for(int i = 0;i<Constant.cities.size();i++){
    					if(Constant.cities.get(i).getName().equals("北京")){
    						Toast.makeText(TabActivity.this, "您当前的城市没有被覆盖，已自动切换为北京", Toast.LENGTH_LONG).show();
    						tv_area.setText("北京");//更新城市名称
    						Constant.currentCityName = Constant.cities.get(i).getName();
    						Constant.currentAreaName = Constant.cities.get(i).getSon_country().get(0).getName();
    						Constant.currentAreaId = Constant.cities.get(i).getSon_country().get(0).getId();
    						Constant.currentCityId = Constant.cities.get(i).getId();
    					}
    				}
				}
			}
        }
    };

	@Override
	public void onLocationChanged(Location location) {
		// The city name comes from the location extras under "city" and defaults to "", which
		// later leads to the Beijing fallback.
		String city = "";
        Bundle bundle = null;
        if (location != null && isFirst) {
            bundle =location.getExtras();
            if(bundle!=null)
            {
            	city = bundle.getString("city", "");
            }
            Bundle bd = new Bundle();
            bd.putString("city", city);
            Message msg = mCellLocationHandler.obtainMessage(1);
            msg.setData(bd);
            mCellLocationHandler.sendMessage(msg);
            isFirst = false;
        }
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Type 1 simulates a tap on the home tab; the extra is removed so later resumes do not
		// switch tabs again.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			tab_home.performClick();
			getIntent().removeExtra("type");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			ConfirmExit();// 按了返回键
			result = true;
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return result;
	}
	
	public void ConfirmExit()// 退出确认
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(TabActivity.this);
		ad.setTitle(R.string.alert_title);
		ad.setMessage(R.string.exit_app);
		ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener()// 退出按钮
				{
					public void onClick(DialogInterface dialog, int i) {
						// 关闭activity
						finish();
					}
				});
		ad.setNegativeButton(R.string.alert_negative, null);
		ad.show();// 显示对话框
	}
	
	 /**
	  * Description: 更新对话框.
     */
    public void showUpdateDialog() {
    	NewVersionDialog dialog = new NewVersionDialog(this, new NewVersionDialog.OnFirstDialogListener() {
			@Override
			public void onClick() {
				
			}
		}, new NewVersionDialog.OnSecondDialogListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();     
                intent.setAction(Intent.ACTION_VIEW);    
                Uri content_url = Uri.parse(download_url);  
                intent.setData(content_url);  
                startActivity(intent);
                SharedPreferences sharedPre = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		        SharedPreferences.Editor editor = sharedPre.edit();
		        editor.putBoolean("isFirst", true);
		        editor.commit();
			}
		}, "v"+newVersionName);
    	dialog.show();
    }
}
