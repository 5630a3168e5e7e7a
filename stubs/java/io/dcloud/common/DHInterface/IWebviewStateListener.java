// Stand-in for the DCloud HTML5+ SDK's IWebviewStateListener (stubs/): hears a webview become ready, start and finish loading.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
	int ON_WEBVIEW_READY = -1;
	int ON_PAGE_STARTED = 0;
	int ON_PAGE_FINISHED = 1;

	/** pArgs is the IWebview the event is about. */
	Object onCallBack(int pType, Object pArgs);
}
