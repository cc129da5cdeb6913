/*
 * Immutable profile values that SqliteUtils.updateUserInfo writes to the user_info row, also
 * copying nick and avatarUrl into the account row.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 写入数据库的用户资料
 */
public class UserInfo {

    private final long gender;
    private final String nick;
    /**
     * time and cost go to the user_info_time and user_info_cost columns, from which ChangeDataBean
     * reads them back.
     */
    private final long time;
    private final long cost;
    private final long coin;
    private final String avatar;
    private final String avatarUrl;

    public UserInfo(long gender, String nick, long time, long cost, long coin, String avatar, String avatarUrl) {
        this.gender = gender;
        // Null strings become empty, so they are stored as empty text rather than NULL; that
        // non-null nick is what lets getChangeData treat the row as a saved profile.
        this.nick = nick == null ? "" : nick;
        this.time = time;
        this.cost = cost;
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

    public long getTime() {
        return time;
    }

    public long getCost() {
        return cost;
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

    @Override
    public String toString() {
        // Prints every field, for use in logs.
        return "UserInfo{gender=" + gender + ", nick='" + nick + "', time=" + time + ", cost=" + cost
                + ", coin=" + coin + ", avatar='" + avatar + "', avatarUrl='" + avatarUrl + "'}";
    }
}
