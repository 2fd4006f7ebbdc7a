/* Stand-in for the WeChat SDK (not available here): the base of requests sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
