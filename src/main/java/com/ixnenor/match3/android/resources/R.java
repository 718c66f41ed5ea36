package com.ixnenor.match3.android.resources;

/** Application-specific resources. */
public final class R {
    private R() {}

    /** String resources. */
    public static final class string {
        public static final int CRC_key = 2131951616;

        public static final int UMPTrigger = 2131951622;

        public static final int admob_app_id = 2131951650;

        public static final int advertisementType = 2131951651;

        public static final int aihelp_app_domain = 2131951655;

        public static final int aihelp_app_id = 2131951656;

        public static final int aihelp_app_key = 2131951657;

        public static final int app_name = 2131951812;

        public static final int applovin_sdk_key = 2131951823;

        public static final int appsflyerDevKey = 2131951826;

        public static final int appsflyerSDK_adRevenue_Trigger = 2131951827;

        public static final int appsflyerTrigger = 2131951828;

        public static final int bannerAdID = 2131951829;

        public static final int billingIsUseProductDetail = 2131951830;

        public static final int customerServiceEngine = 2131951884;

        public static final int deeplinkHost = 2131951885;

        public static final int deeplinkPathpre = 2131951886;

        public static final int facebookContentProvider = 2131951894;

        public static final int facebook_app_id = 2131951895;

        public static final int facebook_client_token = 2131951896;

        public static final int fb_login_protocol_scheme = 2131951900;

        public static final int firebaseTrigger = 2131951902;

        public static final int interstitalAdID = 2131951911;

        public static final int remote_notification_channel_id = 2131952029;

        public static final int remote_notification_channel_name = 2131952030;

        public static final int rewardedAdID = 2131952031;

        public static final int server_client_id = 2131952043;

        public static final int slotRateTrigger = 2131952046;

        private string() {}
    }
}
