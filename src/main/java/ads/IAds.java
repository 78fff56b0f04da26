/*
 * AdManager calls these for offerwall credits, earned rewards, native interstitials opening and
 * closing, and the list ad's '*'-separated text and icon path.
 */
package ads;

/** What AdManager reports back to the activity, which passes it on to the game. */
public interface IAds {

    void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void videoRewarded();

    void videoRewardedInterstitial();

    void nativeInterstitialClose();

    void nativeInterstitialOpen();

    void sendNativeAdContent(String data);

    void openRewardPanel();
}
