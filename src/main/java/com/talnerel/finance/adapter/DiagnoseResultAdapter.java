/*
 * Shows a list of diagnosis text strings, one row each, with an icon beside each row. Rows are
 * recycled through a ViewHolder kept in the view tag, and the icon is chosen from the row position
 * alone, not from the text.
 */
package com.talnerel.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.R;

import java.util.ArrayList;

public class DiagnoseResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<String> diagnoseResults;
	
	public DiagnoseResultAdapter(Context context, ArrayList<String> diagnoseResults){
		mContext = context;
		this.diagnoseResults = diagnoseResults;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return diagnoseResults.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnoseResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an id follows the slot rather than the string in
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_diagnose_result_view,
					null);
			holder = new ViewHolder();
			holder.tv_diagnose_result_content = (TextView) convertView
					.findViewById(R.id.tv_diagnose_result_content);
			holder.iv_diagnose_analyze_img = (ImageView) convertView
					.findViewById(R.id.iv_diagnose_analyze_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_diagnose_result_content.setText(diagnoseResults.get(position));
		// Icons repeat in a cycle of three: positions 0 and 3 get icon_plan_before, 1 and 4 get
		// icon_plan_after, 2 and 5 get icon_plan_final. Because a position is never negative, one
		// of the three branches always runs and a recycled row always gets its icon replaced.
		if(position % 3 == 0){
			holder.iv_diagnose_analyze_img.setBackgroundResource(R.drawable.icon_plan_before);
		}else if(position % 3 == 1){
			holder.iv_diagnose_analyze_img.setBackgroundResource(R.drawable.icon_plan_after);
		}else if(position % 3 == 2){
			holder.iv_diagnose_analyze_img.setBackgroundResource(R.drawable.icon_plan_final);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_diagnose_result_content;
		ImageView iv_diagnose_analyze_img;
	}
}
