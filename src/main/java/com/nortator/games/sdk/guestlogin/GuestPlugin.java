/*
 * Shows the guest login dialog. It reuses a fragment already tagged "GUEST_LOGIN" or creates a new
 * GuestLoginFragment, gives it the caller's handler, and adds it through AccUtils with an argument
 * bundle that is never null.
 */
package com.nortator.games.sdk.guestlogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.guestlogin.ui.GuestLoginFragment;

/** Tip 游客登录
 */
class GuestPlugin {
    private static void login(FragmentActivity fragmentActivity, Bundle bundle, FragmentHandleAble fragmentHandleAble) {
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("GUEST_LOGIN");
        // A null bundle is replaced by an empty one, so the added fragment always has arguments to
        // read.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fragment == null) {
            fragment = new GuestLoginFragment();
        }
        // A fragment found by tag may be of any type, so only a BaseDialogFragment gets the
        // handler.
        if (fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).setFragmentHandleAble(fragmentHandleAble);
        }
        AccUtils.addBeginTransaction(fragmentActivity, fragment, "GUEST_LOGIN", bundle);
    }
}
