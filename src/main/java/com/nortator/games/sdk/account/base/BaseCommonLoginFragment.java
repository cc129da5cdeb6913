/*
 * Fixes the dialog title of every account-password login page subclass.
 */
package com.nortator.games.sdk.account.base;

/**
 * 通行证账号密码登录页的基类，AccountNetwork 据此类型累计密码错误次数
 */
public abstract class BaseCommonLoginFragment extends BaseDialogFragment {

    @Override
    protected String getTitle() {
        return "通行证登录";
    }
}
