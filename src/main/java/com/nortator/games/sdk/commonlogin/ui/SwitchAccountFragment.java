/*
 * Lists the locally stored accounts so the user can log in again with one, delete one with a
 * swipe-revealed button, or go to the common login screen. onViewCreated sets up the title and the
 * other-login button, then initData loads the list from SqliteUtils into accList. A null or empty
 * list hands the current arguments to the "COMMON_LOGIN" dialog and dismisses this fragment
 * instead of showing anything. The inner SwitchAdapter reads and reassigns that same accList
 * field, so a deletion reloads it from storage and redraws the rows.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonlogin.swipereveallayout.SwipeRevealLayout;
import com.nortator.games.sdk.commonlogin.swipereveallayout.ViewBinderHelper;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

public class SwitchAccountFragment extends BaseSwitchFragment {

    /**
     * Shared with SwitchAdapter, which replaces it after each deletion, so getCount and getView
     * read whatever snapshot was last loaded from SqliteUtils.
     */
    private List<AccountInfo> accList;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        accList = SqliteUtils.getInstance().getAccList();
        if (accList == null || accList.size() <= 0) {
            // Null and empty both count as no history: the unchanged arguments go to the login
            // dialog and this fragment is closed through AccUtils.delayedDismiss.
            fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
            AccUtils.delayedDismiss(SwitchAccountFragment.this);
            return;
        }
        AccLog.e("切换账号页面历史数据 " + accList.size() + " 条");
        listView.setAdapter(new SwitchAdapter(getActivity()));
    }

    @Override
    public void onClick(View view) {
        // Before opening the login dialog, LOGIN_ACCOUNT in the shared arguments bundle is set to
        // an empty string so no stored account is carried over. Every other clicked view is
        // treated as a title bar button.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login")) {
            Bundle arguments = getArguments();
            arguments.putString("LOGIN_ACCOUNT", "");
            fragmentHandleAble.switchDialog("COMMON_LOGIN", arguments);
            AccUtils.delayedDismiss(SwitchAccountFragment.this);
            return;
        }
        AccUtils.setTitleClick(SwitchAccountFragment.this, view, getActivity());
    }

    private void initView(View view) {
        // The title is given the same customClick listener as the other-login button, so title
        // taps also arrive in onClick.
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        listView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_listview"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login")).setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // Rows load avatars through Glide, so its memory cache is cleared after dismissing. The
        // null check skips this once the fragment is no longer attached.
        super.dismiss();
        if (getContext() != null) {
            GlideUtils.clearMemory(getContext());
        }
    }

    /**
     * Item ids are plain positions, so they shift whenever a deletion shortens the list.
     */
    private class SwitchAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Keeps each row's swipe state keyed by user id. A recycled row view then shows the open
         * or closed state of the account it now displays.
         */
        private ViewBinderHelper binderHelper = new ViewBinderHelper();

        public SwitchAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return accList == null ? 0 : accList.size();
        }

        @Override
        public Object getItem(int position) {
            return accList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc_item"), parent, false);
                holder = new ViewHolder();
                holder.parentLayout = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_parent"));
                holder.mainLayout = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout"));
                holder.imageView = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_img"));
                holder.nick = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_nick"));
                holder.acc = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_acc"));
                holder.checkedImg = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_check_img"));
                holder.deleteAcc = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (binderHelper != null) {
                // A user id equal to the literal "temporaryUserid" shows the nickname alone. Any
                // other id is appended, e.g. nickname "Ann" with id "1001" shows "Ann (1001)".
                binderHelper.bind(holder.parentLayout, accList.get(position).getUserId());
            }

            GlideUtils.loadCircleCropImage(mContext, accList.get(position).getAvatarUrl(), holder.imageView);

            String userId = accList.get(position).getUserId();
            if (userId.equals("temporaryUserid")){
                holder.nick.setText(accList.get(position).getNickName());
            }else{
                holder.nick.setText(accList.get(position).getNickName() + " (" + userId + ")");
            }
            holder.acc.setText("账号：" + AccUtils.maskPhone(accList.get(position).getRefId()));

            // The check mark marks the account matching the login uid in AccSharedUtils.
            // Visibility is set in both branches because a recycled row keeps its previous state.
            if (userId.equals(AccSharedUtils.getLoginUid(mContext))) {
                holder.checkedImg.setVisibility(View.VISIBLE);
            } else {
                holder.checkedImg.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind and captures this row's position. Adding the
            // position to the view id gives each row's delete button its own fast-click key.
            holder.deleteAcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete") + position)) {
                        return;
                    }
                    // The logged-in account cannot be deleted: a toast is shown and the swipe
                    // layout is closed again.
                    if (accList.get(position).getUserId().equals(AccSharedUtils.getLoginUid(mContext))) {
                        PlatformUtils.showToast(getActivity(), "该账号为当前登录账号，无法删除");
                        if (binderHelper != null) {
                            binderHelper.closeLayout(accList.get(position).getUserId());
                        }
                        return;
                    }
                    // The account is deleted from SQLite by user id, and the list is then reloaded
                    // from storage rather than edited in place.
                    if (accList.size() > 0) {

                        String loginUid = AccSharedUtils.getLoginUid(mContext);
                        if (loginUid.equals(accList.get(position).getUserId())) {
                            AccLog.e("删除的账号是上次登录成功的,把本地SdkToken也清空");
                            AccSharedUtils.setSdkToken(mContext, "");
                        }

                        //删除指定账号
                        SqliteUtils.getInstance().delete(accList.get(position).getUserId());
                    }
                    //更新列表
                    accList = SqliteUtils.getInstance().getAccList();
                    //如果删除后列表为空就切换到登录页
                    if (accList == null || accList.isEmpty()) {
                        // Removing the last account leaves nothing to switch to, so the fragment
                        // hands over to the login dialog as initData does.
                        fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
                        AccUtils.delayedDismiss(SwitchAccountFragment.this);
                        return;
                    }
                    //刷新数据
                    notifyDataSetChanged();
                }
            });

            // A row tap is debounced per row and puts that account's ref id and stored password
            // into the arguments as LOGIN_ACCOUNT and PASSWORD for CommonNetwork.commonLogin. The
            // success callback here does nothing, and failures are only logged.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout") + position)) {
                        return;
                    }
                    final AccountInfo accInfo = accList.get(position);
                    if (accInfo != null) {
                        Bundle arguments = getArguments();
                        arguments.putString("LOGIN_ACCOUNT", accInfo.getRefId());
                        arguments.putString("PASSWORD", accInfo.getPassword());
                        CommonNetwork.getInstance().commonLogin(getActivity(), arguments, SwitchAccountFragment.this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                            @Override
                            public void onRequestSuccess(LoginBean loginBean, Bundle arguments) {

                            }

                            @Override
                            public void onRequestFailed(int errorCode, String errMsg) {
                                AccLog.e("item点击登录失败:" + (TextUtils.isEmpty(errMsg) ? "" : errMsg));
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views in the row's tag, so getView runs findViewById only when it
         * inflates a new row.
         */
        private class ViewHolder {
            private SwipeRevealLayout parentLayout;
            private LinearLayout mainLayout;
            private ImageView imageView;
            private TextView nick, acc;
            private ImageView checkedImg;
            private TextView deleteAcc;
        }
    }
}
