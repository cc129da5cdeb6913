// Stand-in for the Logan log library's com.dianping.logan.OnLoganProtocolStatus: told a command name and a code
// when a Logan call fails.
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
