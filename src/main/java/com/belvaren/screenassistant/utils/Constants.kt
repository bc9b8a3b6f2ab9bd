package com.belvaren.screenassistant.utils

/**
 * App-wide settings. The SDK keys are placeholders: set the registered values before a release.
 */
class Constants {
    companion object {
        val isDebug = false
        val APP_NAME = "ScreenAssistant"
        val VIDEO_COMMON_NAME = "video"
        val SCREENSHOT_COMMON_NAME = "screenshot"
        val FILE_FORMAT = ".mp4"

        val BUGLY_APPID = "bugly-app-id"
        val UM_KEY = "umeng-app-key"
        val WECHAT_APPID = "wechat-app-id"
        val QQ_APPID = "qq-app-id"

        // Local order server (stand-in in stubs/); AliPay appends money, body and subject.
        val ALIPAY_SERVER_URL = "http://127.0.0.1:8765/pay?"
        val AGREEMENT_URL = "https://www.example.com/screenassistant/agreement.html"
        val PRIVACYPOLICY_URL = "https://www.example.com/screenassistant/privacy.html"
        // Landing page shared by the invite dialog
        val LP_MAIN_PAGE = "https://play.google.com/store/apps/details?id=com.belvaren.screenassistant"

        // Umeng event ids
        val UM_KEY_RIGHT_BTN = "home_record"
        val UM_KEY_OPEN_VIDEO = "video_open"
        val UM_KEY_SETTING_INDRO = "setting_intro"
        val UM_KEY_SETTING_REWARD = "setting_reward"
        val UM_KEY_INVITED_FRI = "setting_invite"
        val UM_KEY_ABOUT_US = "setting_about"
        val UM_KEY_LIKE = "setting_like"
        val UM_KEY_VERSION_UPDATE = "setting_update"
    }
}
