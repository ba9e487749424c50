// Stand-in for the AdMob SDK's AdSize (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
