/*
 * Serializable description of an available app update, so it can travel in an Intent or Bundle.
 * All four values are set only in the constructor, and only the version name and the download path
 * can be read back.
 */
package com.mq511.pddriver.model;

import java.io.Serializable;

/**
 * 新版本安装包信息(3002)
 * 
 */
public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String updateMsg;
	private String updatePath;

	/**
	 * @param versionCode 版本号
	 * @param versionName 版本名
	 * @param updateMsg 更新说明
	 * @param updatePath 安装包下载地址
	 */
	public ApkInfo(int versionCode, String versionName, String updateMsg, String updatePath) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.updateMsg = updateMsg;
		this.updatePath = updatePath;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdatePath() {
		return updatePath;
	}
}
