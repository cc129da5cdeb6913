/*
 * Routes messages between modules to at most one listener per integer id, through a singleton
 * shared by the whole process.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.util.SparseArray;

/**
 * 模块间消息同步: 按 id 注册监听, onSyncUpdate 只通知该 id 的监听
 */
public class SyncObserver {

    private final SparseArray<OnSyncListener> listeners = new SparseArray<>();

    private static class SingleHolder {
        private static final SyncObserver INSTANCE = new SyncObserver();
    }

    public static SyncObserver getInstance() {
        return SingleHolder.INSTANCE;
    }

    private SyncObserver() {
        // While the holder is being initialised, getInstance still returns null, so only the first
        // construction passes and any later one throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SyncObserver 对象!");
        }
    }

    public synchronized void registerSyncListener(OnSyncListener listener, int id) {
        // Registering the same id again replaces the earlier listener.
        listeners.put(id, listener);
    }

    public synchronized void unRegisterSyncListener(int id) {
        listeners.remove(id);
    }

    public void onSyncUpdate(int what, Object result, int id) {
        OnSyncListener listener;
        // The listener is called outside the lock, so it may register or unregister listeners
        // without deadlock.
        synchronized (this) {
            listener = listeners.get(id);
        }
        if (listener != null) {
            listener.onSyncUpdate(what, result);
        }
    }

    public interface OnSyncListener {
        void onSyncUpdate(int what, Object result);
    }
}
