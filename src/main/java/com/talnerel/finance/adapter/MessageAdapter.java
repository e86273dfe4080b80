package com.talnerel.finance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnerel.finance.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表: one row per item of the messages.php data array. An item has the keys "id", "title",
 * "content" and "create_time"; the row shows the title, the content and the time in messageTxt.
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private JSONArray datas;

	public MessageAdapter(LayoutInflater minflater, JSONArray datas) {
		this.minflater = minflater;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.length();
	}

	@Override
	public Object getItem(int position) {
		return datas.optJSONObject(position);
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
			convertView = minflater.inflate(R.layout.message_item, null);
			holder.messageTxt = (TextView) convertView.findViewById(R.id.messageTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 缺少的键显示为空, so an item without a time or a title still shows its content.
		JSONObject item = datas.optJSONObject(position);
		String title = "";
		String content = "";
		String time = "";
		if (item != null) {
			title = item.optString("title");
			content = item.optString("content");
			time = item.optString("create_time");
		}

		StringBuilder text = new StringBuilder();
		if (title.length() > 0) {
			text.append(title);
		}
		if (content.length() > 0) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(content);
		}
		if (time.length() > 0) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(time);
		}
		holder.messageTxt.setText(text.toString());
		return convertView;
	}

	public final class ViewHolder {
		TextView messageTxt;
	}
}
