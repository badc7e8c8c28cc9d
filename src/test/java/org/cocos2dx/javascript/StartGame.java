package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as its host would, then makes the calls that the game's script makes through
 * the engine's bridge. Run it with: mvn -q test -Dtest=StartGame -Dkey=... -Ddebug=1
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void run() {
		// Every log line, including the SDK and script lines, goes to standard output next to the
		// printed return values, in the order a game would make the calls.
		ShadowLog.stream = System.out;
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		// The key defaults to test-app-key and debug to 0. A non-numeric -Ddebug makes parseInt
		// throw and fails the run.
		SDK_IronSource.init(System.getProperty("key", "test-app-key"), Integer.parseInt(System.getProperty("debug", "0")));
		SDK_IronSource.initRewardVideoAd();
		SDK_IronSource.initInterstitialAd();
		System.out.println("loadInterstitial() = " + SDK_IronSource.loadInterstitial());
		System.out.println("showInterstitial() = " + SDK_IronSource.showInterstitial());
		System.out.println("showRewardVideo() = " + SDK_IronSource.showRewardVideo());
		controller.pause().resume();
		System.out.println("DeviceData.getDeviceId() = " + DeviceData.getDeviceId(activity));
	}
}
