// Stand-in replacement for the NoPermission library's PermissionHelper: only the members this app
// calls. It checks the permissions, asks the system for the missing ones and calls back
// onSuccess, onDenied or onNeverAskAgain.
package ru.alexbykov.nopermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the stored permissions and, if any is missing, asks for all of them under request code
 * 1001; the activity must forward its result to onRequestPermissionsResult, where the first
 * refusal picks onDenied or onNeverAskAgain by rationale.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    private String[] permissions = new String[0];
    private Runnable successListener;
    private Runnable deniedListener;
    private Runnable neverAskAgainListener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper check(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper onSuccess(Runnable listener) {
        this.successListener = listener;
        return this;
    }

    public PermissionHelper onDenied(Runnable listener) {
        this.deniedListener = listener;
        return this;
    }

    public PermissionHelper onNeverAskAgain(Runnable listener) {
        this.neverAskAgainListener = listener;
        return this;
    }

    public void run() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        call(successListener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                boolean askAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                call(askAgain ? deniedListener : neverAskAgainListener);
                return;
            }
        }
        call(successListener);
    }

    private static void call(Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }
}
