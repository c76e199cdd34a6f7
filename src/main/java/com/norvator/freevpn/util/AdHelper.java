/*
 * Process-wide static slots; each is null until a load callback, such as the one in
 * Ads.loadOpenApp, fills it.
 */
package com.norvator.freevpn.util;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Ads loaded ahead of the screens that show them. */
public class AdHelper {
    public static InterstitialAd connectedAd;
    public static AppOpenAd adOpenApp;
}
