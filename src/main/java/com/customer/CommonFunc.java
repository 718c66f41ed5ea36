/*
 * Static helpers for the Unity player on Android: they return device and app facts (a per-device
 * UUID, version name and code, package name, signing hashes, advertising ID, a JSON of SDK flags,
 * a launch scene) and start a share intent. Most getters take the application context of
 * UnityPlayer.currentActivity, return null when there is no activity, and catch and log exceptions
 * through logDebug. Unique ID, version and build are cached in static volatile fields once a
 * lookup succeeds; a failed lookup leaves the field unset, so the next call tries again. The
 * unique ID can fall back to the advertising ID, so that fallback only applies after
 * fetchAdvertisingId (reached through getIdfa) has stored one.
 */
package com.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.customer.advertisementSys.NativeAdvertisementSystem;
import com.customer.appsflyerService.NativeAppsflyer;
import com.customer.base.AppSigning;
import com.customer.customerService_aihelp.NativeAIhelp;
import com.customer.firebaseService.NativeFirebase;
import com.customer.rate.NativeRate;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.safedk.android.utils.Logger;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public enum CommonFunc {
    INSTANCE;
    /**
     * Stays null until initUniqueId accepts a source id, so getUniqueId keeps retrying on every
     * call until then.
     */
    private static volatile String _uniqueId = null;
    private static volatile String _cliVersion = null;
    /**
     * 1 is the "not loaded" marker tested by getClientBuild; a real versionCode of 1 cannot be
     * told apart from it, so it is looked up again on each call and logged as null.
     */
    private static volatile int _cliBuild = 1;
    private static String androidId = null;
    /**
     * Written only by fetchAdvertisingId; read by initUniqueId as a fallback and returned by
     * getIdfa.
     */
    public static String adid = null;//GAID Advertiment ID
    /**
     * The initial true is replaced by false on the first call to logDebug or isDebug.
     */
    public static boolean bDebug = true;
    public static boolean init = false;
    private static String TAG = "TG_CommonFunc";

    /**
     * Uses ANDROID_ID, or the cached advertising ID when ANDROID_ID is null or empty, and turns it
     * into a name-based UUID; a missing source, or one made of a single repeated character,
     * returns early and leaves _uniqueId as it was.
     */
    private static void initUniqueId(Context context) {
        try {
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (androidId == null || androidId.equals("")) {
                    if (CommonFunc.adid != null && !CommonFunc.adid.equals("")) {
                        // Taking this fallback also overwrites the androidId field with the
                        // advertising ID.
                        if (isDistinct(CommonFunc.adid))
                            androidId = CommonFunc.adid;
                        else
                            return;
                    } else {
                        return;
                    }
                } else {
                    if (!isDistinct(androidId))
                        return;
                }

                // nameUUIDFromBytes gives a type 3 (MD5-based) UUID, so the same source id always
                // yields the same 36-character string across calls and reinstalls that keep that
                // id.
                _uniqueId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            } else {
                logDebug(TAG, "TM_rU53tmotEX context is null");
            }
        } catch (Exception e) {
            logDebug(TAG, "TM_rU53tmotEX ex:" + e);
        }
    }

    private static void loadClientVersion(Context context) {
        try {
            if (context != null) {
                _cliVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } else {
                logDebug(TAG, "TM_gVRGmojALt context is null");
            }
        } catch (Exception e) {
            logDebug(TAG, "TM_gVRGmojALt ex:" + e);
        }
    }

    private static void loadClientBuild(Context context) {
        try {
            if (context != null) {
                // On failure the field keeps its previous value, normally the marker 1.
                _cliBuild = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } else {
                logDebug(TAG, "TM_mI2CIOtoPc context is null");
            }
        } catch (Exception e) {
            logDebug(TAG, "TM_mI2CIOtoPc ex:" + e);
        }
    }

    /**
     * Only NameNotFoundException is caught; if the app has no meta-data bundle or the key is
     * absent, the chained calls throw NullPointerException to the caller.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first call, whichever tag it carries, sets init and forces bDebug to false, always
     * logging that one line; later messages are written only if bDebug is set true again
     * afterwards.
     */
    public static void logDebug(String _TAG, String _content) {
        if (!init) {
            init = true;
            bDebug = false;
            Log.d(_TAG, "TM_uKEEVdCEqU bDebug:" + bDebug);

        }
        if (bDebug) {
            Log.d(_TAG, _content);
        }
    }

    /**
     * Shares the init flag with logDebug, so whichever of the two runs first does the switch and
     * the other skips it.
     */
    public static boolean isDebug() {
        if (!init) {
            init = true;
            bDebug = false;
            Log.d(TAG, "TM_dgBwUAuHFm bDebug:" + bDebug);
        }
        return bDebug;
    }

    public static boolean isNotDebug() {
        return !isDebug();
    }

    // True if the string is non-empty and not made of a single repeated character
    private static boolean isDistinct(String _anroindId) {
        boolean ret = false;
        if (_anroindId == null) {
            return false;
        }
        char[] arr = _anroindId.toCharArray();

        int len = arr.length;
        if (len <= 0) return false;

        char base = arr[0];

        // Compares every later character with the first: "aaaa" returns false, "aaab" returns
        // true, and a one-character string returns false because the loop never runs.
        for (int i = 1; i < len; i++)
            if (arr[i] != base) {
                ret = true;
                break;
            }
        return ret;
    }

    /**
     * Lazily computes and caches the UUID; with no current activity, or a rejected source id, it
     * returns null and tries again on the next call.
     */
    public static String getUniqueId() {
        if (_uniqueId == null) {
            try {
                Context context = null;
                if (UnityPlayer.currentActivity != null) {
                    context = UnityPlayer.currentActivity.getApplicationContext();
                }

                if (context != null) {
                    initUniqueId(context);
                }
            } catch (Exception e) {
                logDebug(TAG, "getUniqueID ex=" + e);
                _uniqueId = null;
            }
        }

        if (_uniqueId == null) {
            logDebug(TAG, "getUniqueID null");
        } else {
            logDebug(TAG, "getUniqueID :" + _uniqueId);
        }

        return _uniqueId;
    }

    public static String getClientVersion() {
        if (_cliVersion == null) {
            try {
                Context context = null;

                if (UnityPlayer.currentActivity != null) {
                    context = UnityPlayer.currentActivity.getApplicationContext();
                }

                if (context != null) {
                    loadClientVersion(context);
                }
            } catch (Exception e) {
                logDebug(TAG, "GetClientVersion ex=" + e);
                _cliVersion = null;
            }
        }

        if (_cliVersion == null) {
            logDebug(TAG, "GetClientVersion null");
        } else {
            logDebug(TAG, "GetClientVersion :" + _cliVersion);
        }

        return _cliVersion;
    }

    public static int getClientBuild() {
        // Loads only while the marker 1 is still stored; any other value is returned from the
        // cache.
        if (_cliBuild == 1) {
            try {
                Context context = null;
                if (UnityPlayer.currentActivity != null) {
                    context = UnityPlayer.currentActivity.getApplicationContext();
                }

                if (context != null) {
                    loadClientBuild(context);
                }
            } catch (Exception e) {
                logDebug(TAG, "TM_mI2CIOtoPc ex=" + e);
                _cliBuild = 1;
            }
        }

        if (_cliBuild == 1) {
            logDebug(TAG, "TM_mI2CIOtoPc null");
        } else {
            logDebug(TAG, "TM_mI2CIOtoPc :" + _cliBuild);
        }

        return _cliBuild;
    }

    /**
     * Parses the call string, builds a UnityMessage addressed by its "gameobject" and "method"
     * values, carries "meg" across under the same key, and sends it.
     */
    public static void testCall(String unityCall) {
        logDebug(TAG, "_TAG_test(" + unityCall + ")");

        UnityParams args = UnityParams.parse(unityCall);
        UnityMessage message = new UnityMessage(args.getString("gameobject"), args.getString("method"));
        message.put("meg", args.getString("meg"));
        message.send();
    }

    /**
     * Returns null when there is no current activity or AppSigning throws; getMd5 and getSha256
     * follow the same pattern.
     */
    public static String getSha1() {
        String ret = null;
        try {
            Context context = null;
            if (UnityPlayer.currentActivity != null) {
                context = UnityPlayer.currentActivity.getApplicationContext();
            }
            if (context != null) {
                ret = AppSigning.getSha1(context);
            }
        } catch (Exception e) {
            logDebug(TAG, "GetSha1 ex=" + e);
        }
        return ret;
    }

    public static String getMd5() {
        String ret = null;
        try {
            Context context = null;
            if (UnityPlayer.currentActivity != null) {
                context = UnityPlayer.currentActivity.getApplicationContext();
            }
            if (context != null) {
                ret = AppSigning.getMd5(context);
            }
        } catch (Exception e) {
            logDebug(TAG, "GetMD5 ex=" + e);
        }
        return ret;
    }

    public static String getSha256() {
        String ret = null;
        try {
            Context context = null;
            if (UnityPlayer.currentActivity != null) {
                context = UnityPlayer.currentActivity.getApplicationContext();
            }
            if (context != null) {
                ret = AppSigning.getSha256(context);
            }
        } catch (Exception e) {
            logDebug(TAG, "GetSHA256 ex=" + e);
        }
        return ret;
    }

    /**
     * Returns the application package name, or null without a current activity.
     */
    public static String getPackageName() {
        String ret = null;
        try {
            Context context = null;
            if (UnityPlayer.currentActivity != null) {
                context = UnityPlayer.currentActivity.getApplicationContext();
            }
            if (context != null) {
                ret = context.getPackageName();
            }
        } catch (Exception e) {
            logDebug(TAG, "GetPackageName ex=" + e);
        }
        return ret;
    }

    /**
     * Produces one "1"/"0" string per SDK, e.g.
     * {"MAXState":"1","appsflyerState":"0","aihelpState":"0","firebaseState":"1","appRatingState":"0"};
     * the values are strings, not JSON booleans.
     */
    public static String getSdkList() {
        logDebug(TAG, "_TAG_GetSDKList");

        // getAdvertiseSysType must not return null here.
        boolean isMaxEnable = NativeAdvertisementSystem.getAdvertiseSysType().equals("MAX");
        boolean isAppsflyerEnable = NativeAppsflyer.getIsUseAppsflyer();
        boolean isAIHelpEnable = NativeAIhelp.getIsUseAihelp();
        boolean isFirebaseEnable = NativeFirebase.isUseFirebaseCheck();
        boolean isRatingEnable = NativeRate.isRatingEnabled();

        String strMax = isMaxEnable ? "1" : "0";
        String strAppsflyer = isAppsflyerEnable ? "1" : "0";
        String strAIHelp = isAIHelpEnable ? "1" : "0";
        String strFirebase = isFirebaseEnable ? "1" : "0";
        String strRate = isRatingEnable ? "1" : "0";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MAXState", strMax);
            jsonObject.put("appsflyerState", strAppsflyer);
            jsonObject.put("aihelpState", strAIHelp);
            jsonObject.put("firebaseState", strFirebase);
            jsonObject.put("appRatingState", strRate);

            String ret = jsonObject.toString();
            logDebug(TAG, "_TAG_GetSDKList::" + ret);
            return ret;
        } catch (JSONException e) {
            // Callers receive the literal "fail" instead of JSON when building the object throws.
            return "fail";
        }
    }

    public static String getIdfa() {
        logDebug(TAG, "_TAG_GetIDFA");

        // Fetches only while adid is null, so a found ID is reused; a failed fetch leaves it null
        // and the next call retries, while the caller gets "" instead of null.
        if (adid == null) {
            try {
                fetchAdvertisingId();
            } catch (Exception e) {
                logDebug(TAG, "TM_lJAEWXtldY error");
                e.printStackTrace();
            }
        }

        return adid == null ? "" : adid;
    }

    public static String getCrcKey() {
        logDebug(TAG, "_TAG_GetCRC_key");
        // Resolves the CRC_key string resource through the current activity.
        return UnityPlayer.currentActivity.getString(R.string.CRC_key);
    }

    /**
     * getAdvertisingIdInfo blocks on Google Play services and throws IllegalStateException when
     * run on the main thread; the four listed exceptions are only logged and leave adid unchanged,
     * while any other exception propagates through the throws clause.
     */
    public static void fetchAdvertisingId() throws Exception {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityReflection.getActivity().getApplicationContext());
        } catch (IOException e) {
            logDebug("TEST", "getGAID IOException");
        } catch (IllegalStateException illegalStateException) {
            logDebug("TEST", "getGAID IllegalStateException");
        } catch (GooglePlayServicesNotAvailableException googlePlayServicesNotAvailableException) {
            logDebug("TEST", "getGAID GooglePlayServicesNotAvailableException");
        } catch (GooglePlayServicesRepairableException googlePlayServicesRepairableException) {
            logDebug("TEST", "getGAID GooglePlayServicesRepairableException");
        }

        if (adInfo != null) {
            adid = adInfo.getId();
            logDebug("TEST", "getGAID adInfo != null,gaid:" + adid);
        } else {
            logDebug("TEST", "getGAID adInfo == null");
        }
    }

    /**
     * Looks for a "sceneKey" extra on the activity's launch intent and returns its value as a
     * string, or null when there are no extras or no such key.
     */
    public static String getDisScene() {
        logDebug(TAG, "_TAG_NativeGetDisSence");
        Activity activity = UnityPlayer.currentActivity;
        if (activity.getIntent().getExtras() != null) {
            for (String key : activity.getIntent().getExtras().keySet()) {
                Object value = activity.getIntent().getExtras().get(key);
                // Logs every extra through Log.d directly, so this output ignores bDebug.
                Log.d(TAG, "Key: " + key + " Value: " + value);
                if (key.equals("sceneKey")) {
                    // Removing the extra makes the scene one-shot: a later call on the same intent
                    // returns null.
                    activity.getIntent().removeExtra(key);
                    return value.toString();
                }
            }
        }
        return null;
    }

    /**
     * Share utility.
     *
     */
    public static void nativeShare(String unityCall) {
        // Reads "message" from the parsed call and offers it as plain text through an ACTION_SEND
        // chooser-less intent.
        logDebug(TAG, "_TAG_nativeShare(" + unityCall + ")");
        UnityParams args = UnityParams.parse(unityCall);
        String message = args.getString("message");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivitySafe(UnityReflection.getActivity(), shareIntent);
    }

    // SafeDK-instrumented startActivity wrapper
    public static void startActivitySafe(Activity activity, Intent intent) {
        // The log line runs before the null check, so it is written even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }
}
