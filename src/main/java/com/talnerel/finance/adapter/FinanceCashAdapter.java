/*
 * Binds a list of FinanceCash records to list rows, turning each record into one line of a cash
 * statement with a heading, a numbered badge, divider lines and two amounts. getView reuses
 * inflated rows through a ViewHolder kept as the view's tag. It then walks a nested decision on
 * content_type, moudle_type, degree_flag, is_count_flag and add_sub_flag, each tested by its last
 * character, to choose which views show, their text and their colours. The two amounts are written
 * last for every row, whatever branch ran. Three of the boolean fields persist across getView
 * calls, so how the first total row of some sections looks depends on the order in which the host
 * asks for rows.
 */
package com.talnerel.finance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.entity.FinanceCash;
import com.talnerel.finance.utils.Utils;

import java.util.List;

/**
 * The adapter keeps the caller's list rather than a copy, so after that list changes the host must
 * call notifyDataSetChanged, a BaseAdapter method, for rows to be rebuilt.
 */
public class FinanceCashAdapter extends BaseAdapter {
	/**
	 * Used only to reach Resources for colour lookups; it is not null-checked, so a null activity
	 * fails at the first getColor call inside getView.
	 */
	private Activity mactivity;
	/**
	 * Inflates row layouts; the caller supplies it rather than the adapter deriving it from the
	 * activity.
	 */
	private LayoutInflater minflater;
	/**
	 * Shared with the constructor's caller; getCount, getItem, getItemId and getView all read it
	 * directly with no null or bounds checks, so a null list throws on the first getCount.
	 */
	private List<FinanceCash> mFinanceCashList;
	/**
	 * Starts true and is set false the first time a content 1, module 1, degree 2 total row is
	 * bound: that first binding hides its horizontal divider, and every later binding of such a
	 * row shows it. Nothing sets it back to true, so when the list rebinds that same first total
	 * row after scrolling, it shows the divider.
	 */
	private boolean isLineOne = true;
	/**
	 * Same one-shot switch as isLineOne, kept separately for module 2 total rows under content
	 * type 1.
	 */
	private boolean isLineTwo = true;
	/**
	 * Same one-shot switch as isLineOne, kept separately for module 3 total rows under content
	 * type 1.
	 */
	private boolean isLineThree = true;
	private boolean isLineFour = true;
	private boolean isLineFive = true;
	private boolean isLineSix = true;
	private boolean isJLRJiaFirst = true;
	private boolean isJLRJianFirst = true;

	/**
	 * Stores the three arguments as given; nothing is copied, inflated or validated here.
	 */
	public FinanceCashAdapter(Activity context, LayoutInflater inflater, List<FinanceCash> financeCashList) {
		this.mactivity = context;
		this.minflater = inflater;
		this.mFinanceCashList = financeCashList;

	}

	/**
	 * The row count equals the list size; an empty list gives zero rows, so the list never asks
	 * getView for a position.
	 */
	@Override
	public int getCount() {
		return mFinanceCashList.size();
	}

	/**
	 * Returns the record itself as an Object; a position outside the list throws
	 * IndexOutOfBoundsException from the list.
	 */
	@Override
	public Object getItem(int position) {
		return mFinanceCashList.get(position);
	}

	/**
	 * The id is the record's hashCode widened to long, so it is not tied to the position, and two
	 * records with equal hash codes report the same id. hasStableIds is not overridden, so
	 * BaseAdapter reports the ids as not stable.
	 */
	@Override
	public long getItemId(int position) {
		return mFinanceCashList.get(position).hashCode();
	}

	/**
	 * Builds or refreshes one row. A recycled convertView keeps every visibility, text, colour and
	 * background it had for the record it showed last, and only the properties a branch sets are
	 * overwritten, so a view a branch leaves alone keeps the previous row's look. The order is:
	 * get the holder, compute the badge number, choose the layout from the flags, then set the two
	 * amounts.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int pos;
		// A null convertView means there is no row to reuse: inflate one, look up its child views
		// once and keep them in a ViewHolder on the view's tag, so later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// With null as the root, the inflater does not apply the layout attributes of the XML
			// root element to the returned view.
			convertView = minflater.inflate(R.layout.fragment_finance_cash_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_jiaobiao = (TextView) convertView.findViewById(R.id.tv_jiaobiao);
			holder.tv_itemtitle = (TextView) convertView.findViewById(R.id.tv_itemtitle);
			holder.tv_nianchu = (TextView) convertView.findViewById(R.id.tv_nianchu);
			holder.tv_qimo = (TextView) convertView.findViewById(R.id.tv_qimo);
			holder.ll_line_vertical = (LinearLayout) convertView.findViewById(R.id.ll_line_vertical);
			holder.ll_line_horizontal = (LinearLayout) convertView.findViewById(R.id.ll_line_horizontal);
			holder.ll_bu_chong_zi_liao = (LinearLayout) convertView.findViewById(R.id.ll_bu_chong_zi_liao);
			holder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
			// The tag is the only link from a recycled view back to its holder; the else branch
			// casts it back, which assumes every convertView handed in was created by this method.
			convertView.setTag(holder);
		} else {
			// Reused row: the holder already points at this view's children, so no lookups happen
			// here.
			holder = (ViewHolder) convertView.getTag();
		}

		// Each flag read below is tested with endsWith, so a null flag on the path a record takes
		// throws NullPointerException.
		final FinanceCash financeCash = mFinanceCashList.get(position);
		// The badge number is the position minus one, clamped at zero: positions 0 and 1 both give
		// 0, position 2 gives 1 and position 7 gives 6. The clamp keeps the first row from getting
		// a negative badge, and the parity of this value later picks the badge style.
		pos = (position - 1) < 0 ? 0 : (position - 1);

		// Flags are matched by their last character only, so "1" and "11" both take this branch. A
		// content_type ending in neither 1 nor 2 skips every layout step, and only the amounts are
		// refreshed on the recycled view.
		if (financeCash.content_type.endsWith("1")) {
			// Both containers are reset at the top of each content branch, so a view that last
			// showed the supplementary block, or had its detail area hidden as a heading, returns
			// to its normal form.
			holder.ll_bu_chong_zi_liao.setVisibility(View.GONE);
			holder.rl_detail.setVisibility(View.VISIBLE);
			if (financeCash.moudle_type.endsWith("1")) {
				// Degree 1 rows in this block never get a badge; degree 2 rows carry the numbered
				// badge unless they are totals.
				if (financeCash.degree_flag.endsWith("1")) {
					// Only is_count_flag 0 is handled here: a record ending in 1 enters an empty
					// branch, and one ending in anything else matches neither, so both keep the
					// recycled row's layout apart from the reset containers and the amounts.
					if (financeCash.is_count_flag.endsWith("0")) {
						// With no current amount, the record is drawn as a bare heading: tv_title
						// carries the subject and rl_detail is hidden. With an amount, it becomes
						// a badge-less line with the subject in tv_itemtitle under a horizontal
						// divider.
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							// Colours are looked up from resources on every bind rather than
							// cached.
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							// Headings are the only content type 1 rows that hide rl_detail; the
							// next content type 1 or 2 row that reuses this view turns it back on
							// at the top of its branch.
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							// The badge is hidden explicitly because a recycled view may still
							// show one left over from an entry row.
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
							holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					// An ordinary degree 2 entry: an accent bar in the section colour, neutral
					// item text and the numbered badge.
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						// The bar is recoloured on every bind because its background is state
						// carried over on a recycled view.
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						// Even badge numbers get the outlined badge with coloured digits, odd ones
						// the filled badge with white digits. For example, position 3 gives pos 2
						// and an outlined badge; position 4 gives pos 3 and a filled one.
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							// The badge shows pos, not position, so it counts from the second row:
							// the row at position 1 reads 0, and so does the row at position 0 if
							// it is an entry.
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						// A total row: no badge or accent bar, and the subject in the section's
						// strong colour. Its horizontal divider depends on isLineOne below.
						holder.tv_title.setVisibility(View.GONE);
						// The first total of this section that the adapter ever binds hides the
						// divider, and every later binding shows it; the outcome follows call
						// order, not position.
						if (isLineOne) {
							isLineOne = false;
							holder.ll_line_horizontal.setVisibility(View.GONE);
						} else {
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						}
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						// Totals get the strong zichanzongji colour while plain entries use
						// home_text, which sets totals apart.
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					}
				}
			} else if (financeCash.moudle_type.endsWith("2")) {
				// Module 2 mirrors module 1 step for step, but uses the feiliudongzichan colour
				// and the huang and huangkuang badge drawables in place of liudongzichan and the
				// lan pair.
				if (financeCash.degree_flag.endsWith("1")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							// Same heading rule as module 1, coloured feiliudongzichan.
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
							holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
								.getColor(R.color.feiliudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
							// Module 2 badges use the huang pair of drawables; modules 1 and 3 in
							// this content type use the lan pair.
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						holder.tv_title.setVisibility(View.GONE);
						// Has its own one-shot flag, so the first module 2 total is treated
						// independently of the first module 1 total.
						if (isLineTwo) {
							isLineTwo = false;
							holder.ll_line_horizontal.setVisibility(View.GONE);
						} else {
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						}
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
					}
				}
			} else if (financeCash.moudle_type.endsWith("3")) {
				// Module 3 repeats the module 1 layout, colours and lan badges exactly, differing
				// only in using isLineThree for its total row.
				if (financeCash.degree_flag.endsWith("1")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
							holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						// Module 3 uses the same liudongzichan bar colour as module 1.
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						holder.tv_title.setVisibility(View.GONE);
						if (isLineThree) {
							isLineThree = false;
							holder.ll_line_horizontal.setVisibility(View.GONE);
						} else {
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						}
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					}
				}
			} else if (financeCash.moudle_type.endsWith("4")) {
				// A degree 1 row here shows the record's subject in tv_title and a fixed label in
				// tv_itemtitle, with no badge or dividers; rl_detail stays visible from the reset
				// at the top of the branch.
				if (financeCash.degree_flag.endsWith("1")) {// 汇率变动影响
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_title.setText(financeCash.subjects);
					holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
					holder.ll_line_horizontal.setVisibility(View.GONE);
					holder.ll_line_vertical.setVisibility(View.GONE);
					holder.tv_jiaobiao.setVisibility(View.GONE);
					// The label is a literal, so for this degree the record's subject never
					// appears in tv_itemtitle.
					holder.tv_itemtitle.setText("汇率变动对现金的影响");
					holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
				} else if (financeCash.degree_flag.endsWith("2")) {
					// add_sub_flag 1 and 2 differ only in the prefix character they look for; a
					// flag ending in any other value leaves the rest of the row as it was. When
					// Utils.isEmpty reports the subject empty, the whole block is skipped,
					// including the badge.
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							// The split is on the full-width colon "：", not the ASCII colon. For
							// "加：折旧", parts is {"加", "折旧"}: tv_title shows "加" and the item title
							// shows "折旧". Only parts[1] is shown, so in "加：a：b" the "b" is dropped.
							// With "加：", the trailing empty piece is removed by split, length is
							// 1, and the whole text is shown instead.
							String[] parts = financeCash.subjects.split("：");
							// The prefix moves into tv_title only when the colon splits off text
							// and the subject starts with 加; otherwise the whole subject goes into
							// tv_itemtitle and a horizontal divider replaces the prefix. A subject
							// such as 其中：x splits in two but does not start with 加, so it is shown
							// whole with a divider.
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								// The prefix shown is the literal 加, not parts[0], so any spacing
								// before the colon is not shown.
								holder.tv_title.setText("加");
								holder.tv_title.setTextColor(mactivity.getResources()
										.getColor(R.color.feiliudongzichan));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
										.getColor(R.color.feiliudongzichan));
								// parts[1] is the text between the first and the second full-width
								// colon.
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
										.getColor(R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							// The badge is set after the prefix decision, so it appears with both
							// forms of the subject.
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						// Same split as the 加 branch, testing for the 减 prefix instead; the text
						// before the colon is not shown, because 减 is written as a literal.
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							// A subject that starts with 减 but has no full-width colon, such as
							// 减少存货, yields one part and is shown whole with a divider.
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources()
										.getColor(R.color.feiliudongzichan));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								// For 减：财务费用 this puts 财务费用 beside a 减 prefix.
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					}

				}
			} else if (financeCash.moudle_type.endsWith("5")) {
				// Module 5 has the same structure as module 4, but uses zichanzongji text,
				// liudongzichan accents and the lan badges, and its degree 1 row carries a
				// different fixed label.
				if (financeCash.degree_flag.endsWith("1")) {
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_title.setText(financeCash.subjects);
					holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					holder.ll_line_horizontal.setVisibility(View.GONE);
					holder.ll_line_vertical.setVisibility(View.GONE);
					holder.tv_jiaobiao.setVisibility(View.GONE);
					// The fixed label takes tv_itemtitle, and the subject appears only in
					// tv_title.
					holder.tv_itemtitle.setText("现金及现金等价物净增加额");
					holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
				} else if (financeCash.degree_flag.endsWith("2")) {
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							// Same split and prefix test as module 4; only the colours and badge
							// drawables differ.
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("加");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					}

				}
			} else if (financeCash.moudle_type.endsWith("6")) {
				// Module 6 copies module 4 line for line, including the feiliudongzichan colours
				// and huang badges, and has its own fixed label.
				if (financeCash.degree_flag.endsWith("1")) {
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_title.setText(financeCash.subjects);
					holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
					holder.ll_line_horizontal.setVisibility(View.GONE);
					holder.ll_line_vertical.setVisibility(View.GONE);
					holder.tv_jiaobiao.setVisibility(View.GONE);
					// Fixed label for module 6; the subject goes to tv_title.
					holder.tv_itemtitle.setText("期末现金及现金等价物余额");
					holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
				} else if (financeCash.degree_flag.endsWith("2")) {
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							// Same prefix test as the other modules: the split must give at least
							// two parts and the subject must start with 加.
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("加");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					}

				}
			}
		} else if (financeCash.content_type.endsWith("2")) {
			// Content type 2 reuses the module 1 to 3 layouts of content type 1 with two
			// differences. Total rows always show the horizontal divider, with no one-shot flag.
			// Degree 2 rows then pass through a second add_sub_flag decision that can override the
			// is_count_flag step. Module 0 adds the supplementary block, and any other module
			// value leaves the layout untouched.
			holder.ll_bu_chong_zi_liao.setVisibility(View.GONE);
			holder.rl_detail.setVisibility(View.VISIBLE);
			if (financeCash.moudle_type.endsWith("1")) {
				if (financeCash.degree_flag.endsWith("1")) {
					// Same heading-or-line choice by current_money as in content type 1.
					if (financeCash.is_count_flag.endsWith("0")) {
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
							holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					// This is_count_flag step runs first. The add_sub_flag step below runs right
					// after it on the same row, so with add_sub 1 or 2 and a non-empty subject,
					// the later step's visibility and text settings win.
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						// In content type 2 the total row always keeps its horizontal divider; no
						// first-row flag is read.
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					}
					// Second decision for the same row. For example, is_count 1 with add_sub 1 and
					// the subject 加：x first sets a total-style line. This block then shows 加 in
					// tv_title, hides the divider, shows the bar, puts x in tv_itemtitle and adds
					// a badge. tv_itemtitle keeps zichanzongji from the first step, because no
					// item colour is set here.
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							// When this matches, it hides any divider the step above showed and
							// turns tv_title back on.
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("加");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						// The 减 path overrides the earlier step in the same way as the 加 path
						// above.
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("0")) {
						// With add_sub 0 the row loses its badge, prefix and bar but keeps the
						// horizontal divider chosen by the is_count step, which this branch does
						// not touch.
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						// The text colour is reset here, replacing the home_text colour that the
						// is_count 0 step sets for entries.
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					}

				}
			} else if (financeCash.moudle_type.endsWith("2")) {
				if (financeCash.degree_flag.endsWith("1")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					// Entry and total handling match content type 2, module 1, but in
					// feiliudongzichan with huang badges.
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources()
								.getColor(R.color.feiliudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
					}
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("加");
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(
										R.color.feiliudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("0")) {
						// Unlike modules 1 and 3, add_sub 0 here keeps the bar and gives the row a
						// badge.
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
								R.color.feiliudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
						// Same parity rule: pos 0, 2 and 4 get the outlined huangkuang badge, and
						// odd values the filled huang one.
						if (pos % 2 == 0) {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.feiliudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huangkuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_huang);
						}
					}

				}
			} else if (financeCash.moudle_type.endsWith("3")) {
				// Mirrors content type 2, module 1, apart from the colour of the total row's item
				// text.
				if (financeCash.degree_flag.endsWith("1")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						if (Utils.isEmpty(financeCash.current_money)) {
							holder.tv_title.setVisibility(View.VISIBLE);
							holder.tv_title.setText(financeCash.subjects);
							holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
							holder.ll_line_horizontal.setVisibility(View.GONE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.rl_detail.setVisibility(View.GONE);
						} else {
							holder.tv_title.setVisibility(View.GONE);
							holder.ll_line_horizontal.setVisibility(View.VISIBLE);
							holder.ll_line_vertical.setVisibility(View.GONE);
							holder.tv_jiaobiao.setVisibility(View.GONE);
							holder.tv_itemtitle.setText(financeCash.subjects);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
					}
				} else if (financeCash.degree_flag.endsWith("2")) {
					if (financeCash.is_count_flag.endsWith("0")) {
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(R.color.liudongzichan));
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.home_text));
						if (pos % 2 == 0) {// 表格变颜色
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
						} else {
							holder.tv_jiaobiao.setVisibility(View.VISIBLE);
							holder.tv_jiaobiao.setText(String.valueOf(pos));
							holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
							holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
						}
					} else if (financeCash.is_count_flag.endsWith("1")) {
						// Unlike module 1, this total's item text is coloured liudongzichan.
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_horizontal.setVisibility(View.VISIBLE);
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.liudongzichan));
					}
					// Same override order as module 1: this block runs after the is_count_flag
					// step and replaces most of its settings when the subject is non-empty.
					if (financeCash.add_sub_flag.endsWith("1")) {// 加
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("加")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("加");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("2")) {// 减
						if (!Utils.isEmpty(financeCash.subjects)) {
							String[] parts = financeCash.subjects.split("：");
							if (parts.length > 1 && financeCash.subjects.startsWith("减")) {
								holder.tv_title.setVisibility(View.VISIBLE);
								holder.tv_title.setText("减");
								holder.tv_title.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
								holder.ll_line_horizontal.setVisibility(View.GONE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(parts[1]);
							} else {
								holder.tv_title.setVisibility(View.GONE);
								holder.ll_line_horizontal.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setVisibility(View.VISIBLE);
								holder.ll_line_vertical.setBackgroundColor(mactivity.getResources().getColor(
										R.color.liudongzichan));
								holder.tv_itemtitle.setText(financeCash.subjects);
							}
							if (pos % 2 == 0) {// 表格变颜色
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources()
										.getColor(R.color.liudongzichan));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lankuang);
							} else {
								holder.tv_jiaobiao.setVisibility(View.VISIBLE);
								holder.tv_jiaobiao.setText(String.valueOf(pos));
								holder.tv_jiaobiao.setTextColor(mactivity.getResources().getColor(R.color.white));
								holder.tv_jiaobiao.setBackgroundResource(R.drawable.img_xuhao_lan);
							}
						}
					} else if (financeCash.add_sub_flag.endsWith("0")) {
						// Clears the badge, prefix and bar; the horizontal divider keeps the
						// is_count step's choice.
						holder.tv_title.setVisibility(View.GONE);
						holder.ll_line_vertical.setVisibility(View.GONE);
						holder.tv_jiaobiao.setVisibility(View.GONE);
						holder.tv_itemtitle.setText(financeCash.subjects);
						holder.tv_itemtitle.setTextColor(mactivity.getResources().getColor(R.color.zichanzongji));
					}

				}
			} else if (financeCash.moudle_type.endsWith("0")) {
				// Module 0 shows only the supplementary block: rl_detail is hidden along with both
				// dividers.
				holder.ll_bu_chong_zi_liao.setVisibility(View.VISIBLE);
				holder.ll_line_horizontal.setVisibility(View.GONE);
				holder.ll_line_vertical.setVisibility(View.GONE);
				holder.rl_detail.setVisibility(View.GONE);
				// tv_title is hidden too, so neither a heading nor an entry appears with the
				// supplementary block.
				holder.tv_title.setVisibility(View.GONE);
			}
		}

		// Amounts are written for every row, including rows where the layout step hid parts of the
		// row. When Utils.isEmpty reports the value empty, the text is ¥0.00; otherwise the raw
		// string gets a ¥ prefix with no formatting, so 1234.5 shows as ¥1234.5.
		if (Utils.isEmpty(financeCash.current_money)) {
			holder.tv_nianchu.setText("¥0.00");
		} else {
			holder.tv_nianchu.setText("¥" + financeCash.current_money);
		}
		// prev_money fills tv_qimo by the same rule, independently of current_money, so one amount
		// can read ¥0.00 while the other shows a value.
		if (Utils.isEmpty(financeCash.prev_money)) {
			holder.tv_qimo.setText("¥0.00");
		} else {
			holder.tv_qimo.setText("¥" + financeCash.prev_money);
		}
		// When convertView was reused, the returned view is that same object, now rebound.
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row. It is an inner, non-static class, so each
	 * instance also keeps a reference to this adapter.
	 */
	public final class ViewHolder {
		TextView tv_title;
		/**
		 * Shows the clamped position number as a badge; its text colour and background drawable
		 * change with the number's parity.
		 */
		TextView tv_jiaobiao;
		TextView tv_itemtitle;
		/**
		 * Shows current_money with a ¥ prefix, or ¥0.00 when empty.
		 */
		TextView tv_nianchu;
		/**
		 * Shows prev_money with a ¥ prefix, or ¥0.00 when empty.
		 */
		TextView tv_qimo;
		LinearLayout ll_line_vertical;
		LinearLayout ll_line_horizontal;
		/**
		 * Hidden for bare headings and module 0 rows, and made visible again at the start of each
		 * content branch.
		 */
		RelativeLayout rl_detail;
		/**
		 * Visible only for content type 2, module 0 rows; every other content type 1 or 2 row
		 * hides it at the start of its branch.
		 */
		LinearLayout ll_bu_chong_zi_liao;
	}
}
