/*
 * Binds a list of FinanceLiRun items to the rows of a ListView, styling each row by the last
 * character of its moudle_type (sections 1 to 5), add_sub_flag and degree_flag. getView reuses or
 * inflates a row, caches its child views in a ViewHolder, then applies one of five styles: a total
 * row, the first add or subtract row with a 加 or 减 label, a later add or subtract row, or a plain
 * detail row. Which row counts as first depends on boolean flags kept by the adapter and on each
 * item's isfirst field, which getView writes back into the model. Both amount columns are filled
 * last for every row.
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
import com.talnerel.finance.entity.FinanceLiRun;
import com.talnerel.finance.utils.Utils;

import java.util.List;

/**
 * 利润表
 *
 */
public class FinanceLiRunAdapter extends BaseAdapter {
    /**
     * Adapter-wide flag meaning no add row of section 1 has been labeled yet. It starts true and
     * turns false when getView renders the first such row. Nothing in the adapter sets it back, so
     * the 加 label is handed out once per adapter instance. Each flag below follows the same
     * pattern for its own section and sign.
     */
    private boolean isYSJiaFirst = true;
    /**
     * Subtract counterpart for section 1. It is kept apart from the add flag, so a section can
     * show one 加 row and one 减 row.
     */
    private boolean isYSJianFirst = true;
    /**
     * Add flag for section 2.
     */
    private boolean isYLJiaFirst = true;
    /**
     * Subtract flag for section 2.
     */
    private boolean isYLJianFirst = true;
    /**
     * Add flag for section 3.
     */
    private boolean isLRJiaFirst = true;
    /**
     * Subtract flag for section 3.
     */
    private boolean isLRJianFirst = true;
    /**
     * Add flag read and cleared by the add rows of both section 4 and section 5.
     */
    private boolean isJLRJiaFirst = true;
    /**
     * Subtract flag read and cleared by the subtract rows of both section 4 and section 5.
     */
    private boolean isJLRJianFirst = true;

    /**
     * Holds the list by reference rather than copying it, so getCount, getItem and getView always
     * see its current contents. After changing the list, a caller still needs notifyDataSetChanged
     * for the ListView to redraw. The inflater creates new rows, and the activity is used only to
     * look up colour resources.
     */
    public FinanceLiRunAdapter(Activity context,
                               LayoutInflater inflater, List<FinanceLiRun> financeLiRun) {
        mactivity = context;
        minflater = inflater;
        this.mFinanceLiRunList = financeLiRun;
    }

    /**
     * Row count is the live list size, so an empty list gives zero rows. A null list would throw
     * here, because size is called on it directly.
     */
    public int getCount() {
        return mFinanceLiRunList.size();
    }

    /**
     * Returns the model object at position. An out-of-range position throws as List.get does, so
     * callers must stay below getCount.
     */
    public Object getItem(int position) {
        return mFinanceLiRunList.get(position);
    }

    /**
     * Ids come from the item's hashCode widened to long, not from its position, so two items with
     * equal hash codes share an id.
     */
    public long getItemId(int position) {
        return mFinanceLiRunList.get(position).hashCode();
    }

    /**
     * Builds or refreshes one row: it obtains a holder, picks styling from the item's flags, and
     * writes both amounts. endsWith is called on moudle_type, add_sub_flag, degree_flag and, where
     * reached, isfirst, so those fields must be non-null. Calls change state: the first add or
     * subtract row seen in a section flips an adapter flag and marks the item, so the order in
     * which the ListView asks for rows decides which row gets the label.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row is available, so a new one is inflated and its children are looked up
        // once; later reuses of this row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            // Passing null as the root means the layout_ attributes on the item layout's root view
            // are not applied; the ListView gives the row its own layout params when it adds it.
            convertView = minflater.inflate(
                    R.layout.fragment_finance_lirun_item, null);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);

            holder.tv_jiaobiao = (TextView) convertView
                    .findViewById(R.id.tv_jiaobiao);

            holder.tv_itemtitle = (TextView) convertView
                    .findViewById(R.id.tv_itemtitle);

            holder.tv_nianchu = (TextView) convertView
                    .findViewById(R.id.tv_nianchu);

            holder.tv_qimo = (TextView) convertView.findViewById(R.id.tv_qimo);

            holder.ll_line_vertical = (LinearLayout) convertView
                    .findViewById(R.id.ll_line_vertical);

            holder.ll_line_horizontal = (LinearLayout) convertView
                    .findViewById(R.id.ll_line_horizontal);

            // Storing the holder as the row's tag is what lets the reuse branch below recover the
            // same child references.
            convertView.setTag(holder);

        } else {
            // A recycled row still carries the text, colours and visibility the previous item set,
            // so the branches below set each view's visibility again instead of relying on
            // defaults.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every test below compares only string endings. endsWith("2") is true for "2" and also
        // for "12" or "22", so a value is classed by its last character. An item whose moudle_type
        // ends in none of 1 to 5, or whose flags match no inner branch, keeps the styling of the
        // recycled row; only the amounts at the end are rewritten.
        FinanceLiRun financeLirun = mFinanceLiRunList.get(position);
        // Section 1 rows use the liudongzichan colour with the img_xuhao_lan (filled) and
        // img_xuhao_lankuang (outlined) badge drawables.
        if (financeLirun.moudle_type.endsWith("1")) { //营业收入
            // Total rows have no label or badge, and their vertical line is white. This test comes
            // before the detail-row test, which also accepts add_sub_flag 0, so a total is never
            // styled as a detail row.
            if (financeLirun.add_sub_flag.endsWith("0") && financeLirun.degree_flag.endsWith("0")) { //加减标志为0，等级标识为0 营业收入合计的情况
                //设置合计
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
                // Hiding the badge here is why every other branch sets it VISIBLE again; otherwise
                // a row recycled from a total would lose its number.
                holder.tv_jiaobiao.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                // A total row's title takes a section colour, zichanzongji here, instead of the
                // home_text used by the other row types.
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
            } else if (financeLirun.add_sub_flag.endsWith("2") && isYSJianFirst|| (financeLirun.add_sub_flag.endsWith("2") && financeLirun.isfirst.endsWith("1"))) {//加减标志为2,营业收入的减
                //营业收入的营业成本，减的第一个
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
                // Reached when add_sub_flag ends in 2 and either no subtract row of this section
                // has been labeled yet or this item was labeled before. Because && binds tighter
                // than ||, the test reads (subtract and flag) or (subtract and isfirst). The
                // second half lets the labeled item keep 减 when its row is drawn again after
                // scrolling, by which time the flag is already false.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("减");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
                // The labeled first row of an add or subtract group hides the horizontal divider,
                // while later rows and detail rows show it.
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                // The badge shows the row's position in the whole list, not a count within the
                // section: the item at position 7 shows "7", and position 0 shows "0".
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                // The labeled row always gets the filled badge with white text, whatever its
                // position parity.
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // These two writes give the label to exactly this item. The isfirst mark makes the
                // branch above match it on every later render, and the cleared flag sends every
                // other unmarked subtract row of the section to the next branch. The mark stays on
                // the object inside the caller's list.
                isYSJianFirst = false;
            } else if ((financeLirun.add_sub_flag.endsWith("2") && !isYSJianFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为2,营业收入的减
                // Later subtract rows: the section flag is already false and the item is unmarked.
                // Among subtract rows this is the exact complement of the branch above, so each
                // one lands in exactly one of the two.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                // Badges alternate with parity: an even position gets the outlined drawable with
                // text in the section colour, an odd one the filled drawable with white text. For
                // example, positions 4 and 5 show an outlined "4" and then a filled "5".
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);

                }
            } else if (financeLirun.add_sub_flag.endsWith("1") && isYSJiaFirst|| (financeLirun.add_sub_flag.endsWith("1") && financeLirun.isfirst.endsWith("1"))) {//加减标志为1,营业收入的加
                //设置加的情况
                //营业收入，加的第一个
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
                // The first add row follows the same rules as the first subtract row above, but
                // with the 加 label and the add flag.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("加");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);

                financeLirun.isfirst = "1";
                // Only the add flag is cleared, so the subtract flag is untouched and this section
                // can still label one 减 row.
                isYSJiaFirst = false;

            } else if ((financeLirun.add_sub_flag.endsWith("1") && !isYSJiaFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为1,营业收入的加
                // Later add rows; among rows whose add_sub_flag ends in 1, this is the exact
                // complement of the first-add branch.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                // Same parity rule as for later subtract rows: even positions outlined, odd
                // positions filled.
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);

                }
            } else if ((financeLirun.add_sub_flag.endsWith("0") && !financeLirun.degree_flag
                    .endsWith("0"))) { //加减标志为0,等级标识不为零，不是合计的情况
                // Detail rows, with add_sub_flag 0 and a degree_flag not ending in 0, take no
                // label and read no flag. Their look depends only on the section and the position
                // parity.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                // For example, a detail row at position 10 shows an outlined "10" in
                // liudongzichan, and one at position 11 a filled "11" in white.
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);

                }
            }
        } else if (financeLirun.moudle_type.endsWith("2")) {//营业利润
            // Section 2 repeats the section 1 logic with the liudongfuzhai colour, the
            // img_xuhao_lv1 and img_xuhao_lvkuang1 drawables, and its own flag pair, isYLJiaFirst
            // and isYLJianFirst.
            if (financeLirun.add_sub_flag.endsWith("0") && financeLirun.degree_flag.endsWith("0")) {
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                // The total title here takes liudongfuzhai, the colour the section's other rows
                // use for lines and labels.
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));

            } else if (financeLirun.add_sub_flag.endsWith("2") && isYLJianFirst || (financeLirun.add_sub_flag.endsWith("2") && financeLirun.isfirst.endsWith("1"))) {
                // First subtract row of section 2: labeled 减 once per adapter through
                // isYLJianFirst, and again whenever the marked item is redrawn.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("减");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                // Filled badge with white text for the labeled row, independent of parity.
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears only section 2's subtract flag; section 1's flags are separate, so each
                // of these sections labels its own first rows.
                isYLJianFirst = false;


            } else if ((financeLirun.add_sub_flag.endsWith("2") && !isYLJianFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为2,营业利润的减
                // Later subtract rows of section 2: the flag is cleared and the item carries no
                // mark.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                // Even positions get the outlined lvkuang1 badge with liudongfuzhai text, odd ones
                // the filled lv1 badge with white text; e.g. position 6 is outlined and 9 is
                // filled.
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongfuzhai));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang1);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);

                }
            } else if (financeLirun.add_sub_flag.endsWith("1") && isYLJiaFirst || (financeLirun.add_sub_flag.endsWith("1") && financeLirun.isfirst.endsWith("1"))) {//加减标志为1,营业利润的加
                //设置加的情况
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                // First add row of section 2; it matches the first time isYLJiaFirst is seen true,
                // and afterwards only for the item already marked.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("加");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears only the section 2 add flag, leaving the subtract flag as it was.
                isYLJiaFirst = false;

            } else if ((financeLirun.add_sub_flag.endsWith("1") && !isYLJiaFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为1,营业利润的加
                // Later add rows of section 2, styled like later subtract rows and with no label.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongfuzhai));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang1);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);

                }
            } else if ((financeLirun.add_sub_flag.endsWith("0") && !financeLirun.degree_flag
                    .endsWith("0"))) {//加减标志为0,等级标识不为零，不是合计的情况
                // Section 2 detail rows: no label, no flag access, and the badge style depends on
                // parity alone.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongfuzhai));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.liudongfuzhai));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lvkuang1);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lv1);

                }
            }
        } else if (financeLirun.moudle_type.endsWith("3")) { //利润总额
            // Section 3 follows the same scheme with the feiliudongzichan colour and the
            // img_xuhao_huang / img_xuhao_huangkuang drawables, using isLRJiaFirst and
            // isLRJianFirst.
            if (financeLirun.add_sub_flag.endsWith("0") && financeLirun.degree_flag
                    .endsWith("0")) {
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                // The total title takes the section colour, and the badge and label stay hidden.
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));

            } else if (financeLirun.add_sub_flag.endsWith("2") && isLRJianFirst || (financeLirun.add_sub_flag.endsWith("2") && financeLirun.isfirst.endsWith("1"))) {

                // First subtract row of section 3. It gets the 减 label and no divider, and its
                // badge is always filled.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("减");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // The item mark makes later renders of this row take the labeled style again; the
                // cleared flag makes every other subtract row here take the plain style.
                isLRJianFirst = false;


            } else if ((financeLirun.add_sub_flag.endsWith("2") && !isLRJianFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为2
                // Later subtract rows of section 3, no label.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                // Parity example: position 8 shows an outlined huangkuang badge in
                // feiliudongzichan text, position 3 a filled huang badge in white.
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.feiliudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);

                }
            } else if (financeLirun.add_sub_flag.endsWith("1") && isLRJiaFirst || (financeLirun.add_sub_flag.endsWith("1") && financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                //设置加的情况
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                // First add row of section 3, with the 加 label and the filled badge.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("加");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears only the section 3 add flag.
                isLRJiaFirst = false;

            } else if ((financeLirun.add_sub_flag.endsWith("1") && !isLRJiaFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                // Later add rows of section 3, styled by parity.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.feiliudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);

                }
            } else if ((financeLirun.add_sub_flag.endsWith("0") && !financeLirun.degree_flag
                    .endsWith("0"))) {
                // Section 3 detail rows, independent of every flag.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.feiliudongzichan));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);

                }
            }
        } else if (financeLirun.moudle_type.endsWith("4")) {
            // Section 4 uses the suoyouzhe colour with img_xuhao_hong / img_xuhao_hongkuang and
            // the isJLRJiaFirst / isJLRJianFirst pair.
            if (financeLirun.add_sub_flag.endsWith("0") && financeLirun.degree_flag
                    .endsWith("0")) {
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));

            } else if (financeLirun.add_sub_flag.endsWith("2") && isJLRJianFirst || (financeLirun.add_sub_flag.endsWith("2") && financeLirun.isfirst.endsWith("1"))) {

                // First subtract row of section 4, chosen by isJLRJianFirst or by an existing
                // isfirst mark.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("减");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears isJLRJianFirst, a flag that section 5's subtract rows also read.
                isJLRJianFirst = false;


            } else if ((financeLirun.add_sub_flag.endsWith("2") && !isJLRJianFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为2
                // Later subtract rows of section 4, with no label and a parity-styled badge.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            } else if (financeLirun.add_sub_flag.endsWith("1") && isJLRJiaFirst || (financeLirun.add_sub_flag.endsWith("1") && financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                //设置加的情况
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                // First add row of section 4, with the 加 label and the filled badge.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("加");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears isJLRJiaFirst, which section 5's add rows also read.
                isJLRJiaFirst = false;

            } else if ((financeLirun.add_sub_flag.endsWith("1") && !isJLRJiaFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                // Later add rows of section 4.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            } else if ((financeLirun.add_sub_flag.endsWith("0") && !financeLirun.degree_flag
                    .endsWith("0"))) {
                // Section 4 detail rows, styled by section and parity only.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            }
        } else if (financeLirun.moudle_type.endsWith("5")) {
            // Section 5 uses the same colour, drawables and flag pair as section 4, so its rows
            // cannot be told apart from section 4 rows by style alone.
            if (financeLirun.add_sub_flag.endsWith("0") && financeLirun.degree_flag
                    .endsWith("0")) {
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));

            } else if (financeLirun.add_sub_flag.endsWith("2") && isJLRJianFirst || (financeLirun.add_sub_flag.endsWith("2") && financeLirun.isfirst.endsWith("1"))) {

                // First subtract row of section 5, tested against isJLRJianFirst.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("减");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears the subtract flag shared with section 4.
                isJLRJianFirst = false;


            } else if ((financeLirun.add_sub_flag.endsWith("2") && !isJLRJianFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为2
                // Later subtract rows of section 5.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            } else if (financeLirun.add_sub_flag.endsWith("1") && isJLRJiaFirst || (financeLirun.add_sub_flag.endsWith("1") && financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                //设置加的情况

                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                // First add row of section 5, tested against isJLRJiaFirst.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText("加");
                holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.ll_line_horizontal.setVisibility(View.GONE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                holder.tv_jiaobiao.setText(String.valueOf(position));
                holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
                holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                //标记该项为第一项
                financeLirun.isfirst = "1";
                // Clears the add flag shared with section 4.
                isJLRJiaFirst = false;

            } else if ((financeLirun.add_sub_flag.endsWith("1") && !isJLRJiaFirst && !financeLirun.isfirst.endsWith("1"))) {//加减标志为1
                // Later add rows of section 5.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            } else if ((financeLirun.add_sub_flag.endsWith("0") && !financeLirun.degree_flag
                    .endsWith("0"))) {


                // Section 5 detail rows, styled by parity only.
                holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.suoyouzhe));
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_line_horizontal.setVisibility(View.VISIBLE);
                holder.tv_itemtitle.setText(financeLirun.subjects);
                holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
                if (position % 2 == 0) {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.suoyouzhe));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hongkuang);
                } else {
                    holder.tv_jiaobiao.setVisibility(View.VISIBLE);
                    holder.tv_jiaobiao.setText(String.valueOf(position));
                    holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
                            R.color.white));
                    holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_hong);

                }
            }
        }
        // When Utils.isEmpty reports current_money empty, a fixed ¥0.00 is shown. Otherwise the
        // raw string is prefixed with ¥ and not reformatted, so "1234.5" appears as ¥1234.5.
        if (Utils.isEmpty(financeLirun.current_money)) {
            holder.tv_nianchu.setText("¥0.00");
        } else {
            holder.tv_nianchu.setText("¥" + financeLirun.current_money);
        }

        // Same rule for prev_money in the tv_qimo column. Both amounts are set on every call, so a
        // recycled row never keeps a previous item's figures.
        if (Utils.isEmpty(financeLirun.prev_money)) {
            holder.tv_qimo.setText("¥0.00");
        } else {
            holder.tv_qimo.setText("¥" + financeLirun.prev_money);
        }


        // Returns the recycled view it was given, or the newly inflated one.
        return convertView;
    }

    /**
     * Per-row cache of child views, built once when a row is inflated and stored as the row's tag.
     * It holds no item data, so one holder serves every item its row is reused for.
     */
    public final class ViewHolder {
        /**
         * Shows 加 or 减 on the first add or subtract row of a section; hidden on all other rows.
         */
        TextView tv_title;
        /**
         * Position badge: hidden on total rows, and otherwise filled or outlined depending on the
         * row type and position parity.
         */
        TextView tv_jiaobiao;
        /**
         * Shows subjects, in home_text colour except on total rows.
         */
        TextView tv_itemtitle;
        /**
         * Receives current_money, prefixed with ¥.
         */
        TextView tv_nianchu;
        /**
         * Receives prev_money, prefixed with ¥.
         */
        TextView tv_qimo;
        /**
         * Only its background colour is set: the section colour, or white on total rows.
         */
        LinearLayout ll_line_vertical;
        /**
         * Divider hidden on the labeled first add or subtract row and shown on all other styled
         * rows.
         */
        LinearLayout ll_line_horizontal;

    }

    /**
     * Used only to inflate new rows in getView.
     */
    private LayoutInflater minflater;
    /**
     * Used for colour lookups through getResources.
     */
    private Activity mactivity;
    /**
     * The caller's list, shared by reference; getView also writes isfirst into its items.
     */
    private List<FinanceLiRun> mFinanceLiRunList;

}
