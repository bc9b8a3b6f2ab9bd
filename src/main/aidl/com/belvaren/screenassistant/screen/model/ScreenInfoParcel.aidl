package com.belvaren.screenassistant.screen.model;

parcelable ScreenInfoParcel;
