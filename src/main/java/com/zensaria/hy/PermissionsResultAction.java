/*
 * Collects per-permission results into one outcome: registerPermissions fills the pending set, and
 * each onResult removes one permission, ending on the first denial or when the set becomes empty.
 */
package com.zensaria.hy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限请求的结果: 全部授予时调用onGranted, 有一个被拒绝时调用onDenied, 二者只调用一次
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<String>();
    private boolean mDone;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * 记下等待结果的权限
     */
    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * 一个权限的结果; 本系统上没有的权限(NOT_FOUND)不需要授予
     */
    synchronized void onResult(String permission, Permissions result) {
        // After mDone is set, every later result is dropped, including grants that arrive after a
        // denial.
        if (mDone) {
            return;
        }
        mPermissions.remove(permission);
        if (result == Permissions.DENIED) {
            mDone = true;
            onDenied(permission);
        } else if (mPermissions.isEmpty()) {
            mDone = true;
            onGranted();
        }
    }
}
