/*
 * Profile request outcome: a detail map with a Bundle, or an error code and message.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import java.util.Map;

/**
 * 用户资料请求回调
 */
public interface OnUserInfoRequestCallback {

    void onRequestSuccess(Map<String, Object> details, Bundle bundle);

    void onRequestFailed(int code, String message);
}
