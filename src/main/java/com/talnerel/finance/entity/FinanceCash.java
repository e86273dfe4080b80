package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 现金流量表的一行 (get_cash_list.php), parsed with Gson: the field names are the reply's keys.
 * The flags are tested with endsWith, so they start as "".
 */
public class FinanceCash implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1 主表 2 补充资料 */
	public String content_type = "";
	/** 模块 */
	public String moudle_type = "";
	/** 1 标题/合计行 2 明细 */
	public String degree_flag = "";
	/** 1 小计 */
	public String is_count_flag = "";
	/** 0 无 1 加 2 减 */
	public String add_sub_flag = "";
	/** 项目 */
	public String subjects = "";
	/** 本期金额 */
	public String current_money;
	/** 上期金额 */
	public String prev_money;
}
