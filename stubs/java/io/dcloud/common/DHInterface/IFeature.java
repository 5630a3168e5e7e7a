// Stand-in for the DCloud HTML5+ SDK's IFeature (stubs/): a native extension the page's JS can call.
package io.dcloud.common.DHInterface;

public interface IFeature {
	String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs);

	void init(AbsMgr pFeatureMgr, String pFeatureName);

	void dispose(String pAppid);
}
