/*
 * Draws FinanceZichanFuzhai entries as a sectioned table, styling each row by its flag: a total
 * row, or one of four sections, each with its own color, header text and badge drawables. getView
 * picks a branch from the last character of flag, sets the vertical line color, title, divider and
 * badge, and then fills the begin and end amounts. Four boolean fields, one per section, together
 * with the isfirst string written onto each entry, decide which row of a section carries the
 * section header. These change while rows are being drawn and last for the adapter's life, so the
 * header goes to the first row of a section that getView is called for.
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
import com.talnerel.finance.utils.Utils;

import java.util.List;

public class FinanceFuzhaiAdapter extends BaseAdapter {
	private Activity mactivity;
	private LayoutInflater minflater;
	private List<FinanceZichanFuzhai> mfinanceZichanFuzhaiList;
	
	/**
	 * Each starts true and is set false once that section's first header is drawn; nothing in this
	 * class sets it back to true.
	 */
	private boolean isFuzhaiFirst=true;//标识：是否是第一次进行总计 ::负债部分::
	private boolean isLiudongFirst=true;//标识： 是否是第一次进行总计 ::流动负债 部分::
	private boolean isFeiLiudongFirst=true;//标识： 是否是第一次进行总计 ::非流动负债 部分::
	private boolean isSuoyouzheFirst=true;//标识： 是否是第一次进行总计 ::所有者权益部分::

	/**
	 * The list is kept by reference, and getView writes isfirst into its entries, so the caller's
	 * objects are changed as rows are drawn.
	 */
	public FinanceFuzhaiAdapter(Activity activity, LayoutInflater inflater,List<FinanceZichanFuzhai> financeZichanFuzhai) {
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
		return mfinanceZichanFuzhaiList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		
		FinanceZichanFuzhai financeZichanFuzhai = mfinanceZichanFuzhaiList.get(position);
		//注意标识：flag 为1时标识总计部分
		//注意标识：flag 为2时标识负债 部分
		//注意标识：flag 为3时标识流动负债 部分
		//注意标识：flag 为4时标识非流动负债 部分
		//注意标识：flag 为5时标识所有者权益 部分
		if (financeZichanFuzhai.flag.endsWith("1")) {
			// Only the last character of flag is compared, so a flag of "11" also lands here. The
			// total row hides the title and the badge, shows the horizontal divider and colors the
			// item title with the fuzhai color.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
			holder.tv_jiaobiao.setVisibility(View.GONE);//总计没有右侧标注
			holder.tv_title.setVisibility(View.GONE);
			holder.ll_line_horizontal.setVisibility(View.VISIBLE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.fuzhai));
		}else if(financeZichanFuzhai.flag.endsWith("2") && isFuzhaiFirst 
				|| (financeZichanFuzhai.flag.endsWith("2") && financeZichanFuzhai.isfirst.endsWith("1"))) {
			// Header case for flag 2: reached either while no header for this section has been
			// drawn yet, or when this entry was marked with isfirst "1" on an earlier bind. Since
			// this test comes before the plain case, the marked row keeps its header after it
			// scrolls away and back. The header shows the title text, hides the horizontal
			// divider, and rows in this section carry no badge.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.fuzhai));
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("负债");
			holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.fuzhai));
			holder.ll_line_horizontal.setVisibility(View.GONE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			holder.tv_jiaobiao.setVisibility(View.GONE);
			
			// Marking the entry and clearing the section flag is what sends later flag-2 rows to
			// the plain case below; without the isfirst mark, the header row would lose its title
			// on its next rebind.
			financeZichanFuzhai.isfirst="1";
			isFuzhaiFirst = false;
		}else if(financeZichanFuzhai.flag.endsWith("2") && !isFuzhaiFirst){
			// Rows after the header hide the title and show the horizontal divider in its place.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.fuzhai));
			holder.tv_title.setVisibility(View.GONE);
			holder.ll_line_horizontal.setVisibility(View.VISIBLE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			holder.tv_jiaobiao.setVisibility(View.GONE);
		}else if(financeZichanFuzhai.flag.endsWith("3") && isLiudongFirst
				|| (financeZichanFuzhai.flag.endsWith("3") && financeZichanFuzhai.isfirst.endsWith("1"))) {
			// Same header rule for flag 3, but rows in this section also carry a numbered badge.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("流动负债");
			holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
			holder.ll_line_horizontal.setVisibility(View.GONE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			// The badge shows the raw list position, styled by parity: position 4 shows "4" in the
			// liudongfuzhai color on img_xuhao_lvkuang1, and position 5 shows "5" in white on
			// img_xuhao_lv1. Positions count from the top of the whole list, so the numbers do not
			// restart in each section.
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang1);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);
			}
			financeZichanFuzhai.isfirst="1";
			isLiudongFirst = false;
		}else if(financeZichanFuzhai.flag.endsWith("3") && !isLiudongFirst){
			// Later flag-3 rows have no title, show the divider, and use the same parity badge as
			// the header row.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
			holder.tv_title.setVisibility(View.GONE);
			holder.ll_line_horizontal.setVisibility(View.VISIBLE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang1);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);
			}
		}else if(financeZichanFuzhai.flag.endsWith("4") && isFeiLiudongFirst
				|| (financeZichanFuzhai.flag.endsWith("4") && financeZichanFuzhai.isfirst.endsWith("1"))) {
			// Flag 4 follows the same header rule with the feiliudongfuzhai color and the
			// img_xuhao_lvkuang2 and img_xuhao_lv2 badges.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongfuzhai));
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("非流动负债");
			holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongfuzhai));
			holder.ll_line_horizontal.setVisibility(View.GONE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongfuzhai));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang2);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv2);
			}
			financeZichanFuzhai.isfirst="1";
			isFeiLiudongFirst = false;
		}else if(financeZichanFuzhai.flag.endsWith("4") && !isFeiLiudongFirst){
			// Later flag-4 rows: title hidden, divider shown, same parity badge.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongfuzhai));
			holder.tv_title.setVisibility(View.GONE);
			holder.ll_line_horizontal.setVisibility(View.VISIBLE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongfuzhai));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang2);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv2);
			}
		}else if(financeZichanFuzhai.flag.endsWith("5") && isSuoyouzheFirst
				|| (financeZichanFuzhai.flag.endsWith("5") && financeZichanFuzhai.isfirst.endsWith("1"))) {
			// Flag 5 uses the suoyouzhe color and the img_xuhao_hongkuang and img_xuhao_hong
			// badges, with the same header rule.
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("所有者权益");
			holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
			holder.ll_line_horizontal.setVisibility(View.GONE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);
			}
			financeZichanFuzhai.isfirst="1";
			isSuoyouzheFirst = false;
		}else if(financeZichanFuzhai.flag.endsWith("5") && !isSuoyouzheFirst){
			holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
			holder.tv_title.setVisibility(View.GONE);
			holder.ll_line_horizontal.setVisibility(View.VISIBLE);
			
			holder.tv_itemtitle.setText(financeZichanFuzhai.title);
			holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
			
			if(position%2 == 0){
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
			}else{
				holder.tv_jiaobiao.setVisibility(View.VISIBLE);
				holder.tv_jiaobiao.setText(String.valueOf(position));
				holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
				holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);
			}
		}
		
		// Amounts are shown as the stored strings with a ¥ prefix and no formatting: "1200.5"
		// shows as "¥1200.5", while a value that Utils.isEmpty reports as empty shows "¥0.00".
		if(Utils.isEmpty(financeZichanFuzhai.money_begin)){
			holder.tv_nianchu.setText("¥0.00");
		}else{
			holder.tv_nianchu.setText("¥" + financeZichanFuzhai.money_begin);
		}
		
		if(Utils.isEmpty(financeZichanFuzhai.money_end)){
			holder.tv_qimo.setText("¥0.00");
		}else{
			holder.tv_qimo.setText("¥" + financeZichanFuzhai.money_end);
		}

		return convertView;
	}

	/**
	 * Child views of one row. Every branch above sets the title, divider and badge visibility and
	 * the vertical line color, so a recycled row does not keep the previous row's styling.
	 */
	public final class ViewHolder {
		TextView tv_title;//标题
		TextView tv_jiaobiao;//右侧角标
		TextView tv_itemtitle;//项目
		TextView tv_nianchu;//年初
		TextView tv_qimo;//期末
		LinearLayout ll_line_vertical;//竖线
		LinearLayout ll_line_horizontal;//横线
	}

}
