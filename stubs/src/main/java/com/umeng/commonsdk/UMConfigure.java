// Stand-in for the Umeng analytics SDK's com.umeng.commonsdk.UMConfigure: keeps what it is given, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean policyGranted;
    private static int deviceType;
    private static String oaid;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.deviceType = deviceType;
    }

    /** Answers through the listener with one id kept for the process. */
    public static synchronized void getOaid(Context context, OnGetOaidListener listener) {
        if (oaid == null) {
            // This is a random UUID per process, not the device's OAID that Umeng gives.
            oaid = UUID.randomUUID().toString();
        }
        listener.onGetOaid(oaid);
    }
}
