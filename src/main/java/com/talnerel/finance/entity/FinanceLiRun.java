package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 利润表的一行 (get_profit_list.php), parsed with Gson: the field names are the reply's keys
 * (moudle_type is spelled as the server sends it). The flags are tested with endsWith, so they
 * start as "".
 */
public class FinanceLiRun implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模块: 1 营业收入 2 营业利润 3 利润总额 4/5 净利润 */
	public String moudle_type = "";
	/** 0 无 1 加 2 减 */
	public String add_sub_flag = "";
	/** 级别 */
	public String degree_flag = "";
	/** 项目 */
	public String subjects = "";
	/** 本期金额 */
	public String current_money;
	/** 上期金额 */
	public String prev_money;
	/** "1": 此行显示分组标题 */
	public String isfirst = "";
}
