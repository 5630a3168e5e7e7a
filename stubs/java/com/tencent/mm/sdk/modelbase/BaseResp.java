// Stand-in for the WeChat SDK's BaseResp (stubs/): the result WeChat hands back for a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public BaseResp(int errCode) {
		this.errCode = errCode;
	}
}
