/*
 * Singleton over one SQLite file holding two account tables with identical columns and a user_info
 * table keyed by user id. initDB creates the helper once. The per-user methods call initDB
 * themselves and resolve the current uid, while the list methods (sync, query, delete) use
 * whatever helper exists, so before initDB they do nothing or return empty. Writes to user_info
 * are update-then-insert, so one user's real-name and profile columns share a row and each write
 * leaves the other columns untouched. Account lists are ordered by a login_time that saveAccounts
 * derives from list position.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号数据库：通行证账号、授权码账号，以及按用户保存的资料、实名与防沉迷信息。
 * 带 Context 的方法读写当前登录用户（AccSharedUtils.getLoginUid）的记录
 */
public class SqliteUtils {

    private static final String DB_NAME = "dl_sdk_account.db";
    private static final String COMMON = "common_account";
    private static final String WEBCAST = "webcast_account";
    private static final String USER = "user_info";
    /**
     * Shared by both account tables, so queryAccounts can read either with the same column list;
     * user_id is the primary key, which is why writes try update before insert.
     */
    private static final String ACCOUNT_COLUMNS = "(user_id TEXT PRIMARY KEY, ref_id TEXT, password TEXT, nick TEXT, avatar_url TEXT, sdk_token TEXT, login_time INTEGER)";

    /**
     * Null until initDB; the list methods test it through db() and do nothing while it is null.
     */
    private SQLiteOpenHelper helper;

    private SqliteUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SqliteUtils 对象!");
        }
    }

    private static class SingleHolder {
        private static final SqliteUtils INSTANCE = new SqliteUtils();
    }

    public static SqliteUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Synchronized together with the null check so that concurrent first calls build only one
     * helper; a null context leaves it unset.
     */
    public synchronized void initDB(Context context) {
        if (helper != null || context == null) {
            return;
        }
        // The application context keeps the helper from holding on to an Activity; the file is
        // opened, and onCreate run, only at the first getWritableDatabase.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + COMMON + ACCOUNT_COLUMNS);
                db.execSQL("CREATE TABLE " + WEBCAST + ACCOUNT_COLUMNS);
                db.execSQL("CREATE TABLE " + USER + "(user_id TEXT PRIMARY KEY, gender INTEGER, nick TEXT, user_info_time INTEGER,"
                        + " user_info_cost INTEGER, coin INTEGER, avatar TEXT, avatar_url TEXT, id_number TEXT, name TEXT,"
                        + " fresh_time TEXT, status INTEGER, real_desc TEXT, times INTEGER, adult INTEGER, anti_status INTEGER,"
                        + " anti_interval INTEGER, anti_left_time INTEGER, anti_desc TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        AccLog.d("账号数据库初始化完成");
    }

    /**
     * 游戏同步过来的授权码账号（密码即授权码，原样保存）
     */
    public void syncWebcastAccounts(List<AccountInfo> list) {
        saveAccounts(WEBCAST, list, false);
    }

    /**
     * 保存通行证账号（游戏同步、登录成功、历史数据迁移共用），明文密码转为AES密文
     */
    public void syncCommonAccounts(List<AccountInfo> list) {
        saveAccounts(COMMON, list, true);
    }

    /**
     * 通行证账号列表，最近登录的在前
     */
    public List<AccountInfo> getAccList() {
        return queryAccounts(COMMON);
    }

    /**
     * Same ordering as getAccList, newest login_time first.
     */
    public List<AccountInfo> getWebcastAccList() {
        return queryAccounts(WEBCAST);
    }

    /**
     * 当前登录用户的通行证账号与密码，没有记录时返回 null
     */
    public AccountSafetyInfo getAccSafetyInfo(Context context) {
        // ref_id is returned as the login account.
        Cursor c = query(context, COMMON, "ref_id, password");
        if (c == null) {
            return null;
        }
        try {
            // Only the first row is read; user_id is the primary key, so there is at most one.
            return c.moveToFirst() ? new AccountSafetyInfo(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 当前登录用户的实名信息，未保存过时返回 null
     */
    public RealNameInfo getRealNameInfo(Context context) {
        Cursor c = query(context, USER, "id_number, name, fresh_time, status, real_desc, times, adult, anti_status, anti_interval, anti_left_time, anti_desc");
        if (c == null) {
            return null;
        }
        try {
            // A user_info row can exist from profile writes alone, which leaves status NULL; that
            // case counts as no real-name data.
            if (!c.moveToFirst() || c.isNull(3)) {
                return null;
            }
            // adult is stored as 1 or 0 and mapped back to a boolean here.
            return new RealNameInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getInt(5),
                    c.getInt(6) == 1, c.getLong(7), c.getLong(8), c.getLong(9), c.getString(10));
        } finally {
            c.close();
        }
    }

    public void setRealNameInfo(Context context, RealNameInfo info) {
        if (info == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("id_number", info.getIdNumber());
        cv.put("name", info.getName());
        cv.put("fresh_time", info.getDate());
        cv.put("status", info.getStatus());
        cv.put("real_desc", info.getDesc());
        cv.put("times", info.getTimes());
        // Booleans go in as 1/0 to match the INTEGER column that getRealNameInfo reads.
        cv.put("adult", info.getAdult() ? 1 : 0);
        cv.put("anti_status", info.getAntiAddictionStatus());
        cv.put("anti_interval", info.getAntiAddictionInterval());
        cv.put("anti_left_time", info.getAntiAddictionLeftTime());
        cv.put("anti_desc", info.getAntiAddictionDesc());
        // Only real-name columns are in cv, so an existing row keeps its profile fields.
        upsertUser(context, cv);
    }

    public void updateUserInfo(Context context, UserInfo info) {
        if (info == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("gender", info.getGender());
        cv.put("nick", info.getNick());
        cv.put("user_info_time", info.getTime());
        cv.put("user_info_cost", info.getCost());
        cv.put("coin", info.getCoin());
        cv.put("avatar", info.getAvatar());
        cv.put("avatar_url", info.getAvatarUrl());
        upsertUser(context, cv);
        // The nick and avatar URL are also copied onto this user's common_account row so the
        // account list shows them; no account row is created if none exists.
        ContentValues acc = new ContentValues();
        acc.put("nick", info.getNick());
        acc.put("avatar_url", info.getAvatarUrl());
        updateAccount(context, acc);
    }

    /**
     * 当前登录用户的资料，没有记录时返回 null
     */
    public ChangeDataBean getChangeData(Context context) {
        Cursor c = query(context, USER, "gender, nick, user_info_time, user_info_cost, coin, avatar, avatar_url");
        if (c == null) {
            return null;
        }
        try {
            // nick is NULL when the row was created only by setRealNameInfo or updateAvatar;
            // updateUserInfo always writes a non-null nick, so only after it is a profile
            // returned.
            if (!c.moveToFirst() || c.isNull(1)) {
                return null;
            }
            return new ChangeDataBean(c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3), c.getLong(4), c.getString(5), c.getString(6));
        } finally {
            c.close();
        }
    }

    public void updateAvatar(Context context, String avatar, String avatarUrl) {
        ContentValues cv = new ContentValues();
        cv.put("avatar", avatar);
        cv.put("avatar_url", avatarUrl);
        upsertUser(context, cv);
        // Same copying as in updateUserInfo, limited to the avatar URL.
        ContentValues acc = new ContentValues();
        acc.put("avatar_url", avatarUrl);
        updateAccount(context, acc);
    }

    /**
     * 更新当前登录用户保存的密码（AES密文）
     */
    public void changePassword(Context context, String password) {
        ContentValues cv = new ContentValues();
        // Stored as given; unlike in saveAccounts, no encoding step runs here.
        cv.put("password", password);
        updateAccount(context, cv);
    }

    /**
     * 删除一个通行证账号记录
     */
    public void delete(String userId) {
        // Does not call initDB, so it has no effect before the helper exists; the user's user_info
        // row is left in place.
        SQLiteDatabase db = db();
        if (db == null || userId == null) {
            return;
        }
        db.delete(COMMON, "user_id=?", new String[]{userId});
    }

    private SQLiteDatabase db() {
        try {
            // getWritableDatabase can throw; the error is logged, and callers see null and skip
            // their work.
            return helper == null ? null : helper.getWritableDatabase();
        } catch (Exception e) {
            AccLog.e("打开账号数据库异常:" + e.toString());
            return null;
        }
    }

    /**
     * Returns null when there is no database or logged-in uid; a returned cursor must be closed by
     * the caller, as every getter here does in finally.
     */
    private Cursor query(Context context, String table, String columns) {
        initDB(context);
        SQLiteDatabase db = db();
        String uid = AccSharedUtils.getLoginUid(context);
        if (db == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        return db.rawQuery("SELECT " + columns + " FROM " + table + " WHERE user_id=?", new String[]{uid});
    }

    private void upsertUser(Context context, ContentValues cv) {
        initDB(context);
        SQLiteDatabase db = db();
        String uid = AccSharedUtils.getLoginUid(context);
        if (db == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // update returns the number of rows changed. For example, the first setRealNameInfo for
        // uid u1 changes 0 rows, so a row is inserted with user_id added; a later updateUserInfo
        // changes that row and keeps its real-name columns.
        if (db.update(USER, cv, "user_id=?", new String[]{uid}) == 0) {
            cv.put("user_id", uid);
            db.insert(USER, null, cv);
        }
    }

    private void updateAccount(Context context, ContentValues cv) {
        initDB(context);
        SQLiteDatabase db = db();
        String uid = AccSharedUtils.getLoginUid(context);
        if (db != null && !TextUtils.isEmpty(uid)) {
            // Update only: a user with no account row gets nothing written.
            db.update(COMMON, cv, "user_id=?", new String[]{uid});
        }
    }

    /**
     * Saves the list in its order: the first entry gets the newest login time, so a single saved
     * login always becomes the head of getAccList.
     */
    private void saveAccounts(String table, List<AccountInfo> list, boolean encodePassword) {
        SQLiteDatabase db = db();
        if (db == null || list == null) {
            return;
        }
        // One timestamp per call, lowered by index: for [A, B, C] at now = 1000 the rows get 1000,
        // 999 and 998, so DESC order returns A, B, C.
        long now = System.currentTimeMillis();
        // All rows commit together; an exception skips setTransactionSuccessful, so endTransaction
        // rolls the whole batch back.
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                AccountInfo info = list.get(i);
                if (info == null || TextUtils.isEmpty(info.getUserId())) {
                    // Skipped entries still use up their index, leaving a gap in login_time.
                    continue;
                }
                String pwd = info.getPassword() == null ? "" : info.getPassword();
                // isEncoded keeps already stored ciphertext that is sent back in a later sync from
                // being encoded a second time.
                if (encodePassword && !pwd.isEmpty() && !isEncoded(pwd)) {
                    pwd = AESUtils.encode(pwd);
                }
                ContentValues cv = new ContentValues();
                cv.put("ref_id", info.getRefId());
                cv.put("nick", info.getNickName());
                cv.put("avatar_url", info.getAvatarUrl());
                cv.put("sdk_token", info.getSdkToken());
                cv.put("login_time", now - i);
                // An empty password never overwrites a stored one.
                if (!pwd.isEmpty()) {
                    cv.put("password", pwd);
                }
                if (db.update(table, cv, "user_id=?", new String[]{info.getUserId()}) == 0) {
                    cv.put("user_id", info.getUserId());
                    // A new row always gets a password value, an empty string when none was given,
                    // never NULL.
                    cv.put("password", pwd);
                    db.insert(table, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<AccountInfo> queryAccounts(String table) {
        List<AccountInfo> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // No user filter: every saved account in this table is listed.
        Cursor c = db.rawQuery("SELECT ref_id, password, user_id, nick, avatar_url, sdk_token FROM " + table
                + " ORDER BY login_time DESC", null);
        try {
            while (c.moveToNext()) {
                // Values are passed to AccountInfo in SELECT column order, so reordering the
                // column list changes which field gets which value.
                list.add(new AccountInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * AES encoding is deterministic, so a value is already encoded when it decodes to a text that
     * encodes back to the same value.
     */
    private static boolean isEncoded(String value) {
        try {
            String plain = AESUtils.decode(value);
            // Any decode failure or empty result counts as plain text, so such a value gets
            // encoded.
            return !TextUtils.isEmpty(plain) && value.equals(AESUtils.encode(plain));
        } catch (Exception e) {
            return false;
        }
    }
}
