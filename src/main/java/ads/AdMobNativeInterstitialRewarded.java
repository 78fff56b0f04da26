/*
 * Adds only the two-argument constructor that layout inflation needs, so the rewarded interstitial
 * can be declared as its own view class.
 */
package ads;

import android.content.Context;
import android.util.AttributeSet;

/** The native full-screen interstitial view under the name its helper uses. */
public class AdMobNativeInterstitialRewarded extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeInterstitialRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
