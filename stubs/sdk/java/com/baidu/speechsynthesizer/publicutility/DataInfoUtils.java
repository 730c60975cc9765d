// Stand-in for the vendor speech SDK (a device): checks of the offline model files.
package com.baidu.speechsynthesizer.publicutility;

import java.io.File;

/**
 * 离线模型文件工具
 */
public class DataInfoUtils {

	/** 模型文件是否存在 */
	public static boolean verifyDataFile(String path) {
		return new File(path).isFile();
	}

	/** 模型文件的参数。这里的引擎不读模型文件，没有参数 */
	public static String getDataFileParam(String path, int type) {
		return null;
	}
}
