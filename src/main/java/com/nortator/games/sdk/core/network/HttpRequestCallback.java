package com.nortator.games.sdk.core.network;

/**
 * 请求回调, 均在主线程执行; onFinish 在 onSuccess 或 onFailed 之后调用
 */
public interface HttpRequestCallback {
    void onSuccess(String data);

    void onFailed(int code, String message);

    /**
     * Runs once per request, after whichever of the two callbacks fired.
     */
    void onFinish();
}
