/*
 * Gives the app one shared helper for its folder tree on external storage, using static state that
 * the private constructor fills in once. The first getInstance call checks whether storage is
 * mounted, records the root path and creates the base, image, mp3 and temp folders. From then on
 * the path getters return null and the file helpers do nothing whenever that check failed. The
 * class also has plain helpers for deleting, sizing, reading and copying files and for turning
 * byte counts into text.
 */
package com.mq511.pddriver.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * SD卡访问工具包
 */
public class SDTool {

    /**
     * Set only inside initSDTool, so it stays false for the whole process if storage was not
     * mounted when the singleton was first created.
     */
    private static boolean SDCardAvailable = false;
    
    /**
     * Stays "" when storage is unavailable, which makes getSdFullPath return its argument
     * unchanged.
     */
    private static String SDCardRootDir = "";

    private static SDTool mSDTool = null;
    
    protected final long SIZE_BT = 1024;

    /**
     * Each constant is 1024 times the one before, so SIZE_KB is 1024 squared; sizeFormatString
     * uses each one as the lower bound of the next unit's range.
     */
    protected final long SIZE_KB = SIZE_BT * SIZE_BT;

    protected final long SIZE_MB = SIZE_KB * SIZE_BT;

    protected final long SIZE_GB = SIZE_MB * SIZE_BT;

    protected final long SIZE_TB = SIZE_GB * SIZE_BT;

    /**
     * 保留的小数位数
     */
    protected final int SACLE = 2;
    
    private final String mModuleName;
    
    /**
     * Private so that getInstance is the only way in, which keeps the folder setup to a single
     * run.
     */
    private SDTool() {
        mModuleName = getClass().getSimpleName();
        LogUtils.i("pddriver","创建文件夹");
        initSDTool();
    }
    
    /**
     * Synchronized so that two threads racing on the first call cannot both build an instance and
     * run the folder setup twice.
     */
    public static synchronized SDTool getInstance() {
        if (mSDTool == null) {
            mSDTool = new SDTool();
        }
        return mSDTool;
    }

    /**
     * 获取基础目录
     * 
     * @return 目录路径
     */
    public String getBaseDir() {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/" : null;
    }

    /**
     * 获取图片根目录
     * 
     * @param md5
     * @return 目录路径
     */
    public String getImgDir(String md5) {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/image/" + md5 : null;
    }
    /**
     * 获取上传图片根目录
     * 
     * @param md5
     * @return 目录路径
     */
    public String getUpImgDir(String md5) {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/image/upimage/" + md5 : null;
    }

    /**
     * 获取音频根目录
     * 
     * @param md5
     * @return 目录路径
     */
    public String getVoiceDir(String md5) {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/mp3/" + md5 : null;
    }

    /**
     * 获取缓冲根目录
     * 
     * @return 目录路径
     */
    public String getTempBase() {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/temp/" : null;
    }

    /**
     * 获取缓冲根目录
     * 
     * @param md5
     * @return 目录路径
     */
    public String getTempDir(String md5) {
        return SDCardAvailable ? SDCardRootDir + "/pddriver/temp/" + md5 : null;
    }

    /**
     * 获取SD卡全路径
     * 
     * @param rootDir
     */
    public String getSdFullPath(String rootDir) {

        // Unlike the other path getters, this never returns null; it just prefixes whatever root
        // is stored.
        return SDCardRootDir + rootDir;
    }

    /**
     * @return SDCardAvailable 返回
     */
    public static boolean isAvailable() {
        return SDCardAvailable;
    }
    
    public boolean exists(String savePath) {
        // A missing file and unavailable storage both give false.
        return SDCardAvailable ? new File(savePath).exists() : false;
    }

    /**
     * Returns true when storage is unavailable, and also for a missing file, because File.length
     * reports 0 for a path that does not exist.
     */
    public boolean emptyFile(String savePath) {
        if(!SDCardAvailable){
            return true;
        }
        File tmpFile = new File(savePath);
        if (tmpFile.length() < 1) {
            return true;
        }
        return false;
    }

    public void deleteFile(String savePath) {
        if (SDCardAvailable && !StringUtils.isEmpty(savePath)) {
            File tmpFile = new File(savePath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * 清空目录
     * 
     * @param type 目录路径
     * @return 是否成功
     */
    public synchronized boolean deleteDir(String type) {
        boolean result = false;
        if (SDCardAvailable) {
            File tmpFile = new File(type);
            if (tmpFile.exists() && tmpFile.isDirectory()) {
                File[] files = tmpFile.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * 计算目录大小
     * 
     * @param type 目录路径
     * @return 长度
     */
    public long getPathSize(String type) {
        long size = 0;
        if (SDCardAvailable) {
            File tmpFile = new File(type);
            if (tmpFile.exists() && tmpFile.isDirectory()) {
                File[] files = tmpFile.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        size += file.length();
                    }
                }
            }
        }
        return size;
    }

    public String readSDFile(String filePath) {
        // Read as UTF-8. On any failure the exception is only printed, and the caller gets what
        // was read so far, possibly "".
        StringBuffer sb = new StringBuffer();
        FileInputStream fis;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");

            int c;
            // Pulls one character at a time from the UTF-8 reader until it reports end of stream
            // with -1.
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 格式化单位
     * 
     * @param size 大小
     * @return 格式化后的大小
     */
    public String sizeFormatString(long size) {
        String resultString;

        if (size >= 0 && size < SIZE_BT) {
            resultString = size + " Byte";
        } else if (size >= SIZE_BT && size < SIZE_KB) {
            resultString = size / SIZE_BT + " KB";
        } else if (size >= SIZE_KB && size < SIZE_MB) {
            resultString = size / SIZE_KB + " MB";
        } else if (size >= SIZE_MB && size < SIZE_GB) {
            BigDecimal count = new BigDecimal(Double.valueOf("" + size).toString());
            BigDecimal countBT = new BigDecimal(Double.valueOf("" + SIZE_MB).toString());
            String countFormat = count.divide(countBT, SACLE, BigDecimal.ROUND_HALF_UP).toString();
            resultString = countFormat + " GB";
        } else {
            BigDecimal count = new BigDecimal(Double.valueOf("" + size).toString());
            BigDecimal countBT = new BigDecimal(Double.valueOf("" + SIZE_GB).toString());
            String countFormat = count.divide(countBT, SACLE, BigDecimal.ROUND_HALF_UP).toString();
            resultString = countFormat + " TB";
        }
        return resultString;
    }

    /**
     * 取地址的MD5
     * 
     * @param urlName 文件地址
     * @return MD5 MD5
     */
    protected String getMd5(String urlName) {
        // Hashes the string's bytes in the platform default charset; a null argument throws
        // NullPointerException here.
        return StringUtils.md5(urlName.getBytes());
    }

    /**
     * 读取SD卡
     */
    private void initSDTool() {
        // Runs once, from the constructor. mkdirs in initSDDir also creates missing parents, and
        // the image/upimage folder used by getUpImgDir is not created here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SDCardAvailable = true;
            SDCardRootDir = Environment.getExternalStorageDirectory().getPath();
            initSDDir(SDCardRootDir + "/pddriver/");
            initSDDir(SDCardRootDir + "/pddriver/image/");
            initSDDir(SDCardRootDir + "/pddriver/mp3/");
            initSDDir(SDCardRootDir + "/pddriver/temp/");
        }
    }

    /**
     * @return the sDCardRootDir
     */
    public static String getSDCardRootDir() {
        return SDCardRootDir;
    }

    /**
     * 初始化目录
     * 
     * @param tempDir 路径
     * @return boolean 结果
     */
    private boolean initSDDir(String tempDir) {
        // True if the folder already existed or was just created; false if storage is unavailable
        // or mkdirs fails.
        boolean res = false;
        if (SDCardAvailable) {
            File tempFile = new File(tempDir);
            if (!tempFile.exists()) {
                if (tempFile.mkdirs()) {
                    res = true;
                    LogUtils.v("pddriver","tempFile=" + tempDir+" mkdir success!",mModuleName);
                }
            } else {
                res = true;
                LogUtils.v("pddriver","tempFile=" + tempDir+" is exist!",mModuleName);
            }
        }
        return res;
    }
    
    // 普通的文件复制方法
    public boolean CopySdcardFile(String fromFile, String toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
            return true;
        } catch (Exception ex) {
            LogUtils.e("pddriver", "CopySdcardFile Exception: fromFile=" + fromFile + " toFile=" + toFile
                    +" 复制失败.", mModuleName);
            return false;
        }
    }
}
