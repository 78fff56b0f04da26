/*
 * Adds only the two-argument constructor that layout inflation needs, so a second interstitial can
 * be declared as its own view class.
 */
package ads;

import android.content.Context;
import android.util.AttributeSet;

/** The native full-screen interstitial view under the name its helper uses. */
public class AdMobNativeFullScreenInterstitial2 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
