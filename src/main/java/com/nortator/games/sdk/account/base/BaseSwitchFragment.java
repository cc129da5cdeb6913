/*
 * Fixes the dialog title shared by all account-switch page subclasses.
 */
package com.nortator.games.sdk.account.base;

/**
 * 切换账号页的基类，AccountNetwork 据此类型在密码失效时回到通行证登录页
 */
public abstract class BaseSwitchFragment extends BaseDialogFragment {

    @Override
    protected String getTitle() {
        return "切换账号";
    }
}
