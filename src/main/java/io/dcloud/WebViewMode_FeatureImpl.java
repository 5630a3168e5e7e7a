/*
 * Implements a DCloud feature plugin. Its execute answers the action "test" with a JS-wrapped
 * fixed string and returns null for any other action. init and dispose keep no state and do
 * nothing.
 */
package io.dcloud;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature {
	
	/**
	 * @param pWebViewImpl 当前向js提供Feature的WebviewImpl
	 * @param pActionName js发来的执行jsid
	 * @param pJsArgs	js发来的js参数
	 * 
	 * @return 返回的JsVar，会运行在Html上
	 */
	@Override
	public String execute(IWebview pWebViewImpl, String pActionName,
			String[] pJsArgs) {
		if( "test".equals(pActionName) ){
			return JSUtil.wrapJsVar("xxxxxxxxxx");
		}
		
		return null;
	}

	@Override
	public void init(AbsMgr pFeatureMgr, String pFeatureName) {

	}

	@Override
	public void dispose(String pAppid) {
		
	}

}
