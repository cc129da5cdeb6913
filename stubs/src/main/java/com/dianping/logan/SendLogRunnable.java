// Stand-in for the Logan log library's com.dianping.logan.SendLogRunnable: Logan.s(dates, runnable) runs it on
// Logan's thread once per existing day file, and run() hands that file to sendLog.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File logFile;

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public abstract void sendLog(File logFile);

    @Override
    public void run() {
        sendLog(logFile);
    }
}
