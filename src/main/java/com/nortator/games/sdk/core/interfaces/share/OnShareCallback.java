package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享结果回调, 0 = 成功, 其它 = 失败
 */
public interface OnShareCallback {
    /**
     * Compare shareState with 0 only; any non-zero value is a failure.
     */
    void onResult(int shareState);
}
