/*
 * Builds WeChat share requests from WXShareContent and sends them through one IWXAPI, created and
 * registered with the app id the first time the singleton is made. shareToWX targets a chat
 * session and shareToWXGroup the timeline. Both go through shareWX, which picks the text, picture
 * or web page builder from the share type. Each builder wraps a media object in a WXMediaMessage
 * and attaches it to a SendMessageToWX.Req with the chosen scene and a transaction string before
 * sending.
 */
package com.belvaren.screenassistant.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvaren.screenassistant.utils.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShareManager {
    
    private static final String TAG = WXShareManager.class.getSimpleName();
    
    /**
     * Edge length in pixels of the square thumbnail; images are scaled to 150 by 150 without
     * keeping their aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    
    private static WXShareManager instance;
    
    private IWXAPI wxApi;
    
    private Context mContext = null;
    
    private WXShareManager(Context context) {
        this.mContext = context;
        final String APP_ID = Constants.Companion.getWECHAT_APPID();
        wxApi = WXAPIFactory.createWXAPI(this.mContext, APP_ID, true);
        wxApi.registerApp(APP_ID);
    }
    
    /**
     * The context from the first call is the one kept; later arguments are ignored.
     */
    public static WXShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WXShareManager(context);
        }
        return instance;
    }
    
    /**
     * WX分享数据
     */
    public enum WXShareType {
        /**
         * 纯文本
         */
        ACTION_SHARE_TEXT,
        /**
         * 纯图片
         */
        ACTION_SHARE_PIC,
        /**
         * 网页地址
         */
        ACTION_SHARE_WEBPAGE
    }
    
    public void shareToWX(final WXShareContent shareContent) {
        if (null == shareContent) {
            return;
        }
        shareWX(shareContent, SendMessageToWX.Req.WXSceneSession);
    }
    
    public void shareToWXGroup(final WXShareContent shareContent){
        if (null == shareContent) {
            return;
        }
        shareWX(shareContent, SendMessageToWX.Req.WXSceneTimeline);
    }
    
    /**
     * A null shareType matches none of the branches, so nothing is sent.
     */
    private void shareWX(final WXShareContent shareContent, int scene){
        if (null == shareContent) {
            return;
        }
        if (shareContent.shareType == WXShareType.ACTION_SHARE_TEXT) {// 纯文本
            shareText(shareContent, scene);
        } else if (shareContent.shareType == WXShareType.ACTION_SHARE_PIC) {// 纯图片
            sharePicture(shareContent, scene);
        } else if (shareContent.shareType == WXShareType.ACTION_SHARE_WEBPAGE) {// 网页分享
            shareWebPage(shareContent, scene);
        }
    }
    
    /**
     * 分享纯文本
     */
    private void shareText(final WXShareContent shareContent, final int scene) {
        if (null == shareContent) {
            return;
        }
        // Only the title is shared, as both the text and the description; the summary, link and
        // images play no part in text shares.
        final String text = shareContent.sharedTitle;
        final WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
    
    private void sharePicture(final WXShareContent shareContent, final int scene) {
        if (null == shareContent) {
            return;
        }
        
        final WXImageObject imgObj = new WXImageObject();
        // A supplied Bitmap wins and is sent as full-size PNG bytes; without one, thumbnialUrl is
        // passed as the image path.
        if (shareContent.bitmap != null) {
            imgObj.imageData = bmpToByteArray(shareContent.bitmap, true);
        } else {
            imgObj.imagePath = shareContent.thumbnialUrl;
        }
        
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = shareContent.bitmap;
        if (bmp != null) {
            // The thumbnail must be made before the recycle below, since both encodings read the
            // original bitmap.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            // Recycles the caller's Bitmap, so after a picture share the bitmap held in
            // shareContent can no longer be drawn or encoded.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
    
    /**
     * Encodes the bitmap as PNG; returns null when need is false.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean need) {
        if (true == need) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            final byte[] result = os.toByteArray();
            return result;
        }
        return null;
    }
    
    private void shareWebPage(final WXShareContent shareContent, final int scene){
        if (null == shareContent) {
            return;
        }
        final WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = shareContent.targetUrl;
        
        final WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = shareContent.sharedTitle;
        msg.description = shareContent.sharedSummary;

        // Unlike sharePicture, this method does not recycle the bitmap, so it stays usable. The
        // thumbnail is scaled as in sharePicture, to stay within the SDK's size limit.
        final Bitmap thumb = shareContent.bitmap;
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
    
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "textshare" at 1234 ms gives
        // "textshare1234"; a null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
