// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth), which is not served by the Maven registry.
// There is no QQ client to hand a share to, so each share checks its parameters and reports to the listener,
// through onError, that QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (params == null || params.isEmpty()) {
            listener.onError(new UiError(-1, "empty share parameters", "appId=" + appId));
            return;
        }
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "appId=" + appId));
    }

    /** Shares never start a QQ activity here, so no result is ever the SDK's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
