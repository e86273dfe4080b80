/*
 * Shows the cities in Constant.cities beside the districts of the first city and returns the
 * user's pick to the calling activity through setResult. A city tap returns only that city's name
 * and id. A district tap returns the current city's name and id plus the district's. Either tap
 * finishes the activity at once, so a second selection is never made here.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnerel.finance.adapter.JiZhangCityAdapter;
import com.talnerel.finance.adapter.JiZhangDistrictAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.City;
import com.talnerel.finance.entity.District;

import java.util.List;

public class ChooseAreaActivity extends BaseActivity {
	public int currentPosition = 0;
	private ListView lv_city;
	private ListView lv_district;
	
	ImageView iv_old_tiao;

	@Override
	public void initView() {
		setContentView(R.layout.choose_area);

		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_district = (ListView) findViewById(R.id.lv_district);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		initData();
	}
	
	String cityId, districtId;
	String cityName, districtName;
	List<District> subDistricts;
	/**
	 * Constant.cities must hold at least one city, and that city at least one district, or get(0)
	 * throws. The district list always shows the first city's districts, because a city tap closes
	 * the screen before the list could change.
	 */
	private void initData() {
		City c = Constant.cities.get(0);
		cityId = c.getId();
		cityName = c.getName();
		
		final JiZhangCityAdapter cityAdapter=new JiZhangCityAdapter(Constant.cities, this);
		lv_city.setAdapter(cityAdapter);
		subDistricts = Constant.cities.get(0).getSon_country();
		lv_district.setAdapter(new JiZhangDistrictAdapter(subDistricts,this));
		
		cityName = Constant.cities.get(0).getName();
		districtName = subDistricts.get(0).getName();
		
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Recorded before notifyDataSetChanged redraws the city list.
				currentPosition = position;
				cityAdapter.notifyDataSetChanged();
				
				City city = Constant.cities.get(position);
				
				cityName = city.getName();
				cityId = city.getId();
				
				setResult(RESULT_OK,new Intent().putExtra("cityName", cityName).putExtra("cityId", cityId));
				ChooseAreaActivity.this.finish();
				
			}
		});

		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// subDistricts was set in initData, so position indexes the first city's
				// districts, and cityName and cityId still refer to that first city.
				District district = subDistricts.get(position);
				
				districtName = district.getName();
				districtId = district.getId();
				
				setResult(RESULT_OK,new Intent().putExtra("cityName", cityName).putExtra("cityId", cityId)
						.putExtra("districtName", districtName).putExtra("districtId", districtId));
				ChooseAreaActivity.this.finish();
			}
		});
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
