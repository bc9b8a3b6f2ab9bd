package com.belvaren.screenassistant.screen;

import com.belvaren.screenassistant.screen.IScreenRemoteCallBack;
import com.belvaren.screenassistant.screen.model.ScreenInfoParcel;

interface IScreenRemoteInf {
    void registerCallback(IScreenRemoteCallBack cb);
    void unregisterCallback(IScreenRemoteCallBack cb);
    void initScreen(in ScreenInfoParcel parcel);
    boolean startScreen(in ScreenInfoParcel parcel);
    boolean stopScreen();
    String shotScreen();
    boolean isScreening();
    long getStartScreenTime();
    boolean lackPermission();
    void destoryScreen();
}
