package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.Product;

import java.util.List;

/**
 * 确认支付: lists the products to be paid, each with its current price and quantity. The list is
 * only shown; nothing in a row can be changed here.
 */
public class ConfirmPaymentAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private List<Product> datas;

	public ConfirmPaymentAdapter(LayoutInflater minflater, List<Product> datas) {
		this.minflater = minflater;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = minflater.inflate(R.layout.confirm_payment_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product p = datas.get(position);
		holder.name.setText(p.getName());
		// 单价 and unit joined, e.g. "￥50.00元/月"; cart_pay lines carry no unit (Product.unit stays
		// ""), so only the price shows for them.
		holder.price.setText("￥" + p.getCurrentPrice() + p.getUnit());
		holder.number.setText("x" + p.getNumber());
		return convertView;
	}

	public final class ViewHolder {
		TextView name;
		TextView price;
		TextView number;
	}
}
