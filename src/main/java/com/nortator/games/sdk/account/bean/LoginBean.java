/*
 * Holds one login result: credentials, SDK token, user id, profile, coin, phone, real-name and
 * anti-addiction values. The constructor turns every null String into "", so each String getter
 * returns a non-null value, while long values are stored exactly as passed. The class has no
 * setters, so each value stays as constructed. toString prints every field for logging.
 */
package com.nortator.games.sdk.account.bean;

public class LoginBean {

    private String loginAccount;
    private String password;
    private String sdkToken;
    private String userId;
    /**
     * The long fields carry no range check; 0, negatives and any other number are stored
     * unchanged, and since they are primitives a missing value must still arrive as some number.
     */
    private long idType;
    private String refId;
    private long gender;
    private String nick;
    private String avatar;
    private String avatarUrl;
    private long coin;
    private String createTime;
    private long userInfoTime;
    private long userInfoCost;
    /**
     * Declared here, but the constructor takes it as its 25th argument, right after adult, not
     * after userInfoCost.
     */
    private long userInfoPunishStatus;
    private String mobilenum;
    private long mobiletime;
    private long realNameLevel;
    private String idNumber;
    private String name;
    private String freshTime;
    private long status;
    private String desc;
    private long times;
    private String adult;
    private long antiAddictionStatus;
    private long antiAddictionInterval;
    private long antiAddictionLeftTime;
    private String antiAddictionDesc;

    /**
     * Takes 29 arguments in a fixed order that differs from field declaration order:
     * userInfoPunishStatus is 25th, between adult and the four anti-addiction values. Many
     * neighbouring arguments share the type String or long, so swapping two of them still compiles
     * and the values simply land in the wrong fields; callers must match positions exactly.
     * Example: passing null for nick and 0 for coin stores "" and 0.
     */
    public LoginBean(
            String loginAccount,
            String password,
            String sdkToken,
            String userId,
            long idType,
            String refId,
            long gender,
            String nick,
            String avatar,
            String avatarUrl,
            long coin,
            String createTime,
            long userInfoTime,
            long userInfoCost,
            String mobilenum,
            long mobiletime,
            long realNameLevel,
            String idNumber,
            String name,
            String freshTime,
            long status,
            String desc,
            long times,
            String adult,
            long userInfoPunishStatus,
            long antiAddictionStatus,
            long antiAddictionInterval,
            long antiAddictionLeftTime,
            String antiAddictionDesc) {
        // Replacing null with "" lets callers use the String getters without null checks, but
        // afterwards an empty value and a missing one can no longer be told apart.
        this.loginAccount = loginAccount == null ? "" : loginAccount;
        this.password = password == null ? "" : password;
        this.sdkToken = sdkToken == null ? "" : sdkToken;
        this.userId = userId == null ? "" : userId;
        this.idType = idType;
        this.refId = refId == null ? "" : refId;
        this.gender = gender;
        this.nick = nick == null ? "" : nick;
        this.avatar = avatar == null ? "" : avatar;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        this.coin = coin;
        this.createTime = createTime == null ? "" : createTime;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.mobilenum = mobilenum == null ? "" : mobilenum;
        this.mobiletime = mobiletime;
        this.realNameLevel = realNameLevel;
        this.idNumber = idNumber == null ? "" : idNumber;
        this.name = name == null ? "" : name;
        this.freshTime = freshTime == null ? "" : freshTime;
        this.status = status;
        this.desc = desc == null ? "" : desc;
        this.times = times;
        this.adult = adult == null ? "" : adult;
        // Assigned from the 25th constructor argument, matching its position in the parameter
        // list.
        this.userInfoPunishStatus = userInfoPunishStatus;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc == null ? "" : antiAddictionDesc;
    }

    /**
     * Each getter returns the stored value unchanged; none of the String ones can return null.
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUserId() {
        return userId;
    }

    public long getIdType() {
        return idType;
    }

    public String getRefId() {
        return refId;
    }

    public long getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCoin() {
        return coin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public String getNick() {
        return nick;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public long getMobiletime() {
        return mobiletime;
    }

    public long getRealNameLevel() {
        return realNameLevel;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getFreshTime() {
        return freshTime;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    public String getAdult() {
        return adult;
    }

    public long getUserInfoPunishStatus() {
        return userInfoPunishStatus;
    }

    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }

    /**
     * Fields appear in declaration order, so userInfoPunishStatus prints after userInfoCost rather
     * than where the constructor takes it; Strings are quoted and an empty one shows as ''.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "loginAccount='" + loginAccount + '\'' +
                ", password='" + password + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                ", userId='" + userId + '\'' +
                ", idType=" + idType +
                ", refId='" + refId + '\'' +
                ", gender=" + gender +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", coin=" + coin +
                ", createTime='" + createTime + '\'' +
                ", userInfoTime=" + userInfoTime +
                ", userInfoCost=" + userInfoCost +
                ", userInfoPunishStatus=" + userInfoPunishStatus +
                ", mobilenum='" + mobilenum + '\'' +
                ", mobiletime=" + mobiletime +
                ", realNameLevel=" + realNameLevel +
                ", idNumber='" + idNumber + '\'' +
                ", name='" + name + '\'' +
                ", freshTime='" + freshTime + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", times=" + times +
                ", adult='" + adult + '\'' +
                ", antiAddictionStatus=" + antiAddictionStatus +
                ", antiAddictionInterval=" + antiAddictionInterval +
                ", antiAddictionLeftTime=" + antiAddictionLeftTime +
                ", antiAddictionDesc='" + antiAddictionDesc + '\'' +
                '}';
    }

}
