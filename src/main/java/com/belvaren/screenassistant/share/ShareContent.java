/*
 * Common base for share payloads, reporting no special parcel contents.
 */
package com.belvaren.screenassistant.share;

import android.os.Parcelable;

public abstract class ShareContent implements Parcelable {
    
    @Override
    public int describeContents() {
        return 0;
    }

}
