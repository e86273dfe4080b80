/*
 * Binds Product rows to the taocan_item layout for TaoCanActivity and reuses recycled views
 * through a ViewHolder stored in each view's tag. A bind sets a position-based strip colour, the
 * name, price with unit and detail text, and loads the icon from the product's image URL when
 * there is one. The look and buy labels hand the row index back to the activity, which must read
 * the same list order the adapter holds in datas.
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
import com.talnerel.finance.TaoCanActivity;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

import java.util.List;

public class TaoCanAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the caller, who passes it to the constructor.
	 */
	private List<Product> datas;
	private VolleyImageLoader imageLoader;
	private LayoutInflater minflater;
	private TaoCanActivity activity;

	public TaoCanAdapter(TaoCanActivity activity, LayoutInflater minflater, List<Product> datas) {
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
		// The id follows the product's hashCode, not its position in the list.
		return datas.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder set as the tag below lets a reused view skip the lookups on later binds.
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
		// Both listeners are replaced on each bind because a reused view would otherwise still
		// report the position of the row it showed before.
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
		// A URL that is empty or equal to "0" starts no image load and leaves the icon empty.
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
