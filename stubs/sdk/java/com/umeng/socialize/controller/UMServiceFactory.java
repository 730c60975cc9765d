// Stand-in for the vendor share SDK (a share service): gives share controllers.
package com.umeng.socialize.controller;

/**
 * 分享控制器工厂
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
