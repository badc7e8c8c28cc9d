package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ironSource SDK's integration check: it only logs that it was asked.
 */
public class IntegrationHelper {

	/**
	 * Only logs here, while the real check inspects the app's SDK setup.
	 */
	public static void validateIntegration(Activity activity) {
		Log.i("IntegrationHelper", "validateIntegration " + activity);
	}
}
