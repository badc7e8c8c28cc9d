package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here. It plays an
 * ad network with a test ad in stock for each unit given to init: no network, nothing is shown,
 * and the listeners hear at once what a real ad would make them hear.
 */
public class IronSource {
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

	public static final int ERROR_NOT_INITIATED = 1;
	public static final int ERROR_NO_ADS_TO_SHOW = 2;
	private static final String TAG = "IronSource";

	private static List<AD_UNIT> sUnits;
	private static RewardedVideoListener sRewardedVideoListener;
	private static InterstitialListener sInterstitialListener;
	private static boolean sInterstitialReady;

	/**
	 * The real SDK initializes over the network and reports back later, but this stub only records
	 * the units and calls a set rewarded listener at once.
	 */
	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		sUnits = Arrays.asList(adUnits);
		Log.i(TAG, "init appKey=" + appKey + " adUnits=" + sUnits);
		announceRewardedVideo();
	}

	public static void setAdaptersDebug(boolean enabled) {
		Log.i(TAG, "setAdaptersDebug " + enabled);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		sRewardedVideoListener = listener;
		announceRewardedVideo();
	}

	public static void showRewardedVideo(String placementName) {
		if (!hasUnit(AD_UNIT.REWARDED_VIDEO)) {
			sRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No rewarded video to show"));
			return;
		}
		sRewardedVideoListener.onRewardedVideoAdOpened();
		sRewardedVideoListener.onRewardedVideoAdStarted();
		sRewardedVideoListener.onRewardedVideoAdEnded();
		sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName == null ? "DefaultRewardedVideo" : placementName));
		sRewardedVideoListener.onRewardedVideoAdClosed();
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		sInterstitialListener = listener;
	}

	public static boolean isInterstitialPlacementCapped(String placementName) {
		// Always false in this stub, while the real SDK reports whether the placement has reached
		// its capping limit.
		return false;
	}

	public static void loadInterstitial() {
		if (!hasUnit(AD_UNIT.INTERSTITIAL)) {
			sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NOT_INITIATED, "Interstitial not initiated"));
			return;
		}
		sInterstitialReady = true;
		sInterstitialListener.onInterstitialAdReady();
	}

	public static boolean isInterstitialReady() {
		return sInterstitialReady;
	}

	public static void showInterstitial(String placementName) {
		if (!sInterstitialReady) {
			sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No interstitial to show"));
			return;
		}
		sInterstitialReady = false;
		sInterstitialListener.onInterstitialAdOpened();
		sInterstitialListener.onInterstitialAdShowSucceeded();
		sInterstitialListener.onInterstitialAdClosed();
	}

	private static boolean hasUnit(AD_UNIT unit) {
		return sUnits != null && sUnits.contains(unit);
	}

	// The rewarded video in stock becomes available once both its unit and its listener are set.
	private static void announceRewardedVideo() {
		if (sRewardedVideoListener != null && hasUnit(AD_UNIT.REWARDED_VIDEO)) {
			sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
		}
	}
}
