package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's payment response: no WeChat client is installed, so the stand-in
 * only ever makes the user-cancel response (errCode -2).
 */
public class PayResp extends BaseResp {
}
