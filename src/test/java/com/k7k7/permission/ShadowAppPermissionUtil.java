/*
 * Replaces AppPermissionUtil's two native callbacks under Robolectric. Each call is appended to
 * ShadowPlatformFunction.calls as an array holding the method name followed by its arguments, and
 * the tests read those arrays back by index.
 */
package com.k7k7.permission;

import com.k7k7.jniutil.ShadowPlatformFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native side of AppPermissionUtil in tests: records each result into ShadowPlatformFunction.calls. */
@Implements(AppPermissionUtil.class)
public class ShadowAppPermissionUtil {

    @Implementation
    public static void onNativeonRequestRequiredPermissionsResult(boolean granted) {
        ShadowPlatformFunction.calls.add(new Object[] {"onNativeonRequestRequiredPermissionsResult", granted});
    }

    @Implementation
    public static void onNativeonRequestPermissionGranted(String eventName, boolean granted) {
        ShadowPlatformFunction.calls.add(new Object[] {"onNativeonRequestPermissionGranted", eventName, granted});
    }
}
