/*
 * Immutable, serializable snapshot of a user's profile as read back from the user_info table.
 */
package com.nortator.games.sdk.account.bean;

import java.io.Serializable;

/**
 * 本地保存的用户资料（性别、昵称、修改时间与花费、多乐币、头像）
 */
public class ChangeDataBean implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private final long gender;
    private final String nick;
    /**
     * userInfoTime and userInfoCost come from the user_info_time and user_info_cost columns read
     * by SqliteUtils.getChangeData.
     */
    private final long userInfoTime;
    private final long userInfoCost;
    private final long coin;
    private final String avatar;
    private final String avatarUrl;

    public ChangeDataBean(long gender, String nick, long userInfoTime, long userInfoCost, long coin, String avatar, String avatarUrl) {
        this.gender = gender;
        // Null strings become empty, so nick, avatar and avatarUrl are never null; gender and the
        // long values are kept as passed.
        this.nick = nick == null ? "" : nick;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.coin = coin;
        this.avatar = avatar == null ? "" : avatar;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
    }

    public long getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public long getCoin() {
        return coin;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
