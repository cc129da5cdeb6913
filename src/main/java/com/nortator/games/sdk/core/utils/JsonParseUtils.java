/*
 * Reads and updates the real-name fields in the login result JSON saved by PlatformSharedUtils.
 * Every lookup goes through child, which returns an empty JSONObject for a missing or unparseable
 * node. Chains therefore never hit null, and absent values fall back to the opt defaults: empty
 * strings, 0 and false. An update changes copies of each level and writes the whole tree back.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.os.Bundle;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import org.json.JSONObject;

/**
 * 解析本地保存的登录结果(PlatformSharedUtils.setLoginResult)
 * 结构: bindinfo.realname{realnamelevel, realnameinfo{id,name,freshtime,status,desc,times,adult}}, antiindulgenceinfo{status,interval,lefttime,desc}
 */
public class JsonParseUtils {

    /**
     * 读取实名信息, 无登录结果时返回未实名(status 0)的信息
     */
    public static RealNameInfo getRealNameInfo(Context context) {
        JSONObject result = loginResult(context);
        // A missing path yields an empty object, so RealNameInfo gets status 0 and adult false.
        JSONObject info = child(child(child(result, "bindinfo"), "realname"), "realnameinfo");
        JSONObject anti = child(result, "antiindulgenceinfo");
        // The first status is the real-name status; the second is the anti-indulgence status.
        return new RealNameInfo(info.optString("id"), info.optString("name"), info.optString("freshtime"),
                info.optLong("status"), info.optString("desc"), info.optLong("times"), info.optBoolean("adult"),
                anti.optLong("status"), anti.optLong("interval"), anti.optLong("lefttime"), anti.optString("desc"));
    }

    /**
     * 写入 REAL_NAME_LEVEL(long), STATUS(long), ADULT(boolean)
     */
    public static void parseUserInfoData(Context context, Bundle bundle) {
        JSONObject realName = child(child(loginResult(context), "bindinfo"), "realname");
        JSONObject info = child(realName, "realnameinfo");
        bundle.putLong("REAL_NAME_LEVEL", realName.optLong("realnamelevel"));
        bundle.putLong("STATUS", info.optLong("status"));
        bundle.putBoolean("ADULT", info.optBoolean("adult"));
    }

    /**
     * 实名认证完成后把实名状态与是否成年写回保存的登录结果, 支付前的检查读到当前状态
     */
    public static void updateRealNameInfo(Context context, RealNameInfo info) {
        try {
            JSONObject result = loginResult(context);
            JSONObject bindInfo = child(result, "bindinfo");
            JSONObject realName = child(bindInfo, "realname");
            // child returns a newly parsed copy, so each changed level must be put back into its
            // parent, innermost first, before saving.
            JSONObject realNameInfo = child(realName, "realnameinfo").put("status", info.getStatus()).put("adult", info.getAdult());
            // bindinfo is written back as an object even if it was stored as a JSON string; child
            // reads both forms.
            result.put("bindinfo", bindInfo.put("realname", realName.put("realnameinfo", realNameInfo)));
            // With no saved result, this saves a new tree that holds only bindinfo.
            PlatformSharedUtils.setLoginResult(context, result.toString());
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    private static JSONObject loginResult(Context context) {
        try {
            return new JSONObject(PlatformSharedUtils.getLoginResult(context));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 子节点可能是对象, 也可能是 JSON 字符串
     */
    private static JSONObject child(JSONObject parent, String key) {
        try {
            // optString turns a nested object into its JSON text, which is then parsed again; a
            // string value holding JSON parses the same way.
            return new JSONObject(parent.optString(key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
