/*
 * Drives SDK_IronSource against the ironSource and Cocos2d-x stubs and checks which SDK calls it
 * makes and which script lines it sends to the game, all read from the Android log. Each test
 * resets the static state, builds an activity and then calls the static bridge methods that the
 * script would use. The expected logs show that init must come first before pause, resume and ads
 * take effect.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SDK_IronSourceTest {
	private static final String UNITS = " adUnits=[REWARDED_VIDEO, INTERSTITIAL]";
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void setUp() throws IllegalAccessException {
		// One sandbox serves all tests, so the statics of the bridge and of the ad stand-in carry over.
		for (Class<?> c : new Class<?>[]{SDK_IronSource.class, IronSource.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					// Booleans go back to false and every other non-final static goes to null,
					// which clears IronSource's unit list, listeners and ready flag.
					f.set(null, f.getType() == boolean.class ? (Object) false : null);
				}
			}
		}
		// The activity is built after the reset, so its onCreate hands the new activity to
		// SDK_IronSource.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	private static List<String> log(String tag) {
		// The stubs report through android.util.Log, so ShadowLog's messages for one tag give the
		// order of SDK calls or of script lines.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static List<String> script() {
		return log(Cocos2dxJavascriptJavaBridge.TAG);
	}

	@Test
	public void activityPauseAndResumeReachIronSourceOnlyAfterInit() {
		controller.pause().resume();
		assertEquals(List.of(), log("IronSource"));

		// Init with debug 0 skips the debug calls, so the log holds only init and then the two
		// forwarded hooks, each naming the activity.
		SDK_IronSource.init("key", 0);
		controller.pause().resume();
		assertEquals(List.of("init appKey=key" + UNITS, "onPause " + activity, "onResume " + activity), log("IronSource"));
		assertEquals(List.of(), log("IntegrationHelper"));
	}

	@Test
	public void debugInitTurnsOnChecksAndSecondInitIsIgnored() {
		SDK_IronSource.init("first", 1);
		SDK_IronSource.init("second", 0);
		// Debug level 1 turns adapter debugging on before init and runs the integration check, and
		// the second init leaves no log line.
		assertEquals(List.of("setAdaptersDebug true", "init appKey=first" + UNITS), log("IronSource"));
		assertEquals(List.of("validateIntegration " + activity), log("IntegrationHelper"));
	}

	@Test
	public void rewardedVideoPlaysOnlyOnceAvailable() {
		SDK_IronSource.initRewardVideoAd();
		assertFalse(SDK_IronSource.showRewardVideo());
		assertEquals(List.of(), script());

		SDK_IronSource.init("key", 0);
		// Init makes the stub announce availability at once, and the show runs every listener call
		// synchronously. The rewarded line uses the stub's default placement name because none was
		// passed, and it is quoted as a string parameter.
		assertFalse(SDK_IronSource.showRewardVideo());
		assertEquals(List.of(
				"Global.sdkAgent.onRewardedVideoAvailabilityChanged(true);",
				"Global.sdkAgent.onRewardedVideoAdOpened();",
				"Global.sdkAgent.onRewardedVideoAdStarted();",
				"Global.sdkAgent.onRewardedVideoAdEnded();",
				"Global.sdkAgent.onRewardedVideoAdRewarded(\"placement name: DefaultRewardedVideo\");",
				"Global.sdkAgent.onRewardedVideoAdClosed();"), script());
	}

	@Test
	public void interstitialLoadsShowsAndIsUsedUp() {
		SDK_IronSource.init("key", 0);
		SDK_IronSource.initInterstitialAd();
		assertTrue(SDK_IronSource.loadInterstitial());
		assertTrue(SDK_IronSource.showInterstitial());
		// Loading sets the stub's ready flag and the first show uses it up, so the second show
		// finds nothing ready and sends no script line.
		assertFalse(SDK_IronSource.showInterstitial());
		assertEquals(List.of(
				"Global.sdkAgent.onInterstitialAdReady();",
				"Global.sdkAgent.onInterstitialAdOpened();",
				"Global.sdkAgent.onInterstitialAdShowSucceeded();",
				"Global.sdkAgent.onInterstitialAdClosed();"), script());
	}

	@Test
	public void interstitialLoadBeforeInitFails() {
		SDK_IronSource.initInterstitialAd();
		SDK_IronSource.loadInterstitial();
		// With no interstitial unit, the stub fails the load with ERROR_NOT_INITIATED, and the
		// code reaches the script as a bare number.
		assertEquals(List.of("Global.sdkAgent.onInterstitialAdLoadFailed(" + IronSource.ERROR_NOT_INITIATED + ");"), script());
	}

	@Test
	public void scriptLinesEscapeStringsAndJoinParams() {
		SDK_IronSource sdk = SDK_IronSource.getInstance();
		// Quotes and backslashes each get a backslash, and the whole is wrapped in quotes: a"b\c
		// becomes "a\"b\\c".
		assertEquals("\"a\\\"b\\\\c\"", sdk.toStringParam("a\"b\\c"));
		// Params are joined with commas and no spaces inside Global.sdkAgent.fn(...), and the stub
		// bridge logs the line under its TAG.
		sdk.callJS("fn", new String[]{"true", "5"});
		assertEquals(List.of("Global.sdkAgent.fn(true,5);"), script());
	}
}
