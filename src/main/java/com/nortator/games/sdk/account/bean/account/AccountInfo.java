/*
 * Holds one account: username (refId), password, user id, nickname, avatar URL and SDK token. The
 * five-argument constructor leaves sdkToken at "", while the six-argument one stores whatever
 * token it is given, null included. Password, user id and nickname can be changed after
 * construction; the other three fields cannot.
 */
package com.nortator.games.sdk.account.bean.account;

public class AccountInfo {

    private String refId;
    private String password;
    private String userId;
    private String nickName;
    private String avatarUrl;
    /**
     * This default applies only when the five-argument constructor is used.
     */
    private String sdkToken = "";


    /**
     * @param refId     用户名
     * @param password  密码
     * @param userId    用户Id
     * @param nickName  呢称
     * @param avatarUrl 头像url
     */
    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl) {
        // Values are stored as passed; unlike LoginBean, null is not replaced with "".
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    /**
     * @param refId     用户名
     * @param password  密码
     * @param userId    用户Id
     * @param nickName  呢称
     * @param avatarUrl 头像url
     * @param sdkToken  sdkToken
     */
    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl, String sdkToken) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.sdkToken = sdkToken;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    /**
     * Only password, user id and nickname have setters; refId, avatarUrl and sdkToken keep their
     * constructed values.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "SqliteBean{" +
                "refId='" + refId + '\'' +
                ", password='" + password + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                '}';
    }
}
