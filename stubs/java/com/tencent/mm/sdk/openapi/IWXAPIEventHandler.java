// Stand-in for the WeChat SDK's IWXAPIEventHandler (stubs/): the app's entry activity that receives WeChat's results.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
