/*
 * Calls each hook's super method first and only then reaches the SDK_IronSource singleton, so the
 * singleton holds this activity before any pause, resume or ad call reaches it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's launcher. It hands itself to SDK_IronSource and forwards its pause and resume.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK_IronSource.getInstance().setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDK_IronSource.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK_IronSource.getInstance().onResume();
	}
}
