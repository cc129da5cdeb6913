/*
 * Enumerates the qualification and privacy pages, each with a fixed numeric id and a web address
 * built from its page key. The address is mutable state shared across the process, so a setUrl
 * call changes what every later getUrl returns for that page.
 */
package com.nortator.games.sdk.launcher.config;

/**
 * 资质/隐私页面类型; 默认地址可被配置 (PrivacyConfig) 替换
 */
public enum DLLauncherPageType {

    POLICY(1, "policy"),
    PRIVACY_GUIDE(2, "privacy_guide"),
    PRIVACY_CHILDREN(3, "privacy_children"),
    INFORMATION_COLLECTION(4, "information_collection"),
    INFORMATION_SHARING(5, "information_sharing"),
    PRIVACY_SUMMARY(6, "privacy_summary"),
    ICP(7, "icp");

    private final int id;
    private String url;

    DLLauncherPageType(int id, String page) {
        this.id = id;
        this.url = "http://localhost:18765/page/" + page;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
