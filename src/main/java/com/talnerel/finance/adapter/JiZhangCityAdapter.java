/*
 * Fills the city list of the area chooser. The row whose position equals the activity's
 * currentPosition gets a white background and a visible marker bar, and other rows get the city
 * background and a hidden bar. The highlight is read from the activity on each bind, so after
 * currentPosition changes the list must be redrawn, for example with notifyDataSetChanged, before
 * the change shows.
 */
package com.talnerel.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.ChooseAreaActivity;
import com.talnerel.finance.R;
import com.talnerel.finance.entity.City;

import java.util.List;

public class JiZhangCityAdapter extends BaseAdapter {

    private List<City> list;
    private ChooseAreaActivity activity;
    private LayoutInflater inflater;

    public JiZhangCityAdapter(List<City> list, ChooseAreaActivity activity) {
        this.list = list;
        this.activity = activity;
        // The inflater comes from the activity's system service, so rows inflate with the
        // activity's context.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_city_name, null);
            holder.tv_cityname = (TextView) convertView
                    .findViewById(R.id.tv_cityname);
            holder.iv_blue_tiao = (ImageView) convertView
                    .findViewById(R.id.iv_blue_tiao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_cityname.setText(list.get(position).getName());

        // Both branches set the background and the bar, because a recycled row keeps the look of
        // the row it showed before.
        if (position == activity.currentPosition) {
            convertView.setBackgroundColor(activity.getResources().getColor(
                    R.color.white));
            holder.iv_blue_tiao.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(
                    R.color.city_bg));
            // INVISIBLE, unlike GONE, keeps the bar's space, so names stay in the same place
            // whether or not a row is selected.
            holder.iv_blue_tiao.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_cityname;
        ImageView iv_blue_tiao;
    }

}
