/*
 * Fills transfer_item rows from TransferItem objects and reuses views through a ViewHolder held in
 * the tag. The initiator code selects the icon and which pair of status texts applies, and the
 * state code picks pending or confirmed within that pair. The toward code selects the direction
 * text, and the time shows the part of create_time before the first space.
 */
package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.TransferItem;

import java.util.List;

public class TransferAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<TransferItem> datas;

	public TransferAdapter(LayoutInflater li, List<TransferItem> list) {
		mInflater = li;
		datas = list;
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
		// Ids are plain positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.transfer_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_toward = (TextView) convertView.findViewById(R.id.tv_toward);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TransferItem item = datas.get(position);
		
		//判断手机移动端还是PC端
		if (item.getInitiator().equals("1")) {
			holder.iv_icon.setImageResource(R.drawable.icon_phoneapp);
			//判断是否会计已确认
			if (item.getState().equals("0")) {
				holder.tv_status.setText("待会计确认");
				// Pending uses the same colour in both initiator branches, and confirmed uses the
				// other shared colour.
				holder.tv_status.setTextColor(0xffff5a21);
			} else if (item.getState().equals("1")) {
				holder.tv_status.setText("会计已确认");
				holder.tv_status.setTextColor(0xff3ed086);
			}
		} else if (item.getInitiator().equals("2")) {
			holder.iv_icon.setImageResource(R.drawable.icon_pcweb);
			//判断是否已经本人确认
			if (item.getState().equals("0")) {
				holder.tv_status.setText("待我确认");
				holder.tv_status.setTextColor(0xffff5a21);
			} else if (item.getState().equals("1")) {
				holder.tv_status.setText("我已确认");
				holder.tv_status.setTextColor(0xff3ed086);
			}
		}
		
		// Keeps the text before the first space, so "a b" shows "a". A value with no space is
		// shown whole.
		holder.tv_time.setText(item.getCreate_time().split(" ")[0]);
		
		//判断移交方向是谁移交给谁
		if (item.getToward().equals("1")) {
			holder.tv_toward.setText("我给财税保");
		} else if (item.getToward().equals("2")) {
			holder.tv_toward.setText("财税保给我");
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_time;
		TextView tv_toward;
		TextView tv_status;
	}

}
