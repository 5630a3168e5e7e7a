// Stand-in for the Thinkive account plugin's PluginCallback (stubs/): the plugin's success and failure answers.
package com.thinkive.mobile.account.base;

public interface PluginCallback {
	void onSuccess();

	void onFair();
}
