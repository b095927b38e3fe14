/*
 * Requests, in one batch, the dangerous permissions the manifest declares that are not yet
 * granted, and reports each permission's outcome to a PermissionsResultAction.
 * requestAllManifestPermissionsIfNecessary reads the requested list, registers all of it with the
 * action, reports the permissions that getState resolves at once, and hands the rest to a headless
 * RequestFragment added to the activity. The fragment sends the system request in onCreate and,
 * when the answer comes, reports each of its permissions as granted or denied before removing
 * itself. The action turns these per-permission reports into its single onGranted or onDenied
 * call.
 */
package com.zensaria.hy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理: 请求清单中声明的危险权限, 把每个权限的结果交给PermissionsResultAction
 */
public class PermissionsManager {

    /**
     * Results arriving with any other request code are ignored by RequestFragment.
     */
    private static final int REQUEST_CODE = 1;
    private static final String FRAGMENT_TAG = "permissions_request";

    /**
     * Created lazily by getInstance, which is synchronized so that two first calls on different
     * threads still produce one instance.
     */
    private static PermissionsManager sInstance;

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    /**
     * 请求清单中尚未授予的危险权限; 已授予的, 普通的和本系统上没有的权限直接报告给action
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        PackageManager pm = activity.getPackageManager();
        String[] permissions = null;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup leaves permissions null, so it is treated like an app that
        // requests nothing and is reported as granted.
        if (permissions == null || permissions.length == 0) {
            action.onGranted();
            return;
        }
        // The whole list must be registered before any onResult call: otherwise the first granted
        // permission would find the action's pending set empty and trigger onGranted early. For
        // example, with {A, B} where A is granted and B is not, reporting A leaves B pending, so
        // onGranted waits for the fragment's answer for B.
        action.registerPermissions(permissions);
        List<String> toRequest = new ArrayList<String>();
        for (String permission : permissions) {
            Permissions state = getState(activity, permission);
            if (state == null) {
                toRequest.add(permission);
            } else {
                // Resolved permissions are reported synchronously, before the fragment is even
                // added.
                action.onResult(permission, state);
            }
        }
        if (!toRequest.isEmpty()) {
            RequestFragment fragment = new RequestFragment();
            fragment.mAction = action;
            fragment.mPermissions = toRequest.toArray(new String[toRequest.size()]);
            // The action and the list are set directly on the instance rather than passed as
            // arguments, so a fragment the system recreates has neither; onCreate handles that
            // case by removing itself.
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * @return the permission's state, or null when it is dangerous and not granted yet
     */
    private Permissions getState(Activity activity, String permission) {
        PermissionInfo info;
        try {
            info = activity.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Permissions.NOT_FOUND;
        }
        // Normal or signature permissions, any permission below API 23, and permissions already
        // held all count as granted. The SDK test comes before checkSelfPermission, so that API 23
        // call is never reached on older systems.
        if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return Permissions.GRANTED;
        }
        return null;
    }

    /**
     * 无界面的Fragment, 发出权限请求并接收结果
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class RequestFragment extends Fragment {

        private PermissionsResultAction mAction;
        private String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mAction == null) {
                // recreated by the system after the request was lost
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // A retained instance keeps mAction and mPermissions across configuration changes, and
            // onCreate does not run again for it, so the request is sent only once.
            setRetainInstance(true);
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // mAction is cleared after the first full report, so a repeated delivery reports
            // nothing.
            if (requestCode != REQUEST_CODE || mAction == null) {
                return;
            }
            // an interrupted request comes back with no results: nothing was granted
            for (int i = 0; i < mPermissions.length; i++) {
                // Results are matched by index to the permissions this fragment asked for, not to
                // the returned array. Missing entries count as denied. For example, {A, B} with
                // empty grantResults reports both as DENIED, and the action stops at A.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                mAction.onResult(mPermissions[i], granted ? Permissions.GRANTED : Permissions.DENIED);
            }
            mAction = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
