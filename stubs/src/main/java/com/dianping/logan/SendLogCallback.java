// Stand-in for the Logan log library's com.dianping.logan.SendLogCallback: the HTTP status (-1 on an IO failure)
// and body of one upload.
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int httpCode, byte[] response);
}
