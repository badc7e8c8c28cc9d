/*
 * Bridges the IronSource ad SDK to the game's JavaScript layer through one lazily created
 * instance. Static entry points called from JS forward to that instance: init starts the SDK for
 * rewarded video and interstitial units, the two init*Ad methods register listeners, and the show
 * and load methods act on the created ad objects. Each SDK callback becomes a call such as
 * Global.sdkAgent.onInterstitialAdReady() evaluated on the GL thread by callJS. setContext must
 * supply the Activity before init or the ad setup methods, which all hand mContext to the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDK_IronSource {

	/**
	 * Activity handed to the SDK and to both ad objects; null until setContext is called.
	 */
	private Activity mContext;
	/**
	 * Guards against starting the SDK twice and keeps onPause and onResume from reaching the SDK
	 * before it has started.
	 */
	private boolean mInited = false;
	private static SDK_IronSource mInstance;

	public static SDK_IronSource getInstance() {
		if (mInstance == null) {
			mInstance = new SDK_IronSource();
		}
		return mInstance;
	}

	public static void init(String key, int debug) {
		getInstance()._init(key, debug);
	}

	public static void initRewardVideoAd() {
		getInstance()._initRewardVideoAd();
	}

	public static void initInterstitialAd() {
		getInstance()._initInterstitialAd();
	}

	/**
	 * 初始化IronSource
	 * @param debug 非0开启debug，0关闭debug
	 */
	private void _init(String key, int debug) {
		// The flag is set before the SDK call, so a second init is ignored even with a different
		// key or debug flag.
		if (mInited) {
			return;
		}
		mInited = true;
		if (debug != 0) {
			IronSource.setAdaptersDebug(true);
			IntegrationHelper.validateIntegration(mContext);
		}
		IronSource.init(mContext, key, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
	}

	private void _initRewardVideoAd() {
		// Creating the ad object once keeps a single listener registered with the SDK.
		if (mRewardVideoAd != null) {
			return;
		}
		mRewardVideoAd = new RewardVideoAd();
		mRewardVideoAd.init(mContext);
	}

	private void _initInterstitialAd() {
		if (mInterstitialAd != null) {
			return;
		}
		mInterstitialAd = new InterstitialAd();
		mInterstitialAd.init(mContext);
	}

	public void setContext(Activity context) {
		mContext = context;
	}

	public void onPause() {
		if (!mInited) {
			return;
		}
		IronSource.onPause(mContext);
	}

	public void onResume() {
		if (!mInited) {
			return;
		}
		IronSource.onResume(mContext);
	}

	//Reward Video Ad
	private RewardVideoAd mRewardVideoAd;
	/**
	 * Non-static inner class so its listener can reach the outer callJS and toStringParam.
	 */
	class RewardVideoAd {

		private Activity mContext;
		private String TAG = "RewardVideoAdActivity";
		private boolean mInited = false;
		/**
		 * Holds the SDK's latest availability report; show does nothing until a callback has set
		 * it to true.
		 */
		private boolean mAvail = false;

		public void init(Activity context) {
			if (mInited) {
				return;
			}
			mInited = true;
			mContext = context;
			IronSource.setRewardedVideoListener(new RewardedVideoListener() {

				public void onRewardedVideoAdOpened() {
					Log.i(TAG, "---onRewardedVideoAdOpened");
					callJS("onRewardedVideoAdOpened");
				}

				public void onRewardedVideoAdClosed() {
					Log.i(TAG, "---onRewardedVideoAdClosed");
					callJS("onRewardedVideoAdClosed");
				}

				public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
					mAvail = isAvailable;
					Log.i(TAG, "---onRewardedVideoAvailabilityChanged " + isAvailable);
                    // The boolean is passed as a bare JS literal, producing
                    // Global.sdkAgent.onRewardedVideoAvailabilityChanged(true); for example.
                    callJS("onRewardedVideoAvailabilityChanged", new String[]{isAvailable ? "true" : "false"});
				}

				public void onRewardedVideoAdStarted() {
					Log.i(TAG, "---onRewardedVideoAdStarted");
					callJS("onRewardedVideoAdStarted");
				}

				public void onRewardedVideoAdEnded() {
					Log.i(TAG, "---onRewardedVideoAdEnded");
					callJS("onRewardedVideoAdEnded");
				}

				public void onRewardedVideoAdRewarded(Placement placement) {
					String placementStr = placement.toString();
					Log.i(TAG, "---onRewardedVideoAdRewarded " + placementStr);
					// The placement text is wrapped as a quoted JS string so quotes or backslashes
					// inside it cannot break the generated call.
					callJS("onRewardedVideoAdRewarded", new String[]{toStringParam(placementStr)});
				}

				@Override
				public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
					Log.i(TAG, "---onRewardedVideoAdShowFailed" + ironSourceError.toString());
					// Only the numeric error code reaches JS, as a bare number; the full error
					// text is only logged.
					callJS("onRewardedVideoAdShowFailed", new String[]{String.valueOf(ironSourceError.getErrorCode())});
				}

				public void onRewardedVideoAdClicked(Placement placement) {
					String placementStr = placement.toString();
					Log.i(TAG, "---onRewardedVideoAdClicked" + placementStr);
					callJS("onRewardedVideoAdClicked", new String[]{toStringParam(placementStr)});
				}

			});
		}

		public boolean show() {
			if (_getEnable()) {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again on the UI thread because availability may have changed
						// between posting the task and running it.
						if (_getEnable()) {
							IronSource.showRewardedVideo(null);
						}
					}
				});
			}
			return false;
		}

		private boolean _getEnable() {
			return mInited && mAvail;
		}

	}

	//========= showRewardVideo
	public static boolean showRewardVideo() {
		// mRewardVideoAd stays null until initRewardVideoAd has run, so that call must come first.
		return getInstance().mRewardVideoAd.show();
	}

	//Interstitial Ad
	private InterstitialAd mInterstitialAd;
	class InterstitialAd {
		private Activity mContext;
		private String TAG = "InterstitialAdActivity";
		private boolean mInited = false;

		public void init(Activity context) {
			if (mInited) {
				return;
			}
			mInited = true;
			mContext = context;
			IronSource.setInterstitialListener(new InterstitialListener() {
				//当有可用的插页式广告时调用。
				@Override
				public void onInterstitialAdReady() {
					Log.i(TAG, "---onInterstitialAdReady");
					callJS("onInterstitialAdReady");
				}

				//当插页式广告请求失败时调用。IronSourceError参数包含有关故障的信息。
				@Override
				public void onInterstitialAdLoadFailed(IronSourceError err) {
					Log.i(TAG, "---onInterstitialAdLoadFailed" + err.toString());
					callJS("onInterstitialAdLoadFailed", new String[]{String.valueOf(err.getErrorCode())});
				}

				//插页式广告在用户屏幕上打开后调用。
				@Override
				public void onInterstitialAdOpened() {
					Log.i(TAG, "---onInterstitialAdOpened");
					callJS("onInterstitialAdOpened");
				}

				//当插页式广告已被关闭时调用。
				@Override
				public void onInterstitialAdClosed() {
					Log.i(TAG, "---onInterstitialAdClosed");
					callJS("onInterstitialAdClosed");
				}

				//插页式广告显示成功时调用。
				@Override
				public void onInterstitialAdShowSucceeded() {
					Log.i(TAG, "---onInterstitialAdShowSucceeded");
					callJS("onInterstitialAdShowSucceeded");
				}

				//当显示广告失败时调用。IronSourceError参数包含有关故障的信息。
				@Override
				public void onInterstitialAdShowFailed(IronSourceError err) {
					Log.i(TAG, "---onInterstitialAdShowFailed" + err.toString());
					callJS("onInterstitialAdShowFailed", new String[]{String.valueOf(err.getErrorCode())});
				}

				//插页式广告被点击时调用。
				@Override
				public void onInterstitialAdClicked() {
					Log.i(TAG, "---onInterstitialAdClicked");
					callJS("onInterstitialAdClicked");
				}
			});
		}

		public boolean load() {
			boolean result = false;
			if (_getEnable()) {
				// A null placement name asks about the default placement; loading is skipped when
				// it is capped, and the return value tells JS whether a load was requested.
				if (!IronSource.isInterstitialPlacementCapped(null)) {
					IronSource.loadInterstitial();
					result = true;
				}
			}
			return result;
		}

		public boolean show() {
			boolean result = false;
			if (_getEnable()) {
				// A true result means the show was posted to the UI thread, not that the ad
				// appeared; that outcome arrives later through onInterstitialAdShowSucceeded or
				// onInterstitialAdShowFailed.
				if (IronSource.isInterstitialReady()) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							IronSource.showInterstitial(null);
						}
					});
					result = true;
				}
			}
			return result;
		}

		private boolean _getEnable() {
			return mInited;
		}

	}

	//========= 显示插页广告
	public static boolean showInterstitial() {
		// Both interstitial entry points need initInterstitialAd to have created mInterstitialAd
		// first.
		return getInstance().mInterstitialAd.show();
	}

	//========= 加载插页广告
	public static boolean loadInterstitial() {
			return getInstance().mInterstitialAd.load();
	}

	//转成JS字符串字面量，转义反斜杠和双引号
	protected String toStringParam(String param) {
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled; for example a"b becomes "a\"b".
		return "\"" + param.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	protected void callJS(String fn_name) {
		callJS(fn_name, null);
	}

	protected void callJS(String fn_name, String[] params) {
		String args = "";
		// Parameters are inserted verbatim and joined by commas, so callers pass ready-made JS
		// literals: {"3", "\"x\""} yields (3,"x").
		if (params != null && params.length > 0) {
			int length = params.length;
			for (int i = 0; i < length; ++i) {
				args += params[i];
				if (i < length - 1) {
					args += ",";
				}
			}
		}

		String jsCmd = "Global.sdkAgent." + fn_name + "("+args+");";
		// The command is queued onto the engine's GL thread, where JS evaluation takes place,
		// rather than evaluated on the calling thread.
		Cocos2dxHelper.runOnGLThread(new MyJSRunnable(jsCmd));
	}

	class MyJSRunnable implements Runnable {

		public MyJSRunnable(String cmd) {
			mJsCode = cmd;
		}

		public void run() {
			if (mJsCode == null) {
				return;
			}
			Cocos2dxJavascriptJavaBridge.evalString(mJsCode);
		}

		public String mJsCode;
	}

}
