// Stand-in for the Udesk customer-service SDK's cn.udesk.UdeskSDKManager: once given a domain, "opens" customer
// service as a web page https://<domain>/im; before that, openCustomerService throws.
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private String domain;
    private String appKey;
    private String appId;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void openCustomerService(Context context) {
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalStateException("Udesk not initialised");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + domain + "/im"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
