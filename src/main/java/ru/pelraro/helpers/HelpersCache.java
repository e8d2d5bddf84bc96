/*
 * Keeps helpers per login in a map of SparseArrays and lets callers read, insert or partly update
 * them. Every method holds the cache's lock, so the read and the write inside update happen as one
 * step. The map given to the constructor serves as the store itself.
 */
package ru.pelraro.helpers;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The helpers in memory, by login and then by helper id.
 */
public class HelpersCache {

    private final Map<String, SparseArray<Helper>> helpers;

    public HelpersCache(Map<String, SparseArray<Helper>> helpers) {
        this.helpers = helpers;
    }

    public synchronized Helper get(String login, int helperId) {
        SparseArray<Helper> loginHelpers = helpers.get(login);
        return loginHelpers == null ? null : loginHelpers.get(helperId);
    }

    /**
     * Takes the flags the state has and keeps the others.
     */
    public synchronized Helper update(String login, HelperState state) {
        Helper old = get(login, state.getHelperId());
        // A flag the state doesn't carry comes from the stored helper, or is false when none is
        // stored. For example, with no old helper and a state carrying only local=true, the result
        // is local=true, server=false.
        boolean localFlag = state.hasLocalFlag() ? state.getLocalFlag() : old != null && old.getLocalFlag();
        boolean serverFlag = state.hasServerFlag() ? state.getServerFlag() : old != null && old.getServerFlag();
        Helper helper = new Helper(state.getHelperId(), localFlag, serverFlag);
        put(login, state.getHelperId(), helper);
        return helper;
    }

    public synchronized void put(String login, int helperId, Helper helper) {
        SparseArray<Helper> loginHelpers = helpers.get(login);
        // A login seen for the first time gets its own array here.
        if (loginHelpers == null) {
            loginHelpers = new SparseArray<Helper>();
            helpers.put(login, loginHelpers);
        }
        loginHelpers.put(helperId, helper);
    }

    public synchronized void putAll(String login, SparseArray<Helper> loaded) {
        for (int i = 0; i < loaded.size(); i++) {
            put(login, loaded.keyAt(i), loaded.valueAt(i));
        }
    }

    /**
     * A copy of all helpers, for writing to the local store.
     */
    synchronized Map<String, SparseArray<Helper>> copyAll() {
        Map<String, SparseArray<Helper>> copy = new HashMap<String, SparseArray<Helper>>();
        for (Map.Entry<String, SparseArray<Helper>> entry : helpers.entrySet()) {
            // Each login's array is cloned, so later puts don't change the copy, but the Helper
            // objects are shared.
            copy.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }
}
