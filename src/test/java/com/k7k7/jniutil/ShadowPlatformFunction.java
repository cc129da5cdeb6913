/*
 * Robolectric shadow that replaces PlatformFunction's native methods. Callbacks go through record
 * into one shared list, which can be reached from the UI and GL threads. await polls that list
 * with GameRun.until; find returns the earliest entry with the name, so tests clear calls before
 * repeating a callback. names lists the recorded names in order. The getters read system
 * properties and fall back to fixed defaults.
 */
package com.k7k7.jniutil;

import com.k7k7.shuangkouhd.GameRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side in tests and runs: answers PlatformFunction's native getters from settings
 * of the run (system properties) and records each native callback, in order, as {name, args...}.
 */
@Implements(PlatformFunction.class)
public class ShadowPlatformFunction {
    /**
     * A synchronized list: single adds are locked, but iteration must hold its lock, as find and
     * names do.
     */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(Object... call) {
        calls.add(call);
        // Each call is also printed, so a run's log shows the native traffic in order.
        System.out.println("[native] " + Arrays.toString(call));
    }

    /** Runs the main looper until the game has received the named callback; returns its arguments. */
    public static Object[] await(String name) {
        // this package is instrumented (its clock is Robolectric's), so the waiting runs in GameRun
        GameRun.until(() -> find(name) != null);
        // Returns the first entry with that name, so an older call of the same name wins over a
        // newer one.
        return find(name);
    }

    private static Object[] find(String name) {
        // Holds the list's lock while iterating, so adds from other threads wait instead of
        // breaking the loop.
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return call;
                }
            }
        }
        return null;
    }

    public static List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                // The cast holds because every entry starts with its name as a String, including
                // markers that tests add directly.
                names.add((String) call[0]);
            }
        }
        return names;
    }

    @Implementation
    public static void onLoginComplete(int resultCode, int loginType, String userToken, int code, String message) {
        // Arguments are stored after the name in parameter order, so tests read them from index 1.
        record("onLoginComplete", resultCode, loginType, userToken, code, message);
    }

    @Implementation
    public static void onUserInfoComplete(long gender, String nick, String avatar, String avatarUrl) {
        record("onUserInfoComplete", gender, nick, avatar, avatarUrl);
    }

    @Implementation
    public static void onModifyAvatarComplete(String avatar, String avatarUrl) {
        record("onModifyAvatarComplete", avatar, avatarUrl);
    }

    @Implementation
    public static void onModifyUserNickComplete(String nick, long life, long lifetime, long price) {
        record("onModifyUserNickComplete", nick, life, lifetime, price);
    }

    @Implementation
    public static void onModifyUserGenderComplete(int gender) {
        record("onModifyUserGenderComplete", gender);
    }

    @Implementation
    public static void onPayComplete(boolean success) {
        record("onPayComplete", success);
    }

    @Implementation
    public static void onShareFinish(boolean success) {
        record("onShareFinish", success);
    }

    @Implementation
    public static void onSaveImageFinish(boolean success) {
        record("onSaveImageFinish", success);
    }

    @Implementation
    public static void onRealNameInfoComplete(String idNumber, String name, String date, long status, String desc,
            long times, boolean adult, long antiAddictionStatus, long antiAddictionInterval,
            long antiAddictionLeftTime, String antiAddictionDesc) {
        // For example, index 4 is status and index 7 is adult.
        record("onRealNameInfoComplete", idNumber, name, date, status, desc, times, adult, antiAddictionStatus,
                antiAddictionInterval, antiAddictionLeftTime, antiAddictionDesc);
    }

    @Implementation
    public static String getChannelType() {
        return System.getProperty("game.channelType", "official");
    }

    @Implementation
    public static String getChannelGroupType() {
        return System.getProperty("game.channelGroupType", "default");
    }

    @Implementation
    public static String getWXAppId() {
        return System.getProperty("game.wxAppId", "wxa1b2c3d4e5f6a7b8");
    }

    @Implementation
    public static String getWXAppSecret() {
        return System.getProperty("game.wxAppSecret", "");
    }

    @Implementation
    public static String getShareLink() {
        // This default is the URL CoreJobsTest expects when sharePage gets an empty link.
        return System.getProperty("game.shareLink", "http://localhost:18765/page/share");
    }
}
