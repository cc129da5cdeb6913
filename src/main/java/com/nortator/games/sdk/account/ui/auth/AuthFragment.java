/*
 * Collects a name and an ID number, AES-encodes both, and picks the request from
 * OPEN_AUTH_LOCATION. The registration path passes an empty callback, so what follows is up to
 * registerAuthVerify. Otherwise authVerify returns a RealNameInfo, which is copied into the
 * arguments and passed to JsonParseUtils.updateRealNameInfo. During login, a verified status goes
 * straight into the login-success flow; in every other case the result page opens and this form
 * closes. The back key and the title close button both open TIP_CLOSE_AUTH with the same arguments
 * instead of closing the form.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 实名认证表单: 姓名与身份证号. OPEN_AUTH_LOCATION 决定认证之后的去向:
 * 1 登录中(认证通过后继续登录), 2 注册或升级通行证(提交注册并登录), 3 游戏内打开(结果回调给游戏).
 */
public class AuthFragment extends BaseDialogFragment {

    private EditText nameEdit;
    private EditText idEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_form"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_text")))
                .setText("根据国家相关规定，游戏用户需要进行实名认证，请填写您本人的真实身份信息。");
        nameEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_first"));
        idEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_second"));
        nameEdit.setHint("请输入真实姓名");
        idEdit.setHint("请输入身份证号码");
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_commit")).setOnClickListener(customClick);
        // 返回键与关闭按钮一样, 先提示实名认证未完成
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only ACTION_DOWN handles each press once; the key-up event is not
                // matched, so it cannot open the tip a second time. Returning true consumes the
                // back key so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", getArguments());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        // Only commit and the title close button are handled; other title clicks do nothing.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_form_commit")) {
            commit();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", getArguments());
        }
    }

    private void commit() {
        PlatformUtils.closeInputMethod(getDialog());
        String name = nameEdit.getText().toString().trim();
        String idNumber = idEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToastOne(getActivity(), "姓名不能为空");
            return;
        }
        // Both fields are checked only for emptiness here.
        if (TextUtils.isEmpty(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "身份证号码不能为空");
            return;
        }
        // 姓名与身份证号以AES密文提交(请求头 encode 中声明)
        name = AESUtils.encode(name);
        idNumber = AESUtils.encode(idNumber);
        // OPEN_AUTH_LOCATION in the arguments chooses between the registration request and the
        // verification request.
        Bundle bundle = getArguments();
        if (bundle.getInt("OPEN_AUTH_LOCATION") == Constants.Params.REGISTER_OPEN) {
            // 注册或升级通行证: 提交后用新账号登录, 登录成功时由登录流程关闭本页
            AccountNetwork.getInstance().registerAuthVerify(getActivity(), this, name, idNumber, bundle, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean data, Bundle arguments) {
                }

                @Override
                public void onRequestFailed(int code, String message) {
                }
            });
            return;
        }
        AccountNetwork.getInstance().authVerify(getActivity(), name, idNumber, bundle, this, fragmentHandleAble, new OnRequestCallback<RealNameInfo>() {
            @Override
            public void onRequestSuccess(RealNameInfo info, Bundle arguments) {
                AccLog.i("实名认证请求成功, status = " + info.getStatus());
                // The fields are written before the status branch, so both the login-success flow
                // and the result page can read them.
                putRealNameInfo(arguments, info);
                JsonParseUtils.updateRealNameInfo(getActivity(), info);
                // Example: from login with status 2, the login-success flow runs and the method
                // returns without opening the result page. With status 0, it falls through to
                // REAL_NAME_RESULT.
                if (arguments.getInt("OPEN_AUTH_LOCATION") == Constants.Params.LOGIN_OPEN) {
                    if (info.getStatus() == 1 || info.getStatus() == 2) {
                        // 登录中实名通过, 继续登录成功的流程(防沉迷检查在其中, 实名信息随登录数据写入数据库)
                        AccountNetwork.getInstance().loginSuccessManager(getActivity(), arguments, AuthFragment.this, fragmentHandleAble);
                        return;
                    }
                } else {
                    // 已登录用户: 更新本地实名信息
                    AccountPluginsUtils.setRealNameInfo(getActivity(), info);
                    // Only the non-login path reports the result through realNameResult.
                    fragmentHandleAble.realNameResult(info);
                }
                fragmentHandleAble.switchDialog("REAL_NAME_RESULT", arguments);
                // The login-success path returns before reaching this line, so in that case this
                // form is not dismissed here.
                dismissAllowingStateLoss();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    /**
     * 实名信息按登录结果的键写入页面参数, 供结果页与登录成功流程读取
     */
    static void putRealNameInfo(Bundle bundle, RealNameInfo info) {
        // The keys follow the login-result names. FRESH_TIME comes from getDate, and ADULT is
        // stored as the string form of getAdult, while the status, count and anti-addiction
        // numbers stay as longs.
        bundle.putString("ID_NUMBER", info.getIdNumber());
        bundle.putString("NAME", info.getName());
        bundle.putString("FRESH_TIME", info.getDate());
        bundle.putLong("STATUS", info.getStatus());
        bundle.putString("DESC_MESSAGE", info.getDesc());
        bundle.putLong("TIMES", info.getTimes());
        bundle.putString("ADULT", info.getAdult() + "");
        bundle.putLong("ANTI_ADDICTION_STATUS", info.getAntiAddictionStatus());
        bundle.putLong("ANTI_ADDICTION_INTERVAL", info.getAntiAddictionInterval());
        bundle.putLong("ANTI_ADDICTION_LEFT_TIME", info.getAntiAddictionLeftTime());
        bundle.putString("ANTI_ADDICTION_DESC", info.getAntiAddictionDesc());
    }
}
