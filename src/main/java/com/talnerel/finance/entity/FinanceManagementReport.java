package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 经营报表 (finance_manage.php data.infos), parsed with Gson: the field names are the keys.
 * A key the reply lacks stays null, which Utils.isReportParameter shows as "-".
 */
public class FinanceManagementReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zongshouru;
	private String zongzhichu;
	private String maolirun;
	private String jinglirun;
	private String zongzichan;
	private String zongfuzhai;
	private String huobizijin;
	private String shuifei;
	private String fangzuwuyeshuidian;
	private String rengongchengben;

	public String getZongshouru() {
		return zongshouru;
	}

	public String getZongzhichu() {
		return zongzhichu;
	}

	public String getMaolirun() {
		return maolirun;
	}

	public String getJinglirun() {
		return jinglirun;
	}

	public String getZongzichan() {
		return zongzichan;
	}

	public String getZongfuzhai() {
		return zongfuzhai;
	}

	public String getHuobizijin() {
		return huobizijin;
	}

	public String getShuifei() {
		return shuifei;
	}

	public String getFangzuwuyeshuidian() {
		return fangzuwuyeshuidian;
	}

	public String getRengongchengben() {
		return rengongchengben;
	}
}
