/*
 * Offers static calls that start the in-app review prompt on the current Unity activity and report
 * whether rating is switched on by a string resource.
 */
package com.customer.rate;

import android.app.Activity;

import com.customer.CommonFunc;
import com.customer.UnityReflection;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

public enum NativeRate {
    INSTANCE;

    public static boolean bDebug = true;
    private static String TAG = "TG_NativeRate";
    /**
     * Read once when the enum is first loaded, so UnityPlayer.currentActivity must already be set
     * by then. Only the exact text "true" turns rating on.
     */
    public static final boolean isUseRating = UnityPlayer.currentActivity.getString(R.string.slotRateTrigger).equals("true");

    public static boolean popRate(){
        CommonFunc.logDebug(TAG, "_TAG_PopRate");
        SlotRating slotRating = new SlotRating(getActivity());
        slotRating.requestReview();
        // Returns true once the request has started, whether or not a review is ever shown.
        return true;
    }
    public static boolean isRatingEnabled(){
        boolean bResult = false;
        if(isUseRating) {
            CommonFunc.logDebug(TAG, "_TAG_GetIsUseRating()");
            bResult = true;
        }
        return bResult;
    }
    public static Activity getActivity() { return UnityReflection.getUnityActivity(); }
}
