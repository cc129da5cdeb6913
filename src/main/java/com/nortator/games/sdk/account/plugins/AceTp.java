/*
 * Wraps the optional ACE-TP component behind a lazily created singleton and calls its methods by
 * reflection, so the app runs whether or not the component is packaged. Every method looks the
 * component class up again, returns silently when it is absent, and logs instead of throwing when
 * lookup or invocation fails.
 */
package com.nortator.games.sdk.account.plugins;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 *  file description：ACE-TP 组件调用
 */
public class AceTp {
    /**
     * While the holder class is initializing, getInstance still returns null, so the first
     * construction passes; any later reflective construction sees the existing instance and
     * throws.
     */
    private AceTp() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ace-tp 对象!");
        }
    }

    public static AceTp getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static AceTp INSTANCE = new AceTp();
    }

    /**
     *  初始化ace-tp
     */
    public void initEx() {
        Class acetp = AccountPluginsUtils.getACETp();
        if (acetp == null) {
            return;
        }
        try {
            Method md = acetp.getDeclaredMethod("initEx");
            md.setAccessible(true);
            // The component method is found by name with no parameters; an exception from the
            // lookup or from the method itself lands in the catch and is only logged.
            md.invoke("initEx");
        } catch (Exception e) {
            PlatformLog.e("ace-tp组件-initEx()->异常:" + e.toString());
        }
    }

    /**
     * 	上报用户登录
     * @param playerId	当前登录用户游戏内唯一ID
     * @param roomId	传给组件的字符串参数
     */
    public void onUserLogin(int playerId, String roomId) {
        Class acetp =  AccountPluginsUtils.getACETp();
        if (acetp == null) {
            return;
        }
        try {
            // getDeclaredMethod matches parameter types exactly, so the component must declare
            // onUserLogin(int, String); the int is boxed for invoke and unboxed again by
            // reflection.
            Method md = acetp.getDeclaredMethod("onUserLogin", int.class, String.class);
            md.setAccessible(true);
            md.invoke("onUserLogin", playerId, roomId);
        } catch (Exception e) {
            PlatformLog.e("ace-tp组件-onUserLogin()->异常:" + e.toString());
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        Class acetp =  AccountPluginsUtils.getACETp();
        if (acetp == null) {
            return;
        }
        try {
            Method md = acetp.getDeclaredMethod("onPause");
            md.setAccessible(true);
            md.invoke("onPause");
        } catch (Exception e) {
            PlatformLog.e("ace-tp组件-onPause()->异常:" + e.toString());
        }
    }

    /**
     * onResume
     */
    public void onResume() {
        Class acetp =  AccountPluginsUtils.getACETp();
        if (acetp == null) {
            return;
        }
        try {
            Method md = acetp.getDeclaredMethod("onResume");
            md.setAccessible(true);
            md.invoke("onResume");
        } catch (Exception e) {
            PlatformLog.e("ace-tp组件-onResume()->异常:" + e.toString());
        }
    }

    /**
     * 	调用组件的 ioctl
     */
    public void ioctl() {
        Class acetp =  AccountPluginsUtils.getACETp();
        if (acetp == null) {
            return;
        }
        try {
            Method md = acetp.getDeclaredMethod("ioctl");
            md.setAccessible(true);
            md.invoke("ioctl");
        } catch (Exception e) {
            PlatformLog.e("ace-tp组件-ioctl()->异常:" + e.toString());
        }
    }
}
