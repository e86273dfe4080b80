/*
 * Backs a product list whose rows show name, quantity and price, with a check toggle and
 * minus/plus buttons that change the Product in place. getView reuses row views through a
 * ViewHolder stored as the view's tag, then rebinds the text, the check drawable and all three
 * click listeners for the current position. Each click changes the list entry, calls
 * notifyDataSetChanged so the visible rows redraw from the data, and then calls updateNumber on
 * the owning ProductDetailActivity.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnerel.finance.ProductDetailActivity;
import com.talnerel.finance.R;
import com.talnerel.finance.entity.Product;

import java.util.List;

/**
 * 附加产品
 */
public class AdditiveProductAdapter extends BaseAdapter {
	private ProductDetailActivity activity;
	private LayoutInflater minflater;
	private List<Product> datas;

	/**
	 * The list is kept by reference, so the row buttons edit the same Product objects the caller
	 * passed in.
	 */
	public AdditiveProductAdapter(ProductDetailActivity activity,
			LayoutInflater minflater, List<Product> datas) {
		super();
		this.activity = activity;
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
		return datas.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.additive_product_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.reduction = (ImageButton) convertView
					.findViewById(R.id.reduction);
			holder.add = (ImageButton) convertView.findViewById(R.id.add);
			holder.checked = (ImageButton) convertView
					.findViewById(R.id.checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set again on every bind, so a recycled row acts on this position's
		// product and not on the one it showed before.
		final Product product = datas.get(position);
		holder.name.setText(product.getName());
		holder.number.setText(Integer.toString(product.getNumber()));
		holder.price.setText(product.getCurrentPrice() + product.getUnit());

		// The drawable only mirrors isIschecked; a click flips the flag, and the redraw then picks
		// the other drawable.
		if (product.isIschecked()) {
			holder.checked
					.setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_pre);
		} else {
			holder.checked
					.setBackgroundResource(R.drawable.btn_shoppingcar_smallchoice_nor);
		}

		holder.checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				product.setIschecked(!product.isIschecked());
				notifyDataSetChanged();
				activity.updateNumber();
			}
		});

		holder.reduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity floors at zero: from 0, 0 - 1 = -1 is clamped back to 0, while 3
				// becomes 2.
				int oldNumber = product.getNumber();
				int newNumber = oldNumber-1;
				if(newNumber<0){
					newNumber = 0;
				}
				product.setNumber(newNumber);
				notifyDataSetChanged();
				activity.updateNumber();
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied, so 5 becomes 6.
				int oldNumber = product.getNumber();
				int newNumber = oldNumber+1;
				product.setNumber(newNumber);
				notifyDataSetChanged();
				activity.updateNumber();
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views looked up once when a row is inflated, so rebinding a recycled row
	 * needs no findViewById calls.
	 */
	public final class ViewHolder {
		TextView name;
		TextView number;
		TextView price;
		ImageButton reduction;
		ImageButton add;
		ImageButton checked;
	}

}
