package com.belvaren.screenassistant.screen

import android.os.RemoteCallbackList

/**
 * The callbacks registered with ScreenRemoteProxy; a callback whose process dies is dropped.
 */
class RCL : RemoteCallbackList<IScreenRemoteCallBack>()
