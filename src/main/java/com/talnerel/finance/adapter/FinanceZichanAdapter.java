/*
 * Renders the rows of an asset list and styles each row by the last character of its flag. A flag
 * ending in "1" gets the total-row look. Flags ending in "3" or "4" get their section colours and
 * numbered badges. Within each of those two sections only one row carries the header "流动资产" or
 * "非流动资产". The adapter picks that row with a shared boolean that flips after the first such row is
 * bound, and marks the item's isfirst field with "1" so the same item keeps the header on later
 * rebinds. Every row then shows both amounts with a "¥" prefix.
 */
package com.talnerel.finance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.FinanceZichanFuzhai;

import java.util.List;

public class FinanceZichanAdapter extends BaseAdapter {
    private LayoutInflater minflater;

    /**
     * Used only to look up colours from the app resources.
     */
    private Activity mactivity;
    /**
     * Held by reference, so count and items follow whatever the caller's list holds when getView
     * runs; getView also writes isfirst back into these items.
     */
    private List<FinanceZichanFuzhai> mfinanceZichanFuzhaiList;
    /**
     * Shared by every getView call; it is set to false after the first flag-"3" row is bound and
     * never set back in this class, so afterwards only an item already marked isfirst "1" gets the
     * header.
     */
    private boolean isLiudongFirst = true;// 控制是否是第一行流动资产的变色
    /**
     * Works the same way as isLiudongFirst, for flag-"4" rows, and is tracked independently of it.
     */
    private boolean isFeiLiudongFirst = true;// 控制是否是第一行非流动资产的变色

    public FinanceZichanAdapter(Activity activity, LayoutInflater inflater,
            List<FinanceZichanFuzhai> financeZichanFuzhai) {

        mactivity = activity;
        minflater = inflater;
        mfinanceZichanFuzhaiList = financeZichanFuzhai;

    }

    @Override
    public int getCount() {
        return mfinanceZichanFuzhaiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mfinanceZichanFuzhaiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's hashCode, so items that hash equally share an id.
        return mfinanceZichanFuzhaiList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row's holder when one is given, so findViewById runs only once per
        // inflated row; a recycled row keeps the previous row's styling, so each branch sets the
        // views it relies on.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.fragment_finance_fuzhai_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_jiaobiao = (TextView) convertView.findViewById(R.id.tv_jiaobiao);
            holder.tv_itemtitle = (TextView) convertView.findViewById(R.id.tv_itemtitle);
            holder.tv_nianchu = (TextView) convertView.findViewById(R.id.tv_nianchu);
            holder.tv_qimo = (TextView) convertView.findViewById(R.id.tv_qimo);
            holder.ll_line_vertical = (LinearLayout) convertView.findViewById(R.id.ll_line_vertical);
            holder.ll_line_horizontal = (LinearLayout) convertView.findViewById(R.id.ll_line_horizontal);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows whose flag ends in none of "1", "3" or "4" match no branch below; only their
        // amounts are set, and the rest keeps whatever the recycled row showed.
        FinanceZichanFuzhai financeZichanFuzhai = mfinanceZichanFuzhaiList.get(position);

        // 如果flag=1,表示是资产总计的一项，显示设计
        if (financeZichanFuzhai.flag.endsWith("1")) {
            // flag is read first in every branch, so it must be non-null; endsWith checks only the
            // tail, so "21" is treated the same as "1".
            holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
            holder.tv_jiaobiao.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.GONE);
            holder.ll_line_horizontal.setVisibility(View.VISIBLE);
            holder.tv_itemtitle.setText(financeZichanFuzhai.title);
            holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));

            // 如果flag=3,isLiudongFirst=true是第一个流动资产,显示流动资产设计
        } else if (financeZichanFuzhai.flag.endsWith("3") && isLiudongFirst || financeZichanFuzhai.flag.endsWith("3")
                && financeZichanFuzhai.isfirst.endsWith("1")) {
            // && binds tighter than ||, so flag "3" with isLiudongFirst true takes this branch
            // without reading isfirst, while later flag-"3" rows do read isfirst, which must then
            // be non-null; here the header replaces the horizontal line.
            holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
                    .getColor(R.color.liudongzichan));
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText("流动资产");
            holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
            holder.ll_line_horizontal.setVisibility(View.GONE);
            holder.tv_itemtitle.setText(financeZichanFuzhai.title);
            holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));

            // The badge shows the position itself and alternates by parity: position 4 gets the
            // outlined background with section-coloured text, and position 5 gets the filled
            // background with white text.
            if (position % 2 == 0) {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
            } else {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
            }
            // The mark is put on the item, not the position, so the header comes back on this item
            // when it scrolls into view again after isLiudongFirst has turned false.
            financeZichanFuzhai.isfirst = "1";
            isLiudongFirst = false;

            // 如果flag=3,isLiudongFirst=false是流动资产的其他项
        } else if (financeZichanFuzhai.flag.endsWith("3") && !isLiudongFirst) {
            // Later flag-"3" rows have no header, show the separator line and use the same parity
            // badge as the first row.
            holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
                    .getColor(R.color.liudongzichan));
            holder.tv_title.setVisibility(View.GONE);
            holder.ll_line_horizontal.setVisibility(View.VISIBLE);
            holder.tv_itemtitle.setText(financeZichanFuzhai.title);
            holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));

            if (position % 2 == 0) {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
            } else {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
            }

            // 如果flag=4,isFeiLiudongFirst=true是第一个非流动资产
        } else if (financeZichanFuzhai.flag.endsWith("4") && isFeiLiudongFirst || financeZichanFuzhai.flag.endsWith("4")
                && financeZichanFuzhai.isfirst.endsWith("1")) {
            // Same scheme as the flag-"3" branch, with the colours, header text and drawables of
            // the second section.
            holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText("非流动资产");
            holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
            holder.ll_line_horizontal.setVisibility(View.GONE);
            holder.tv_itemtitle.setText(financeZichanFuzhai.title);
            holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));

            if (position % 2 == 0) {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
            } else {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
            }
            financeZichanFuzhai.isfirst = "1";
            // Once this is false, only the item marked just above can take this branch again.
            isFeiLiudongFirst = false;

            // 如果flag=4,isFeiLiudongFirst=false是非流动资产的其他项
        } else if (financeZichanFuzhai.flag.endsWith("4") && !isFeiLiudongFirst) {
            // Later flag-"4" rows have no header, show the separator line and use the parity
            // badge.
            holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
            holder.tv_title.setVisibility(View.GONE);
            holder.ll_line_horizontal.setVisibility(View.VISIBLE);
            holder.tv_itemtitle.setText(financeZichanFuzhai.title);
            holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));

            if (position % 2 == 0) {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
            } else {
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
            }
        }

        // The amount is appended as is after the sign, so a money_begin of 1200 shows "¥1200".
        holder.tv_nianchu.setText("¥" + financeZichanFuzhai.money_begin);
        holder.tv_qimo.setText("¥" + financeZichanFuzhai.money_end);

        return convertView;
    }

    /**
     * Caches the row's child views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    public final class ViewHolder {
        TextView tv_title;
        TextView tv_jiaobiao;
        TextView tv_itemtitle;
        TextView tv_nianchu;
        TextView tv_qimo;
        LinearLayout ll_line_vertical;
        LinearLayout ll_line_horizontal;
    }
}
