/*
 * Holds the camera module's settings and its result as one Serializable object, so they can be
 * passed between screens. The settings are the source (camera, album or user choice), the crop
 * box, the minimum source size, the maximum output size and the compression quality. The result is
 * either a file path or a bitmap. Every constructor resets the fields through init. The Bundle
 * constructor then copies the settings from an instance stored under "USER_CAMERA_RESULT", and
 * reads the result stored under "USER_CAMERA_RESULT_DATA". The numeric setters store absolute
 * values. Setting a crop size or an output size also turns on the fixed-crop flag or the compress
 * flag.
 */
package com.mq511.pddriver.atys.camera;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 类说明   ：相机模块，根据具体业务需求设置相应的值，本类用于模块间的数据传递
 */
public class USER_CAMERA implements Serializable {
	private static final long serialVersionUID = -2199567286992152040L;
	public static final int CHOOSE_DEFAULT = 0;	//默认，用户选择从相机拍照或相册中选取
	public static final int CHOOSE_CAMERA = 1;		//拍照
	public static final int CHOOSE_ALUMB = 2;		//相册中选取
	
	public static final int resultFilePath = 1;		//	返回图片的绝对路径
	public static final int resultBitmap = 2;       // 默认的返回形式，返回位图，Bundle.getParcelable("USER_CAMERA_RESULT_DATA")
	
	/**
	 * Compared with resultFilePath to choose between the path and the bitmap; init replaces this 0
	 * in every constructor.
	 */
	private int _resultType = 0;			
	private String _resultDataPath = null;	
	private Bitmap _resultDataBitmap = null;	
	
	private boolean _hasToDoCrop = true;		//	是否需要裁剪
	private int _defaultChooseMedia = CHOOSE_DEFAULT;		//	由用户决定
	
	/**
	 * Stays 0 until setCropSize is called; 0 together with _cropAreaFixed false means no box was
	 * given.
	 */
	private int _cropHeight = 0;			
	private int _cropWidth = 0;
	private boolean _cropAreaFixed = false;	//	裁剪区域是否为固定的
	private int _srcMinHeight = 100;			
	private int _srcMinWidth = 100;
	/**
	 * 0 until setOutImageSize sets both values and turns on _outImageCompress.
	 */
	private int _outMaxHeight = 0;			
	private int _outMaxWidth = 0;
	
	private boolean _outImageCompress = false;	    // 是否需要对输出图片进行压缩
	private int compressQualityDefault = 80;        // 压缩质量（0-100）
	/**
	 * Set to compressQualityDefault (80) by init, and replaced by the stored value when the object
	 * is built from a Bundle.
	 */
	private int _compressQuality;                   // 实际使用的压缩质量，默认为上述值
	
	/**
	 * With no argument, the result comes back as a bitmap.
	 */
	public USER_CAMERA(){
		init(resultBitmap);
	}
	
	/**
	 * 默认使用本参数指定的返回值形式
	 * @param resulttype	USER_CAMERA.resultFilePath,USER_CAMERA.resultBitmap
	 */
	public USER_CAMERA(int resulttype){
		init(resulttype);
	}
	
	public USER_CAMERA(Bundle bundle){
		initFromBundle(bundle);
	}
	
	/**
	 * 设置返回的图片形式
	 * @param type
	 */
	public void setResultType(int type){
		// The sign is dropped, so -1 is stored as 1, which is resultFilePath.
		_resultType = Math.abs(type);
	}
	
	/**
	 * 设置裁剪框大小
	 * @param width
	 * @param height
	 */
	public void setCropSize(int width,int height){
		_cropWidth = Math.abs(width);
		_cropHeight = Math.abs(height);
		// Example: setCropSize(-300, 200) stores a width of 300 and a height of 200, and marks the
		// area as fixed.
		_cropAreaFixed = true;  // 指定了裁剪框长宽，说明裁剪区域固定
	}

	/**
	 * 设置输出图片的最大尺寸
	 * @param width
	 * @param height		长宽必须同时指定
	 */
	public void setOutImageSize(int width,int height){
		_outMaxWidth = Math.abs(width);
		_outMaxHeight = Math.abs(height);
		_outImageCompress = true;   // 指定了输出大小，说明要压缩
	}
	
	/**
	 * 设置源图片的最小宽高
	 * @param width
	 * @param height		长宽必须同时指定
	 */
	public void setSrcMinSize(int width,int height){
		_srcMinWidth = Math.abs(width);
		_srcMinHeight = Math.abs(height);
	}
	
	/**
	 * 设置压缩质量
	 * @param quality	(0-100),数值越大，图片的质量越高，图片所占的空间也越大
	 */
	public void setCompressQuality(int quality){
		// Only the sign is removed, so -90 becomes 90. The 0-100 range in the doc is not enforced
		// here.
		_compressQuality = Math.abs(quality);
	}
	
	/**
	 * 设定返回图片的文件存储路径
	 * @param filepath
	 */
	public void setSaveFilePath(String filepath){
		_resultDataPath = filepath;
	}
	
	/**
	 * 是否需要对图片进行原图/裁剪图选择
	 * @param hasToDoCrop	true指定进入裁剪区
	 */
	public void setHasDoCrop(boolean hasToDoCrop){
		_hasToDoCrop = hasToDoCrop;
	}

	/**
	 * 设置默认图片的选择媒介，获取资源的途径，即相册/相机
	 * @param choose	默认值为USER_CAMERA.CHOOSE_DEFAULT，可选USER_CAMERA.CHOOSE_CAMERA/CHOOSE_ALUMB
	 */
	public void setChooseMedia(int choose){
		_defaultChooseMedia = choose;
	}

	/**
	 * 得到返回数据类型
	 * @return				默认值为本类中的resultBitmap
	 */
	public int getResultType(){
		return _resultType;
	}

	/**
	 * 得到指定的裁剪框的宽度
	 * @return
	 */
	public int getCropWidth(){
		return _cropWidth;
	}

	/**
	 * 得到指定的裁剪框的高度
	 * @return
	 */
	public int getCropHeight(){
		return _cropHeight;
	}
	
	/**
	 * 得到裁剪区域是否为固定的
	 * @return
	 */
	public boolean getCropAreaFixed(){
		return _cropAreaFixed;
	}
	
	/**
	 * 得到指定的源图片的最小宽度
	 * @return
	 */
	public int getSrcMinWidth(){
		return _srcMinWidth;
	}
	
	/**
	 * 得到指定的源图片的最小长度
	 * @return
	 */
	public int getSrcMinHeight(){
		return _srcMinHeight;
	}
	
	/**
	 * 得到指定的最大输出图片宽度
	 * @return
	 */
	public int getOutMaxWidth(){
		return _outMaxWidth;
	}
	
	/**
	 * 得到指定的最大输出图片长度
	 * @return
	 */
	public int getOutMaxHeight(){
		return _outMaxHeight;
	}

	/**
	 * 是否指定需要压缩
	 * @return
	 */
	public boolean getOutCompress(){
		return _outImageCompress;
	}
	
	/**
	 * 得到实际使用的压缩质量
	 * @return
	 */
	public int getCompressQuality(){
		return _compressQuality;
	}

	/**
	 * 得到指定的图片保存的绝对路径
	 * @return
	 */
	public String getSaveFilePath(){
		return _resultDataPath;
	}

	/**
	 * 是否对图片进行裁剪
	 * @return
	 */
	public boolean getHasDoCrop(){
		return _hasToDoCrop;
	}

	/**
	 * 默认返回图片的选择途径，相册 or 相机
	 * @return
	 */
	public int getChooseMedia(){
		return _defaultChooseMedia;
	}
	
	/**
	 * 获取结果数据
	 * @return 返回路径时为String，否则为Bitmap
	 */
	public Object getResultData(){
		 // Any type other than resultFilePath returns the bitmap, and that field is null unless it
		 // was filled from a Bundle.
		 return _resultType == resultFilePath ? _resultDataPath : _resultDataBitmap;
	}
	
	/**
	 * 采用默认参数
	 */
	private void init(int resultType){
		// Clearing both result fields first means the Bundle path below fills at most one of them.
		_resultType = resultType;
		_resultDataPath = null;
		_resultDataBitmap = null;
		
		_hasToDoCrop = true;
		_defaultChooseMedia = CHOOSE_DEFAULT;
		
		_cropHeight = 0;
		_cropWidth = 0;
		_srcMinHeight = 100;
		_srcMinWidth = 100;
		_outMaxHeight = 0;
		_outMaxWidth = 0;
		_outImageCompress = false;
		_cropAreaFixed = false;
		
		_compressQuality = compressQualityDefault;
	}
	
	/**
	 * 根据指定的bundle重新初始化该对象
	 * @param bundle
	 */
	private void initFromBundle(Bundle bundle){
		// The Bundle must carry an instance under this key; if it is missing, obj is null and the
		// next line throws a NullPointerException.
		USER_CAMERA obj = (USER_CAMERA) bundle.getSerializable("USER_CAMERA_RESULT"); 
		// init is called with the stored result type so the defaults are reset before each setting
		// is copied over them.
		init(obj.getResultType());
		
		_cropWidth = obj.getCropWidth();
		_cropHeight = obj.getCropHeight();
		_hasToDoCrop = obj.getHasDoCrop();
		_defaultChooseMedia = obj.getChooseMedia();
		_srcMinWidth = obj.getSrcMinWidth();
		_srcMinHeight = obj.getSrcMinHeight();
		_outMaxWidth = obj.getOutMaxWidth();
		_outMaxHeight = obj.getOutMaxHeight();
		_cropAreaFixed = obj.getCropAreaFixed();
		_outImageCompress = obj.getOutCompress();
		_compressQuality = obj.getCompressQuality();
		
		// Both result forms are read from the same key, as a String for a file path and as a
		// Parcelable bitmap otherwise.
		if(_resultType == resultFilePath){
			_resultDataPath = bundle.getString("USER_CAMERA_RESULT_DATA");
		}else{
			_resultDataBitmap = (Bitmap)bundle.getParcelable("USER_CAMERA_RESULT_DATA");
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{USER_CAMERA:");
		buf.append(" resultType=" + _resultType);
		buf.append(" cropWidth=" + _cropWidth);
		buf.append(" cropHeight=" + _cropHeight);
		buf.append(" srcMinWidth=" + _srcMinWidth);
		buf.append(" srcMinHeight=" + _srcMinHeight);
		buf.append(" hasToDoCrop=" + _hasToDoCrop);
		buf.append(" chooseMedia=" + _defaultChooseMedia);
		buf.append(" outMaxWidth=" + _outMaxWidth);
		buf.append(" outMaxHeight=" + _outMaxHeight);
		buf.append(" outImageCompress=" + _outImageCompress);
		buf.append(" compressQuality=" + _compressQuality);
		buf.append(" resultDataPath=" + _resultDataPath);
		buf.append(" resultDataBitmap=" + _resultDataBitmap);
		buf.append("}\n");
		return buf.toString();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
