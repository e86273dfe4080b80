/*
 * Binds a list of Product rows to the taocan_item layout for RegisterCompanyAreaActivity. Each row
 * view is reused through a ViewHolder kept in the view's tag. Each bind tints the name strip by
 * position, fills the text fields and may start an image load through one VolleyImageLoader built
 * per adapter. The look and buy labels call back into the activity with the row index, so that
 * index must match the order of datas.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.RegisterCompanyAreaActivity;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

import java.util.List;

public class RegisterCompanyAreaAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor and not copied, so the caller's later changes to the
	 * list appear once the adapter is notified.
	 */
	private List<Product> datas;
	private VolleyImageLoader imageLoader;
	private LayoutInflater minflater;
	private RegisterCompanyAreaActivity activity;

	public RegisterCompanyAreaAdapter(RegisterCompanyAreaActivity activity, LayoutInflater minflater, List<Product> datas) {
		super();
		this.activity = activity;
		imageLoader = new VolleyImageLoader(this.activity);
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
		// Ids come from Product.hashCode rather than the position, so two products that hash alike
		// share an id.
		return datas.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent gives the row no layout parameters from the list. The
			// holder stored as the tag lets later binds skip the findViewById lookups.
			convertView = minflater.inflate(R.layout.taocan_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.look = (TextView) convertView.findViewById(R.id.look);
			holder.buy = (TextView) convertView.findViewById(R.id.buy);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.namebg = (LinearLayout) convertView.findViewById(R.id.namebg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Product p = datas.get(position);
		// cycle the name background through five colours
		if (position % 5 == 0) {
			// For a non-negative position exactly one branch matches. Position 7 gives 7 % 5 = 2
			// and takes the third colour; position 5 wraps back to the first.
			holder.namebg.setBackgroundColor(0xff66d47d);
		} else if (position % 5 == 1) {
			holder.namebg.setBackgroundColor(0xff8695f2);
		} else if (position % 5 == 2) {
			holder.namebg.setBackgroundColor(0xff56bfff);
		} else if (position % 5 == 3) {
			holder.namebg.setBackgroundColor(0xffffc32c);
		} else if (position % 5 == 4) {
			holder.namebg.setBackgroundColor(0xffff8015);
		}
		holder.name.setText(p.getName());
		holder.price.setText(p.getCurrentPrice() + p.getUnit());// 资金单位
		holder.info.setText(p.getTcbDetail());
		// A fresh listener is set on every bind because a recycled view may now show another row.
		// Each listener captures the position it was built with.
		holder.look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				activity.lookDetail(position);
			}
		});
		holder.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				activity.pay(position);
			}
		});
		// An image is fetched only for a URL that is non-empty and not "0". Otherwise the icon stays
		// empty, not showing the picture of the row that the view held before.
		holder.icon.setImageDrawable(null);
		if (p.getImgUrl().length() > 0) {
			if (!p.getImgUrl().equals("0")) {
				imageLoader.loadImage(holder.icon, 0, 0, p.getImgUrl());
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView name;
		TextView price;
		TextView info;
		TextView look;
		TextView buy;
		ImageView icon;
		LinearLayout namebg;
	}

}
