// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which is not served by the Maven registry:
// the outcome callbacks of a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
