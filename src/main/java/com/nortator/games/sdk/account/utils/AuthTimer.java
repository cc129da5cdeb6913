/*
 * Runs the anti-addiction countdown as a singleton whose state lives entirely in static fields.
 * startTimer records the refresh interval and the remaining game time, then, on a new thread,
 * cancels any earlier Timer and schedules a task that runs every second after a one-second delay.
 * Each tick takes one second off the remaining time and calls AccountNetwork's
 * getAntiAddictionInfo every refreshInterval ticks. It shows a "TIP" page with REMAIN_GAME_TIME
 * when exactly 10 or 5 minutes remain, and when the time runs out it cancels itself and shows the
 * NO_GAME_TIME tip.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Bundle;

import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;

import java.util.Timer;
import java.util.TimerTask;

public class AuthTimer {

    /**
     * 刷新间隔
     */
    private static long refreshInterval = 0;
    /**
     * 游戏剩余时长
     */
    private static long gameRemainTime = 0;

    /**
     * TIME_5 and TIME_10 are minute counts put into the reminder text; MIN_5 and MIN_10 are the
     * same spans in seconds (300 and 600), compared with the per-second countdown.
     */
    public static final int TIME_5 = 5;
    public static final int TIME_10 = 10;
    public static final int MIN_5 = 5 * 60;
    public static final int MIN_10 = 10 * 60;

    // 计时器
    private static Timer timer;
    // 记录请求间隔时长
    private static long timeCount = 0;

    public void refreshTime(long interv, long gametime) {
        // Neither timeCount nor the timer is reset. The running task uses the new values on its
        // next tick, so a smaller interval triggers a fetch as soon as timeCount reaches it.
        refreshInterval = interv;
        gameRemainTime = gametime;
    }

    public void startTimer(final long interv, final long gametime) {
        // The fields are set before the thread starts, so the log line and the check inside it see
        // these values unless another call changes them in the meantime.
        refreshInterval = interv;
        gameRemainTime = gametime;
        new Thread(new Runnable() {
            public void run() {
                // One thread at a time cancels the old timer and sets the new one.
                synchronized (AuthTimer.class) {
                    // 防止重复开启
                    cancelTimer();
                    AccLog.i("启动计时器, 刷新间隔 = " + refreshInterval + " ,游戏剩余时长 : " + gameRemainTime);
                    // A zero or negative interval or remaining time leaves no timer running,
                    // because the old one was already cancelled above.
                    if (refreshInterval <= 0 || gameRemainTime <= 0) {
                        AccLog.e("计时器启动失败");
                        return;
                    }
                    timer = new Timer();
                    // schedule(task, 1000, 1000) runs the first tick after one second and each
                    // later tick one second after the previous run.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timeCount++;
                            gameRemainTime--;
                            // 更新防沉迷时长
                            if (timeCount >= refreshInterval) {
                                // The counter starts over after each fetch. For example, an
                                // interval of 60 triggers fetches on ticks 60, 120 and so on.
                                timeCount = 0;
                                AccountNetwork.getInstance().getAntiAddictionInfo();
                            }
                            int replaceInt = 0;
                            // Exact equality means each reminder appears only on the tick that
                            // lands on 600 or 300 seconds; a refreshTime value that jumps past
                            // either one skips that reminder.
                            if (gameRemainTime == MIN_5) {
                                replaceInt = TIME_5;
                            } else if (gameRemainTime == MIN_10) {
                                replaceInt = TIME_10;
                            }

                            if (replaceInt > 0) {
                                String nowStr = ErrorResult.REMAIN_GAME_TIME.getMessage();
                                // The "${count}" placeholder in the message template becomes the
                                // minute count, for example 5.
                                nowStr = nowStr.replace("${count}", "" + replaceInt);

                                Bundle bundle = new Bundle();
                                bundle.putInt("ERROR_CODE", ErrorResult.REMAIN_GAME_TIME.getCode());
                                bundle.putString("ERROR_MSG", nowStr);
                                // The tip is opened on the game activity that PlatformSdk reports.
                                AccUtils.startAccountActivity(PlatformSdk.getGameActivity(), "TIP", bundle);
                            }
                            if (gameRemainTime <= 0) {
                                // Cancelling a java.util.Timer from inside its own task makes the
                                // current run the last one, so no further ticks follow the time-up
                                // tip.
                                cancelTimer();
                                // 游戏时长用尽，弹出提示
                                Bundle bundle = new Bundle();
                                bundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                                bundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());
                                AccUtils.startAccountActivity(PlatformSdk.getGameActivity(), "TIP", bundle);
                            }
                        }
                    }, 1000, 1000);
                }
            }
        }).start();
    }

    public void cancelTimer() {
        // Does nothing when no timer exists, and clears the field so a repeated call is also a
        // no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
            AccLog.e("防沉迷计时器停止");
        }
    }

    private AuthTimer() {
        // While the holder class is initialising, INSTANCE is still null, so the first
        // construction passes this check. Any later construction, for instance through reflection,
        // finds the instance and throws.
        if (AuthTimer.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AuthTimer 对象!");
        }
    }

    public static AuthTimer getInstance() {
        // The holder class is loaded on the first call, and class initialisation creates the
        // single instance exactly once.
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static AuthTimer INSTANCE = new AuthTimer();
    }
}
