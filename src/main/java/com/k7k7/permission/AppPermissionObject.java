/*
 * Mutable record of one runtime permission. build fills in the name, description and required
 * flag, and leaves granted false until it is set.
 */
package com.k7k7.permission;

/**
 * 一项运行时权限及其说明、是否必需与授予状态
 */
public class AppPermissionObject {

    public String name;
    public String description;
    public boolean required;
    public boolean granted;

    public static AppPermissionObject build(String name, String description, boolean required) {
        AppPermissionObject object = new AppPermissionObject();
        object.name = name;
        object.description = description;
        object.required = required;
        return object;
    }
}
