/*
 * A single shared map ties each name to a list of listeners; refresh hands the same Bundle to each
 * listener in registration order.
 */
package com.example.ganzhou.gzylxue.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称分发刷新消息：register 登记监听，refresh 通知该名称下的所有监听。
 */
public class RefreshManager {
    private static final RefreshManager INSTANCE = new RefreshManager();
    private final Map<String, List<RefreshListener>> listeners = new HashMap<>();

    public interface RefreshListener {
        void onRefresh(Bundle bundle);
    }

    public static RefreshManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, RefreshListener listener) {
        List<RefreshListener> list = listeners.get(name);
        if (list == null) listeners.put(name, list = new ArrayList<>());
        // There is no duplicate check, so a listener added twice is called twice per refresh.
        list.add(listener);
    }

    public void unregister(String name, RefreshListener listener) {
        List<RefreshListener> list = listeners.get(name);
        // Removes only one matching entry.
        if (list != null) list.remove(listener);
    }

    public void refresh(String name, Bundle bundle) {
        List<RefreshListener> list = listeners.get(name);
        if (list == null) return;
        // Listeners must not register or unregister under this name during onRefresh, because the
        // list is iterated in place.
        for (RefreshListener listener : list) {
            listener.onRefresh(bundle);
        }
    }
}
