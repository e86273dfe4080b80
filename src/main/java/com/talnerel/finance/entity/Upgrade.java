package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 新版本信息, made by UpdateManager and passed to UpgradeDialog as the "upgrade" extra.
 */
public class Upgrade implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 最新版本号 (versionName) */
	public String content = "";
	/** 安装包地址, always with a scheme */
	public String download_url = "";
}
