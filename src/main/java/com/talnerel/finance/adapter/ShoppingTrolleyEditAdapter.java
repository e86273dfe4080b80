package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.Product;

import java.util.List;

/**
 * 编辑购物车: each row has a tick (the lines ShoppingTrolleyEditActivity deletes) and a quantity
 * stepper (the numbers it saves). Clicks change the Product itself and then redraw the list, so
 * the state lives in the data and survives view recycling.
 */
public class ShoppingTrolleyEditAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private List<Product> datas;

	public ShoppingTrolleyEditAdapter(LayoutInflater minflater, List<Product> datas) {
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
			convertView = minflater.inflate(R.layout.shopping_trolley_edit_item, parent, false);
			holder.ll_checked = (LinearLayout) convertView.findViewById(R.id.ll_checked);
			holder.checked = (ImageButton) convertView.findViewById(R.id.checked);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.reduction = (Button) convertView.findViewById(R.id.reduction);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.add = (Button) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// final so the listeners change this row's product; they are set again on every bind, so
		// recycled rows act on the product they now show.
		final Product c = datas.get(position);
		holder.name.setText(c.getName());
		holder.price.setText("￥" + c.getCurrentPrice() + c.getUnit());
		holder.number.setText(Integer.toString(c.getNumber()));
		if (c.isIschecked()) {
			holder.checked.setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_pre);
		} else {
			holder.checked.setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_nor);
		}

		// The tick and the area around it both flip the check.
		View.OnClickListener checkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.setIschecked(!c.isIschecked());
				notifyDataSetChanged();
			}
		};
		holder.ll_checked.setOnClickListener(checkListener);
		holder.checked.setOnClickListener(checkListener);

		holder.reduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 购物车里至少 1 件: a line is removed with the delete button, not by a 0 quantity.
				if (c.getNumber() > 1) {
					c.setNumber(c.getNumber() - 1);
					notifyDataSetChanged();
				}
			}
		});

		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.setNumber(c.getNumber() + 1);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		LinearLayout ll_checked;
		ImageButton checked;
		TextView name;
		TextView price;
		Button reduction;
		TextView number;
		Button add;
	}
}
