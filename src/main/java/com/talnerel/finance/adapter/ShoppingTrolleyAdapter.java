package com.talnerel.finance.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.Product;

import java.util.List;

/**
 * 购物车: the rows of ShoppingTrolleyActivity's SwipeListView. Each row has a front view
 * (R.id.front: tick, name, price, quantity) and a back view (R.id.back: the delete button) that a
 * left swipe uncovers. The views themselves take no clicks: the SwipeListView reports a tap on the
 * front view (the activity flips the tick and recounts) and on the back view (the activity deletes
 * the line), and the activity then redraws the list.
 */
public class ShoppingTrolleyAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private List<Product> datas;

	public ShoppingTrolleyAdapter(LayoutInflater minflater, List<Product> datas) {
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
			convertView = minflater.inflate(R.layout.shopping_trolley_item, parent, false);
			holder.checked = (ImageView) convertView.findViewById(R.id.checked);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.preferentialprice = (TextView) convertView.findViewById(R.id.preferentialprice);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product c = datas.get(position);
		// Both branches set the image, because a recycled row keeps whichever tick it had last.
		if (c.isIschecked()) {
			holder.checked.setImageResource(R.drawable.btn_shoppingcar_smallchoice_pre);
		} else {
			holder.checked.setImageResource(R.drawable.btn_shoppingcar_smallchoice_nor);
		}
		holder.name.setText(c.getName());
		// 现价 (price, or price_face when price is "0") with the unit, e.g. "￥12.50元/月".
		holder.preferentialprice.setText("￥" + c.getCurrentPrice() + c.getUnit());
		// 原价 struck through, only when the current price differs from it.
		if (c.getPriceFace().length() > 0 && !c.getPriceFace().equals(c.getCurrentPrice())) {
			holder.price.setText("￥" + c.getPriceFace());
			holder.price.setVisibility(View.VISIBLE);
		} else {
			holder.price.setVisibility(View.GONE);
		}
		holder.number.setText("x" + c.getNumber());
		return convertView;
	}

	public final class ViewHolder {
		ImageView checked;
		TextView name;
		TextView preferentialprice;
		TextView price;
		TextView number;
	}
}
