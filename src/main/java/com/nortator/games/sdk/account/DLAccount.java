/*
 * Offers one shared entry point for account actions: real-name checks, guest upgrade, the safety
 * center, avatar, nickname and gender changes, unregistering and feedback. Each public method
 * passes its arguments unchanged to the method of the same name on Account.getInstance(). When the
 * current thread's id is 1 it calls that method directly, and otherwise it posts the call to this
 * handler, which runs on the main looper. A holder class creates the single instance lazily, and
 * the constructor refuses any second instance.
 */
package com.nortator.games.sdk.account;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;

public class DLAccount extends Handler {
    /**
     * 初始化单例对象
     */
    private static class SingleHolder {
        /**
         * The JVM builds INSTANCE when it first initializes the holder class, which happens on the
         * first sharedInstance() call. Class initialization runs once and is thread-safe, so
         * threads calling at the same moment all get the same object.
         */
        private static final DLAccount INSTANCE = new DLAccount();
    }

    /**
     * 获取单例对象
     *
     * @return : 单例对象
     */
    public static DLAccount sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLAccount() {
        super(Looper.getMainLooper());
        // While the holder is still initializing, sharedInstance() on that same thread still sees
        // INSTANCE as null, so this check passes for the first object. Any later construction, for
        // example through reflection, finds it set and throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLAccount 对象!");
        }
    }

    /**
     * 实名认证
     */
    @SuppressWarnings("unused")
    public void authRealName(OnRealNameCallback callback) {
        // A thread id of 1 is treated as the main thread, and the call then finishes before this
        // method returns. From any other thread the call is only queued, so this method returns
        // before Account.authRealName runs.
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().authRealName(callback);
        } else {
            // The handler is bound to the main looper, whichever thread first loads SingleHolder.
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().authRealName(callback);
                }
            });
        }
    }

    /**
     * 游客升级注册
     */
    @SuppressWarnings("unused")
    public void upgradeGuest() {
        // Posted calls run in the order they were posted. A direct call made on the main thread
        // can still run ahead of a call that another thread queued earlier.
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().upgradeGuest();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().upgradeGuest();
                }
            });
        }
    }

    /**
     * 打开安全中心
     */
    @SuppressWarnings("unused")
    public void openAccountSafety() {
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().openAccountSafety();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().openAccountSafety();
                }
            });
        }
    }

    /**
     * 修改用户头像
     */
    @SuppressWarnings("unused")
    public void modifySystemAvatar(final String avatar, final OnAvatarCallback callback) {
        // avatar and callback are captured by the Runnable as they are. This layer does not check
        // them, so a null value reaches Account unchanged.
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().modifySystemAvatar(avatar, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifySystemAvatar(avatar, callback);
                }
            });
        }
    }

    /**
     * 修改用户头像
     */
    @SuppressWarnings("unused")
    public void modifyCustomAvatar(final OnAvatarCallback callback) {
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().modifyCustomAvatar(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyCustomAvatar(callback);
                }
            });
        }
    }

    /**
     * 修改用户昵称
     */
    @SuppressWarnings("unused")
    public void modifyUserNick(final boolean canEdit, final OnNickCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyUserNick(canEdit, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyUserNick(canEdit, callback);
                }
            });
        }
    }

    /**
     * 修改用户性别
     */
    @SuppressWarnings("unused")
    public void modifyUserGender(final int gender, final OnGenderCallback callback) {
        // gender goes to Account as any int, with no range check at this layer.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyUserGender(gender, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyUserGender(gender, callback);
                }
            });
        }
    }

    /**
     * 注销账号
     */
    @SuppressWarnings("unused")
    public void unregister() {
        // The method returns nothing, so a caller off the main thread cannot tell from the return
        // whether Account.unregister has run yet.
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().unregister();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().unregister();
                }
            });
        }
    }

    /**
     * 反馈建议
     */
    @SuppressWarnings("unused")
    public void feedback() {
        if ((Thread.currentThread().getId() == 1)) {
            Account.getInstance().feedback();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().feedback();
                }
            });
        }
    }
}
