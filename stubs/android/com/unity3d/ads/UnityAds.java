// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here). It never has an ad:
// isReady() is false and show() reports an error to the listener given at initialize.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No ad available.");
    }
}
