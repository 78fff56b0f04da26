// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here).
package com.google.android.gms.ads.rewarded;

/**
 * Has no amount or type, unlike the real reward item.
 */
public interface RewardItem {
}
