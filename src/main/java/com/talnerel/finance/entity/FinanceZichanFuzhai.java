package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 资产负债表的一行 (finance_balance.php zichan.infos / fuzhai.infos), parsed with Gson.
 * The last character of flag gives the section; isfirst is set to "1" by the adapters on the row
 * that carries its section's heading. Both are tested with endsWith, so they start as "".
 */
public class FinanceZichanFuzhai implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 类别 */
	public String flag = "";
	/** 项目 */
	public String title = "";
	/** 年初数 */
	public String money_begin;
	/** 期末数 */
	public String money_end;
	/** "1": 此行显示分组标题 */
	public String isfirst = "";
}
