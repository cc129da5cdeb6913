// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: keeps what it is given, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO }

    private static PageMode pageMode;
    private static boolean processKilled;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onKillProcess(Context context) {
        processKilled = true;
    }
}
