// Stand-in for the AdColony SDK's filled ad: show() opens it, rewards the viewer and closes it.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Here every callback runs at once inside show, not as an ad plays.
     */
    public void show() {
        listener.onOpened(this);
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward());
        }
        listener.onClosed(this);
    }
}
