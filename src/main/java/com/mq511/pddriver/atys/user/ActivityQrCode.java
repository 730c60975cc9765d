/*
 * Shows the driver's name, avatar, invitation code and a QR code of the share link, and sets up
 * sharing to WeChat chat and Moments through the Umeng social SDK. onCreate starts two independent
 * requests. NetGet_3026 fetches profile data, stores name, avatar and invitation code in
 * MyApplication, and downloads the avatar into the round image view. NetGet_1087 fetches the share
 * link, image, title and text, draws the link as an 800x800 QR bitmap, shows the code, starts the
 * share-image download, and registers the share content with mController. The share icon opens the
 * Umeng share panel, limited to the two WeChat targets.
 */
package com.mq511.pddriver.atys.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.net.NetGet_1087;
import com.mq511.pddriver.net.NetGet_3026;
import com.mq511.pddriver.service.FileHelper;
import com.mq511.pddriver.tools.ImageTools;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;
import com.mq511.pddriver.view.RoundImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 二维码
 */
public class ActivityQrCode extends ActivityBase {
    private ImageView mQrCodr;
    private RoundImageView mUserImg;
    private ImageView mShareImg;
    private TextView mCodeView;
    private Bitmap mBitmap;
    /**
     * This key is passed to UMServiceFactory to obtain the social service that mController holds.
     */
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * The same controller receives the content in setShareContent and opens the panel in the click
     * handler, so sharing uses whatever content was last set on it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    private String share_url;
    private String share_img;
    private String share_title;
    private String share_content;
    /**
     * Starts empty; GetImg's listener sets it to the share image's local path when the download
     * reports state 1.
     */
    private String img = "";
    private TextView nicknameTv;
    private String InvitCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_qr_code);
        initView();
        initListener();
        getDataFormNet();
        // The two requests fill separate views and fields, so their replies may arrive in either
        // order.
        getDataNet();
    }

    private void initView() {
        mUserImg = (RoundImageView) findViewById(R.id.User_Img);
        nicknameTv = (TextView) findViewById(R.id.name);
        mShareImg = (ImageView) findViewById(R.id.aty_user_share_img);
        mQrCodr = (ImageView) findViewById(R.id.qrcode);
        mCodeView = (TextView) findViewById(R.id.aty_qr_code_textview);
    }

    private void initListener() {
        findViewById(R.id.aty_user_back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShareImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The platforms are reset on every tap; content and WeChat handlers exist only
                // after NetGet_1087 has succeeded, because only that callback registers them.
                mController
                        .getConfig()
                        .setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                mController.openShare(ActivityQrCode.this, false);
            }
        });
    }

    /**
     * Starts a download of the given URL to a path derived from it by SDTool, then returns img as
     * it stands when the call returns; the listener updates img only when it reports state 1.
     */
    protected String GetImg(String str) {
        final String savePath = SDTool.getInstance().getImgDir(str);
        FileHelper fileHelper = new FileHelper(this);
        fileHelper.downloadFile(str, savePath, new FileHelper.OnStateListener() {
            @Override
            public void onState(int error, String msg) {
                LogUtils.e("pddriver", "error = " + error + ", msg = " + msg);
                // Only state 1 counts as success; every other state is logged and leaves img
                // unchanged.
                switch (error) {
                    case 1:
                        img = savePath;
                        break;

                    default:
                        break;
                }
            }
        });
        return img;
    }


    /**
     * The encoder, the pixel array and the bitmap all use these sizes, so 800x800 means 640000
     * ints in the array.
     */
    private int QR_WIDTH = 800, QR_HEIGHT = 800;

    /**
     * 生成简单二维码
     * 
     * @param url 需要生成的内容
     */
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so that non-ASCII characters in the content encode as intended.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH,
                    QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: for x=3, y=2 the slot is 2*800+3=1603; set modules
                        // become opaque black and all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout used to fill the array.
            mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // 显示到一个ImageView上面
            mQrCodr.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void getDataNet() {
        LoadingDialog.show(this);
        new NetGet_1087(new NetGet_1087.Callback() {

            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(aJsonResult);
                    share_url = jsonObject.optString("share_url");
                    // optString yields an empty string when share_url is missing, and
                    // createQRImage then draws nothing.
                    createQRImage(share_url);
                    share_img = jsonObject.optString("share_img");
                    share_title = jsonObject.optString("share_title");
                    share_content = jsonObject.optString("share_content");
                    InvitCode = jsonObject.optString("invitation_code");
                    mCodeView.setText(InvitCode + "");
                    // The download path and source both come from share_img; the assignment stores
                    // GetImg's return value back into the same img field.
                    img = GetImg(share_img);// 下载图片
                    // Handlers and content are registered only here, after the share fields are
                    // filled, because setShareContent reads those fields.
                    configPlatforms();
                    setShareContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(final int aResult, final String aMsg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取个人信息数据
     */
    private void getDataFormNet() {
        LoadingDialog.show(this);
        new NetGet_3026(new NetGet_3026.Callback() {

            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(aJsonResult);
                    // The name, avatar and invitation code are stored in MyApplication and also
                    // used to fill this screen.
                    MyApplication.getInstance().setNickname(jsonObject.optString("name"));
                    MyApplication.getInstance().setHeadImgS(jsonObject.optString("img_s"));
                    MyApplication.getInstance().setInvitCode(jsonObject.optString("invitation_code"));
                    nicknameTv.setText(jsonObject.optString("name"));
                    // img_s serves both as the download source and, through SDTool, as the base of
                    // the local file path.
                    loadUserImg(jsonObject.optString("img_s"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(final int aResult, final String aMsg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取用户头像
     * 
     * @param imgName
     */
    private void loadUserImg(String imgName) {
        // loadUserImg follows the same download pattern as GetImg but updates the round image view
        // instead of a field, and only on state 1.
        final String savePath = SDTool.getInstance().getImgDir(imgName);
        FileHelper fileHelper = new FileHelper(this);
        fileHelper.downloadFile(imgName, savePath, new FileHelper.OnStateListener() {

            @Override
            public void onState(int error, String msg) {
                LogUtils.e("pddriver", "error = " + error + ", msg = " + msg);
                switch (error) {
                    case 1:
                        // Decoding and setImageBitmap run inside runOnUiThread, so the view is
                        // touched from the UI thread.
                        runOnUiThread(new Runnable() {
                            Bitmap bmp;

                            @Override
                            public void run() {
                                try {
                                    File lFile = new File(savePath);
                                    // A missing file, a non-file, or a file of 512 bytes or less
                                    // is skipped, and the current avatar stays.
                                    if (lFile.exists() && lFile.isFile() && lFile.length() > 512) {
                                        BitmapFactory.Options opt = ImageTools.getBitmapOption();
                                        bmp = BitmapFactory.decodeFile(savePath, opt);
                                        // A failed first decode means the file is not a readable
                                        // image, so the view is left unchanged.
                                        if (bmp == null) {
                                            return;
                                        }
                                        // The shown image is decoded again, from its own stream.
                                        InputStream is = new FileInputStream(savePath);
                                        opt = ImageTools.getBitmapOption();
                                        Bitmap b = BitmapFactory.decodeStream(is, null, opt);
                                        // The stream is closed after decoding; any exception is
                                        // caught and only printed.
                                        is.close();
                                        mUserImg.setImageBitmap(b);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void configPlatforms() {
        // 添加微信平台
        addWXPlatform();
    }


    // 添加微信平台分享
    private void addWXPlatform() {
        // 注意：在微信授权的时候，必须传递appSecret
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 设置分享内容
     */
    private void setShareContent() {
        UMImage localImage = new UMImage(this, R.drawable.app_icon);
        // This image is built from the remote share_img URL, not from the downloaded file in img.
        UMImage urlImage = new UMImage(this, share_img);

        // 设置微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(share_content);
        weixinContent.setTitle(share_title);
        weixinContent.setTargetUrl(share_url);
        weixinContent.setShareMedia(urlImage);
        // Chat and Moments content are built from the same four fields, so both targets share one
        // link, title, text and image.
        mController.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(share_content);
        circleMedia.setTitle(share_title);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(share_url);
        mController.setShareMedia(circleMedia);

    }

}
