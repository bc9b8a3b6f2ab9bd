// Stand-in for the LanSong video editor SDK's LanSoEditor (com.lansosdk.videoeditor), a licensed native SDK that
// is not served by the Maven registry. It keeps the application context for the stand-in editor.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {
    private static Context appContext;

    /** key: the SDK licence key; the stand-in has no licence check. */
    public static void initSDK(Context context, String key) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return appContext;
    }
}
