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

	public void setZongshouru(String zongshouru) {
		this.zongshouru = zongshouru;
	}

	public String getZongzhichu() {
		return zongzhichu;
	}

	public void setZongzhichu(String zongzhichu) {
		this.zongzhichu = zongzhichu;
	}

	public String getMaolirun() {
		return maolirun;
	}

	public void setMaolirun(String maolirun) {
		this.maolirun = maolirun;
	}

	public String getJinglirun() {
		return jinglirun;
	}

	public void setJinglirun(String jinglirun) {
		this.jinglirun = jinglirun;
	}

	public String getZongzichan() {
		return zongzichan;
	}

	public void setZongzichan(String zongzichan) {
		this.zongzichan = zongzichan;
	}

	public String getZongfuzhai() {
		return zongfuzhai;
	}

	public void setZongfuzhai(String zongfuzhai) {
		this.zongfuzhai = zongfuzhai;
	}

	public String getHuobizijin() {
		return huobizijin;
	}

	public void setHuobizijin(String huobizijin) {
		this.huobizijin = huobizijin;
	}

	public String getShuifei() {
		return shuifei;
	}

	public void setShuifei(String shuifei) {
		this.shuifei = shuifei;
	}

	public String getFangzuwuyeshuidian() {
		return fangzuwuyeshuidian;
	}

	public void setFangzuwuyeshuidian(String fangzuwuyeshuidian) {
		this.fangzuwuyeshuidian = fangzuwuyeshuidian;
	}

	public String getRengongchengben() {
		return rengongchengben;
	}

	public void setRengongchengben(String rengongchengben) {
		this.rengongchengben = rengongchengben;
	}
}
