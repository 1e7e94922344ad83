package com.quavedor.util;

/**
 * The SDK's settings, filled by SDKEntry.initSdk from the device, the app and assets/sdk_config.properties.
 */
public class SDKSettings {
    public static final String SDK_VERSION = "1.0.0";

    /** Address of the SDK's account and pay server, read from the config; ends with a slash. */
    public static String serverUrl = "";
    /** Key that signs the request parameters, read from the config. */
    public static String appKey = "";

    public static String gameId = "";
    public static String channelId = "";
    public static String package_code = "";
    public static String imei = "";
    public static String model = "";
    public static String system = "";
    public static String version = "";

    public static String uid = "";
    public static String token = "";

    public static String lb_title = "";
    public static String lb_content = "";

    public static String firstColor = "#9E9E9E";
    public static String secondColor = "#1E88E5";

    public static boolean isShowEmail;
    public static boolean isShowUserPro;
    public static boolean isShowKF;
    public static boolean isShowLogo;
}
