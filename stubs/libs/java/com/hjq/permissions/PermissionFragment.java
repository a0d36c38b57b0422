// Stand-in for XXPermissions: com.hjq.permissions.PermissionFragment (the headless fragment that receives the results).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Added to the activity for one request: asks for the dangerous permissions through
 * requestPermissions, then opens the settings page of each special permission in turn, and
 * finally reports what is granted and what is denied through the interceptor.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE_PERMISSIONS = 1025;
    private static final int REQUEST_CODE_SPECIAL = 1026;

    private ArrayList<String> mAllPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;
    private final List<String> mPendingSpecial = new ArrayList<>();
    private boolean mRequested;
    private boolean mDoNotAskAgain;

    static void beginRequest(@NonNull Activity activity, @NonNull ArrayList<String> permissions,
                             @NonNull IPermissionInterceptor interceptor,
                             @Nullable OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mAllPermissions = permissions;
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequested || mAllPermissions == null) {
            return;
        }
        mRequested = true;
        Activity activity = getActivity();
        List<String> dangerous = new ArrayList<>();
        for (String permission : mAllPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                continue;
            }
            if (XXPermissions.isSpecial(permission)) {
                mPendingSpecial.add(permission);
            } else if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                dangerous.add("android.permission.READ_EXTERNAL_STORAGE");
                dangerous.add("android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                dangerous.add(permission);
            }
        }
        if (!dangerous.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(dangerous.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        } else {
            requestNextSpecial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // denied and no rationale to show any more: the user chose "don't ask again"
                if (!XXPermissions.isGranted(activity, permission)
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    mDoNotAskAgain = true;
                }
            }
        }
        requestNextSpecial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SPECIAL) {
            requestNextSpecial();
        }
    }

    private void requestNextSpecial() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        while (!mPendingSpecial.isEmpty()) {
            String permission = mPendingSpecial.remove(0);
            Intent intent = settingsIntent(activity, permission);
            // When no settings page answers, this stub leaves the permission denied; the library
            // falls back to this app's details page in system settings.
            try {
                startActivityForResult(intent, REQUEST_CODE_SPECIAL);
                return;
            } catch (ActivityNotFoundException e) {
                // no settings page for it here: it stays denied
            }
        }
        finishRequest(activity);
    }

    private static Intent settingsIntent(Activity activity, String permission) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
    }

    private void finishRequest(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mAllPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            mInterceptor.grantedPermissions(activity, mAllPermissions, granted, true, mCallback);
            return;
        }
        mInterceptor.deniedPermissions(activity, mAllPermissions, denied, mDoNotAskAgain, mCallback);
        if (!granted.isEmpty()) {
            mInterceptor.grantedPermissions(activity, mAllPermissions, granted, false, mCallback);
        }
    }
}
