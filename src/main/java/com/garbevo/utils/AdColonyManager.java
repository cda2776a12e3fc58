/*
 * Wraps the AdColony SDK behind one process-wide instance and reports ad events to the JavaScript
 * engine. create builds the instance once, which configures the SDK and registers the listeners;
 * until then requestAd and showAd do nothing. A filled request stores the interstitial in _ad and
 * tells the script an ad is available, and an unfilled one tells it none is. showAd plays the
 * stored ad only when one is held. Opening it clears _ad and requests the next one, and a reward
 * calls the script's onComplete.
 */
package com.garbevo.utils;

import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdColonyManager {
    private static AdColonyManager gManager = null;
    private Cocos2dxActivity _activity = null;
    /**
     * The filled interstitial that show plays. It is null before the first fill, and again from
     * the moment an ad opens until the next fill.
     */
    private AdColonyInterstitial _ad = null;
    /**
     * Built once in configure and passed to every request, so each fill and miss reaches the same
     * callbacks.
     */
    private AdColonyInterstitialListener _listener = null;

    public static void create(Cocos2dxActivity activity){
        if(gManager==null){
            gManager = new AdColonyManager(activity);
        }
    }
    public static void showAd(){
        if(gManager!=null){
            gManager.show();
        }
    }
    public static void requestAd(){
        if(gManager!=null){
            gManager.request();
        }
    }

    public AdColonyManager(Cocos2dxActivity activity) {
        _activity = activity;
        configure();
    }

    /**
     * The reward listener is registered with the SDK as a whole, apart from the interstitial
     * listener that is passed with each request.
     */
    private void configure() {
        AdColony.configure( _activity, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID" );
        _listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                _ad = ad;
                // The script call is posted to the GL thread, where the engine evaluates
                // JavaScript; every other evalString call here is posted the same way.
                _activity.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdColony.getInstance().setIsAvailable(true);");
                    }
                });
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.w("AdColony", "zone:"+zone.getZoneID());
                _activity.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdColony.getInstance().setIsAvailable(false);");
                    }
                });
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.w("AdColony", "onOpened");
                // An opened ad is spent, so it is dropped and the next ad is requested at once.
                // When that request fills, _ad is set again.
                _ad = null;
                request();
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                Log.w("AdColony", "onClicked");
            }

            @Override
            public void onClosed(AdColonyInterstitial ad)
            {
                Log.w("AdColony", "onClosed");
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad)
            {
                Log.w("AdColony", "onLeftApplication");
            }

        };

        AdColonyRewardListener rewardListener = new AdColonyRewardListener()
        {
            @Override
            public void onReward(AdColonyReward reward)
            {
                Log.w("AdColony", "onReward!");
                _activity.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdColony.getInstance().onComplete();");
                    }
                });
            }
        };

        AdColony.setRewardListener( rewardListener );
    }

    private void request(){
        AdColony.requestInterstitial( "YOUR_ADCOLONY_ZONE_ID", _listener);
    }

    private void show(){
        if(_ad!=null){
            _ad.show();
        }
    }
}
