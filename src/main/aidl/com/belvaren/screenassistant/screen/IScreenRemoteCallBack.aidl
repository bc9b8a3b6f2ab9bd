package com.belvaren.screenassistant.screen;

import com.belvaren.screenassistant.screen.model.ScreenInfoParcel;

interface IScreenRemoteCallBack {
    void onStartedScreen();
    void onStopedScreen(in ScreenInfoParcel parcel);
}
