package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class: no WeChat client is installed.
 */
public abstract class BaseReq {
}
