/*
 * Runs only the base activity setup; it sets no layout or views.
 */
package im.csq.app;

import android.os.Bundle;

import im.csq.app.app.BaseActivity;

public class Act_webviewMode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
