// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth), which is not served by the Maven registry.
// A share checks its parameters and whether the QQ app is installed; when it is, the share is handed to QQ with an
// intent carrying the parameters and reported complete, else the listener is told through onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (params == null || params.isEmpty()) {
            listener.onError(new UiError(-1, "empty share parameters", "appId=" + appId));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "appId=" + appId));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtra("appId", appId).putExtras(params));
        listener.onComplete(null);
    }

    /** Shares report their outcome when they are handed to QQ, so no activity result is ever the SDK's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
