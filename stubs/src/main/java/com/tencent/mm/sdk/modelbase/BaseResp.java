package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base class: no WeChat client is installed.
 * errCode 0 is paid/ok, -2 is cancelled by the user.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
