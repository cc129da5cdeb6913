/*
 * Privacy settings live in public static fields, and one init call fills them. The seven page URLs
 * come from the SDK config object. Each URL that is not empty is also pushed into its matching
 * DLLauncherPageType constant through setUrl. The dialog and agreement texts come from
 * PlatformUtils.getValue with the given context. isInit is set only after every field has been
 * assigned, so readers can check it before trusting the values.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class PrivacyConfig {

    /**
     * 隐私政策url
     */
    public static String policyUrl = "";
    private static final String POLICY_URL = "dl_sdk_policy_url";

    /**
     * 用户指南url
     */
    public static String privacyGuideUrl = "";
    private static final String PRIVACY_GUIDE_URL = "dl_sdk_privacy_guide_url";

    /**
     * 信息收集url
     */
    public static String informationCollectionUrl = "";
    private static final String INFORMATION_COLLECTION_URL = "dl_sdk_information_collection_url";

    /**
     * 信息共享url
     */
    public static String informationSharingUrl = "";
    private static final String INFORMATION_SHARING_URL = "dl_sdk_information_sharing_url";

    /**
     * 隐私政策摘要url
     */
    public static String privacySummaryUrl = "";
    private static final String PRIVACY_SUMMARY_URL = "dl_sdk_privacy_summary_url";

    /**
     * 未成年隐私政策
     */
    public static String privacyGuideChildrenUrl = "";
    private static final String PRIVACY_GUIDE_CHILD_URL = "dl_sdk_privacy_guide_children_url";

    /**
     * 备案号
     */
    public static String privacyICP = "";
    /**
     * The value read under this key is used as the URL of the ICP page type below, not as a plain
     * number.
     */
    private static final String PRIVACY_ICP_URL = "dl_sdk_privacy_icp_url";

    /**
     * 是否已完成初始化
     */
    public static boolean isInit = false;

    /**
     * 隐私弹框文本
     */
    public static String privacyMessage = "";
    private static final String PRIVACY_TEXT = "privacy_message";

    /**
     * 隐私协议更新弹框内容（非强制同意）
     */
    public static String privacyUpdateMessage = "";
    private static final String PRIVACY_UPDATE_TEXT = "privacy_update_message";

    /**
     * 服务协议文本
     */
    public static String privacyAgreementText = "";
    private static final String PRIVACY_AGREEMENT_TEXT = "service_agreement_message";

    /**
     * 用户指南文本
     */
    public static String privacyGuideText = "";
    private static final String PRIVACY_GUIDE_TEXT = "user_guide_message";

    /**
     * 未成年人用户指南文本
     */
    public static String privacyGuideChildText = "";
    private static final String PRIVACY_GUIDE_CHILD_TEXT = "user_guide_children_message";

    /**
     * 初始化参数
     */
    public static void init(Context context) {
        // URLs are read before the page-type updates below, because those checks depend on these
        // fields.
        policyUrl = PlatformSdk.config().getConfigStringValue(POLICY_URL);
        privacyGuideUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_URL);
        informationCollectionUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_COLLECTION_URL);
        informationSharingUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_SHARING_URL);
        privacySummaryUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_SUMMARY_URL);
        privacyGuideChildrenUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_CHILD_URL);
        privacyICP = PlatformSdk.config().getConfigStringValue(PRIVACY_ICP_URL);

        // An empty URL leaves the page type's existing URL untouched instead of clearing it. The
        // same rule holds for each of the seven blocks, so config can only override URLs, never
        // remove them.
        if (!TextUtils.isEmpty(privacyGuideUrl)) {
            DLLauncherPageType.PRIVACY_GUIDE.setUrl(privacyGuideUrl);
        }
        if (!TextUtils.isEmpty(policyUrl)) {
            DLLauncherPageType.POLICY.setUrl(policyUrl);
        }
        if (!TextUtils.isEmpty(informationCollectionUrl)) {
            DLLauncherPageType.INFORMATION_COLLECTION.setUrl(informationCollectionUrl);
        }
        if (!TextUtils.isEmpty(informationSharingUrl)) {
            DLLauncherPageType.INFORMATION_SHARING.setUrl(informationSharingUrl);
        }
        if (!TextUtils.isEmpty(privacySummaryUrl)) {
            DLLauncherPageType.PRIVACY_SUMMARY.setUrl(privacySummaryUrl);
        }
        if (!TextUtils.isEmpty(privacyGuideChildrenUrl)) {
            DLLauncherPageType.PRIVACY_CHILDREN.setUrl(privacyGuideChildrenUrl);
        }
        if (!TextUtils.isEmpty(privacyICP)) {
            DLLauncherPageType.ICP.setUrl(privacyICP);
        }
        // The texts come from a different source than the URLs. They are assigned even when empty,
        // unlike the URLs above.
        privacyMessage = PlatformUtils.getValue(context, PRIVACY_TEXT);
        privacyUpdateMessage = PlatformUtils.getValue(context, PRIVACY_UPDATE_TEXT);
        privacyAgreementText = PlatformUtils.getValue(context, PRIVACY_AGREEMENT_TEXT);
        privacyGuideText = PlatformUtils.getValue(context, PRIVACY_GUIDE_TEXT);
        privacyGuideChildText = PlatformUtils.getValue(context, PRIVACY_GUIDE_CHILD_TEXT);
        // isInit becomes true whether or not any value was found, so it means init ran, not that
        // the config is complete.
        isInit = true;
    }

}
