/*
 * Shows JSON tax rows in the tax_list_item layout, followed by one extra totals row. getCount
 * reports one more than the list size, and getView treats the last position as totals. That row
 * sums reduce_tax and payed_money over all rows on every bind. Other positions show one object's
 * tax_type, plus tax_rate, reduce_tax and payed_money passed through Utils.isReportParameter. An
 * empty list still yields one row, with both totals at 0.00.
 */
package com.talnerel.finance.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxListAdapter extends BaseAdapter {

	private List<JSONObject> datas;
	private LayoutInflater inflater;

	public TaxListAdapter(LayoutInflater inflater, List<JSONObject> datas) {
		this.datas = datas;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// The extra slot is the totals row, so datas.get is never reached with position equal to
		// datas.size().
		return datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Always null, for data rows as well, so rows cannot be fetched through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tax_list_item, null);

			holder.shuizhong = (TextView) convertView.findViewById(R.id.shuizhong);
			holder.shuilv = (TextView) convertView.findViewById(R.id.shuilv);
			holder.jianmian = (TextView) convertView.findViewById(R.id.jianmian);
			holder.yijiao = (TextView) convertView.findViewById(R.id.yijiao);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == getCount() - 1) {// 合计的条目
			// Both branches set the same colours because a recycled view can move between the
			// totals row and the data rows.
			holder.shuizhong.setTextColor(0xff333333);
			holder.shuizhong.setBackgroundColor(Color.WHITE);
			holder.shuilv.setTextColor(0xff333333);
			holder.shuilv.setBackgroundColor(Color.WHITE);
			holder.jianmian.setTextColor(0xff333333);
			holder.jianmian.setBackgroundColor(Color.WHITE);
			holder.yijiao.setTextColor(0xff333333);
			holder.yijiao.setBackgroundColor(Color.WHITE);

			holder.shuizhong.setText("合计");
			double jianmiantotal = 0;
			double yijiaototal = 0;
			for (int i = 0; i < datas.size(); i++) {
				JSONObject row = datas.get(i);
				try {
					// Commas are stripped before parsing, so "1,234.50" adds 1234.5. Values that
					// Utils.isEmpty reports as empty, or that end in "-", add nothing.
					String jm = row.getString("reduce_tax").replaceAll(",", "");
					if (!Utils.isEmpty(jm) && !jm.endsWith("-")) {
						jianmiantotal += Double.parseDouble(jm);
					}
					String yj = row.getString("payed_money").replaceAll(",", "");
					if (!Utils.isEmpty(yj) && !yj.endsWith("-")) {
						yijiaototal += Double.parseDouble(yj);
					}
				} catch (JSONException e) {
					// A missing key stops reading that row only. A row that lacks payed_money
					// still has its reduce_tax already added.
					e.printStackTrace();
				}
			}
			// Groups by three and keeps two decimals: 1234.5 becomes "1,234.50" and a zero total
			// becomes "0.00".
			DecimalFormat decimalFormat = new DecimalFormat("##,###,##0.00");
			// Cleared so a view recycled from a data row does not keep its rate text.
			holder.shuilv.setText("");
			holder.jianmian.setText(decimalFormat.format(jianmiantotal));
			holder.yijiao.setText(decimalFormat.format(yijiaototal));
			return convertView;
		}

		JSONObject obj = datas.get(position);

		try {
			holder.shuizhong.setTextColor(0xff333333);
			holder.shuizhong.setBackgroundColor(Color.WHITE);
			holder.shuilv.setTextColor(0xff333333);
			holder.shuilv.setBackgroundColor(Color.WHITE);
			holder.jianmian.setTextColor(0xff333333);
			holder.jianmian.setBackgroundColor(Color.WHITE);
			holder.yijiao.setTextColor(0xff333333);
			holder.yijiao.setBackgroundColor(Color.WHITE);

			holder.shuizhong.setText(obj.getString("tax_type"));
			holder.shuilv.setText(Utils.isReportParameter(obj.getString("tax_rate")));
			holder.jianmian.setText(Utils.isReportParameter(obj.getString("reduce_tax")));
			holder.yijiao.setText(Utils.isReportParameter(obj.getString("payed_money")));
		} catch (JSONException e) {
			// Fields set before the missing key keep their new text, and later fields keep
			// whatever the recycled view held.
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView shuizhong;
		TextView shuilv;
		TextView jianmian;
		TextView yijiao;
	}
}
