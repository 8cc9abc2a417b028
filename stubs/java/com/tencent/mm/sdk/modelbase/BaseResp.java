// Stands in for com.tencent.mm.sdk.modelbase.BaseResp (WeChat SDK): the answer WeChat gives to a
// request; errCode 0 is success, -2 cancelled, -4 denied.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
}
