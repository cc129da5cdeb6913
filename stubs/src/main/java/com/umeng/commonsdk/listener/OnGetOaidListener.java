// Stand-in for the Umeng analytics SDK's com.umeng.commonsdk.listener.OnGetOaidListener.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String id);
}
