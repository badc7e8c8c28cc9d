package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge, which is not rebuilt here. There is no script
 * engine, so each script that it is given goes to the Android log under this class's name.
 */
public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "Cocos2dxJavascriptJavaBridge";

	public static void evalString(String script) {
		Log.i(TAG, script);
	}
}
