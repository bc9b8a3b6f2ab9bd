/*
 * Sends QQShareContent to QQ chats or to Qzone through one shared Tencent SDK instance and reports
 * the outcome with a toast. A caller gets the singleton with an Activity and calls sharedToQQ or
 * sharedToQzone. It then forwards its own onActivityResult here, so the SDK can call onComplete,
 * onError or onCancel on this object. Those callbacks use whichever context the most recent
 * getInstance call supplied.
 */
package com.belvaren.screenassistant.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvaren.screenassistant.R;
import com.belvaren.screenassistant.utils.Constants;
import com.belvaren.screenassistant.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQSharedManager implements IUiListener {
    
    private static final String TAG = QQSharedManager.class.getSimpleName();
    
    private Context mContext = null;
    
    private static QQSharedManager mInstance;
    
    private QQShareContent qqshareContent = null;
    
    private Tencent mTencent;
    
    /**
     * QQ 分享
     */
    public enum QQShareType {
        /**
         * QQ分享-支持图文、跳转
         */
        ACTION_PIC_AND_CON,
        /**
         * QQ分享-纯图片
         */
        ACTION_PIC,
        /**
         * QQ分享-音频
         */
        ACTION_AUDIO,
        /**
         * QQ分享-应用
         */
        ACTION_APP;
    }
    
    /**
     * Later calls return the same instance, holding the latest caller's context. The share methods
     * cast it to Activity, so callers must pass an Activity.
     */
    public static QQSharedManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QQSharedManager(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }
    
    /**
     * The Tencent instance is built once, from the first caller's application context. It is kept
     * for the life of the singleton unless setmTencent replaces it.
     */
    private QQSharedManager(Context context) {
        this.mContext = context;
        mTencent = Tencent.createInstance(Constants.Companion.getQQ_APPID(),
                mContext.getApplicationContext());
    }
    
    public void sharedToQQ(QQShareContent qqshareContent) {
        if (null == qqshareContent) {
            return;
        }
        this.qqshareContent = qqshareContent;
        Bundle params = qqshareContent.shareBundle(false);
        // Added only on the QQ path. Because shareBundle returns its cached Bundle, this key also
        // stays there for later shares of the same content object.
        params.putInt("cflag", 2);
        mTencent.shareToQQ((Activity)mContext, params, this);
    }
    
    public void sharedToQzone(QQShareContent qqshareContent) {
        if (null == qqshareContent) {
            return;
        }
        this.qqshareContent = qqshareContent;
        // The true flag makes shareBundle put the urls list under imageUrl instead of a single
        // image.
        final Bundle params = qqshareContent.shareBundle(true);
        // 是否选择发布到QQ空间，true:QQ空间，false:默认发布到QQ列表
        mTencent.shareToQzone((Activity)mContext, params, this);
    }
    
    public Tencent getmTencent() {
        return mTencent;
    }
    
    public void setmTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }
    
    /**
     * Hands the activity result to the SDK with this manager as listener, which is how the
     * callbacks below are reached.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }
    
    @Override
    public void onComplete(Object response) {
        final String result =
                mContext.getString(R.string.errcode_success);
        ToastUtils.showToast(mContext, result, Toast.LENGTH_SHORT);
    }
    
    @Override
    public void onError(UiError e) {
        final String result =
                mContext.getString(R.string.errcode_failed);
        ToastUtils.showToast(mContext, result, Toast.LENGTH_SHORT);
        
    }
    
    @Override
    public void onCancel() {
        final String result = mContext
                .getString(R.string.errcode_cancel);
        ToastUtils.showToast(mContext, result, Toast.LENGTH_SHORT);
    }
}
