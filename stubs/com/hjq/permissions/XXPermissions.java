/*
 * Small working replacement for the XXPermissions library (no registry here serves it). Runtime
 * permissions go through the activity's own permission request, the notification one through the
 * app's notification settings screen; a headless fragment hears the answer.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class XXPermissions {
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
    private static boolean scopedStorage;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static void setScopedStorage(boolean scoped) {
        // Stored but never read in this stub; the real library uses it to decide how storage
        // permissions are handled.
        scopedStorage = scoped;
    }

    public static boolean isGranted(Context context, String permission) {
        if (NOTIFICATION_SERVICE.equals(permission)) {
            return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        }
        // Every permission but the notification one goes through checkSelfPermission here, while
        // the real library checks special permissions such as overlay or all-files access through
        // their own settings.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        fragment.pending = missing.size();
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitNow();
        if (missing.remove(NOTIFICATION_SERVICE)) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()), RequestFragment.REQUEST_CODE);
        }
        if (!missing.isEmpty()) {
            fragment.requestPermissions(missing.toArray(new String[0]), RequestFragment.REQUEST_CODE);
        }
    }

    /**
     * Hears the answers to one request and, once all have come, hands them to the callback.
     */
    public static class RequestFragment extends Fragment {
        public static final String TAG = "XXPermissions";
        static final int REQUEST_CODE = 1025;
        List<String> permissions;
        OnPermissionCallback callback;
        int pending;
        private final List<String> denied = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            for (int i = 0; i < names.length; i++) {
                answer(names[i], results[i] == PackageManager.PERMISSION_GRANTED);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            answer(NOTIFICATION_SERVICE, isGranted(getActivity(), NOTIFICATION_SERVICE));
        }

        private void answer(String permission, boolean granted) {
            if (!granted) {
                denied.add(permission);
            }
            if (--pending > 0 || callback == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granteds = new ArrayList<>(permissions);
            granteds.removeAll(denied);
            if (!granteds.isEmpty()) {
                callback.onGranted(granteds, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                // doNotAskAgain is always false in this stub, while the real library reports
                // whether the user denied for good.
                callback.onDenied(denied, false);
            }
        }
    }
}
