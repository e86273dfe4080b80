/*
 * Turns a list of District entries into rows of R.layout.item_district_name, each showing one
 * name. Rows are recycled through a ViewHolder kept as the view's tag. The activity is used only
 * in the constructor, to get the LayoutInflater.
 */
package com.talnerel.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnerel.finance.ChooseAreaActivity;
import com.talnerel.finance.R;
import com.talnerel.finance.entity.District;

import java.util.List;

/**
 * Lists district names for ChooseAreaActivity. A tap is handled by the activity's item listener,
 * so the rows only show the name.
 */
public class JiZhangDistrictAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 and the list shows no rows.
	 */
	private List<District> list;
	private ChooseAreaActivity activity;
	private LayoutInflater inflater;

	public JiZhangDistrictAdapter(List<District> list, ChooseAreaActivity activity) {
		this.list = list;
		this.activity = activity;
		// The inflater comes from the activity's system service, so the constructor needs a
		// non-null activity.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// 城市没有区县时列表为空
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the District object itself, so a caller can read getId and getName from it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView has none to reuse; otherwise the holder kept in
		// the tag saves repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_district_name, null);
			holder.tv_districtname = (TextView) convertView
					.findViewById(R.id.tv_districtname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is rebound on every call, because a recycled row still shows the district it
		// held before.
		holder.tv_districtname.setText(list.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		TextView tv_districtname;
	}

}
