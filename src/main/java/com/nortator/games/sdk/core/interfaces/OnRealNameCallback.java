/*
 * Callback that receives a RealNameInfo through its single method.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

/**
 * 实名信息回调
 */
public interface OnRealNameCallback {
    void onResult(RealNameInfo realNameInfo);
}
