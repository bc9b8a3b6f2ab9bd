/*
 * Carries one WeChat share: its type, text, target link, an image path and an optional Bitmap, and
 * can be passed between components as a Parcelable. WXShareManager reads its public fields
 * directly to build the message.
 */
package com.belvaren.screenassistant.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class WXShareContent extends ShareContent {
    
    private static final String TAG = "TMSWXShareContent";
    
    public WXShareContent(WXShareManager.WXShareType shareType, String sharedTitle,
            String sharedSummary, String targetUrl, String thumbnialUrl, Bitmap bitmap) {
        super();
        this.shareType = shareType;
        this.sharedTitle = sharedTitle;
        this.sharedSummary = sharedSummary;
        this.targetUrl = targetUrl;
        this.thumbnialUrl = thumbnialUrl;
        this.bitmap = bitmap;
        traceMe();
    }
    
    public WXShareManager.WXShareType shareType;
    
    public String sharedTitle;
    
    public String sharedSummary;
    
    public String targetUrl;
    
    public String thumbnialUrl;
    
    public Bitmap bitmap;
    
    public void traceMe() {
    }
    
    /**
     * The write order must match the reading constructor field for field. shareType must be
     * non-null because its name is what is stored, and the Bitmap goes in as a nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareType.toString());
        dest.writeString(this.sharedTitle);
        dest.writeString(this.sharedSummary);
        dest.writeString(this.targetUrl);
        dest.writeString(this.thumbnialUrl);
        dest.writeParcelable(bitmap,flags);
    }
    
    private WXShareContent(Parcel parcel) {
        this.shareType = WXShareManager.WXShareType.valueOf(parcel.readString());
        this.sharedTitle = parcel.readString();
        this.sharedSummary = parcel.readString();
        this.targetUrl = parcel.readString();
        this.thumbnialUrl = parcel.readString();
        // The Bitmap class loader lets the parcel rebuild the image; a null bitmap written above
        // comes back as null.
        this.bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<WXShareContent> CREATOR = new Parcelable.Creator<WXShareContent>() {
        @Override
        public WXShareContent[] newArray(int size) {
            return new WXShareContent[size];
        }
        
        @Override
        public WXShareContent createFromParcel(Parcel source) {
            return new WXShareContent(source);
        }
    };
}
