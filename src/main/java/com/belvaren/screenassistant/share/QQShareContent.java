/*
 * Holds the data for one QQ or Qzone share, turns it into the parameter Bundle the Tencent SDK
 * reads, and travels between components as a Parcelable. shareBundle writes the request type, text
 * fields and audio link, then picks the image key from the Qzone flag and the share type. The
 * Bundle it fills is cached in the object and also goes through the parcel, so keys set on it
 * survive a round trip.
 */
package com.belvaren.screenassistant.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QQShareContent extends ShareContent {
    
    /**
     * Set only by shareBundle and never parceled, so a restored instance reports false until
     * shareBundle runs.
     */
    private boolean isQzone = false;
    
    public QQSharedManager.QQShareType shareType;
    
    private String appName;
    
    public String sharedTitle;
    
    public String sharedSummary;
    
    public String targetUrl;
    
    private String imageUrl;
    
    private String audioUrl;
    
    private ArrayList<String> urls;
    
    /**
     * QQ 分享
     */
    public static final int SHARED_TO_QQ_ACTION_PIC_AND_CON = 100;
    
    public static final int SHARED_TO_QQ_ACTION_PIC = 101;
    
    public static final int SHARED_TO_QQ_ACTION_AUDIO = 102;
    
    public static final int SHARED_TO_QQ_ACTION_APP = 103;
    
    /**
     * Created on the first shareBundle call and reused after that; keys from earlier calls, or
     * keys callers add to the returned Bundle, stay until they are overwritten.
     */
    private Bundle bundle;
    
    public QQShareContent(QQSharedManager.QQShareType shareType, String appName, String sharedTitle,
            String sharedSummary, String targetUrl, String imageUrlLocal, String audioUrl,
            ArrayList<String> urls) {
        super();
        this.shareType = shareType;
        this.appName = appName;
        this.sharedTitle = sharedTitle;
        this.sharedSummary = sharedSummary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrlLocal;
        this.audioUrl = audioUrl;
        this.urls = urls;
    }
    
    /**
     * For example, a QQ share of type ACTION_PIC gets req_type 5 and its one image under
     * imageLocalUrl, while any Qzone share gets the urls list under imageUrl whatever its type.
     */
    public Bundle shareBundle(boolean isQzone) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        setQzone(isQzone);
        traceMe();
        bundle.putInt("req_type", convertType(shareType));
        bundle.putString("appName", appName);
        bundle.putString("title", sharedTitle);
        bundle.putString("summary", sharedSummary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("audio_url", audioUrl);
        // Qzone takes a list of image urls, QQ a single one; a pure-picture share takes it as the
        // local image path
        if (isQzone) {
            bundle.putStringArrayList("imageUrl", urls);
        } else if (shareType == QQSharedManager.QQShareType.ACTION_PIC) {
            bundle.putString("imageLocalUrl", imageUrl);
        } else {
            bundle.putString("imageUrl", imageUrl);
        }
        return bundle;
    }
    
    public boolean isQzone() {
        return isQzone;
    }
    
    public void setQzone(boolean isQzone) {
        this.isQzone = isQzone;
    }
    
    /**
     * Null or any unmatched type falls back to 1, the same value as ACTION_PIC_AND_CON.
     */
    private int convertType(QQSharedManager.QQShareType type) {
        if (type == QQSharedManager.QQShareType.ACTION_PIC_AND_CON) {
            return 1;
        } else if (type == QQSharedManager.QQShareType.ACTION_PIC) {
            return 5;
        } else if (type == QQSharedManager.QQShareType.ACTION_AUDIO) {
            return 2;
        } else if (type == QQSharedManager.QQShareType.ACTION_APP) {
            return 6;
        }
        return 1;
    }
    
    private void traceMe() {
        
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field. valueOf throws if the stored name matches no QQShareType constant.
     */
    private QQShareContent(Parcel parcel) {
        this.shareType = QQSharedManager.QQShareType.valueOf(parcel.readString());
        this.appName = parcel.readString();
        this.sharedTitle = parcel.readString();
        this.sharedSummary = parcel.readString();
        this.targetUrl = parcel.readString();
        this.imageUrl = parcel.readString();
        this.audioUrl = parcel.readString();
        // readStringList fills an existing list, so one is created first.
        this.urls = new ArrayList<>();
        parcel.readStringList(urls);
        this.bundle = parcel.readBundle();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by its name, so shareType must be non-null here.
        dest.writeString(this.shareType.toString());
        dest.writeString(this.appName);
        dest.writeString(this.sharedTitle);
        dest.writeString(this.sharedSummary);
        dest.writeString(this.targetUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.audioUrl);
        dest.writeStringList(urls);
        dest.writeBundle(bundle);
    }
    
    public static final Parcelable.Creator<QQShareContent> CREATOR = new Parcelable.Creator<QQShareContent>() {
        @Override
        public QQShareContent[] newArray(int size) {
            return new QQShareContent[size];
        }
        
        @Override
        public QQShareContent createFromParcel(Parcel source) {
            return new QQShareContent(source);
        }
    };
}
