/*
 * Starts SplashActivity under Robolectric, answers its permission request through HostApp and
 * checks the countdown that ends in one launch of the device list. In the refusal case it checks
 * the no-permission dialog first, then the request made again after a simulated return from the
 * settings. Each test leaves its controller for tearDown to pause.
 */
package cn.solvafen.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import cn.solvafen.assistant.HostApp;
import cn.solvafen.assistant.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> controller;

    @After
    public void tearDown() {
        // Paused as the finished screen would be, so its box-status receiver hears no later test.
        controller.pause();
    }

    /**
     * setup() runs the activity to resumed, where it has asked for permissions, and the answer is
     * given only after that.
     */
    private SplashActivity startAndAnswerPermissions(boolean grant) {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        HostApp.get().answerPermissions(activity, grant);
        return activity;
    }

    /** The countdown shows 5 to 1 a second apart, then the device list opens, once. */
    private static void countsDownThenOpensTheDeviceList(SplashActivity activity) {
        TextView time = (TextView) activity.findViewById(R.id.tvTime);
        // The readings are cumulative: "5" at 100 ms, "4" at 1100 ms and "1" at 4100 ms, and the
        // launch is in place by 5100 ms.
        HostApp.run(100);
        assertEquals("5", time.getText().toString());
        HostApp.run(1000);
        assertEquals("4", time.getText().toString());
        HostApp.run(3000);
        assertEquals("1", time.getText().toString());
        HostApp.run(1000);
        assertTrue(HostApp.get().launchNextActivity() instanceof DeviceListActivity);
        // A second empty poll shows the device list is launched only once.
        assertEquals(null, HostApp.get().launchNextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsDownThenOpensTheDeviceListWhenNoBoxIsConnected() {
        SplashActivity activity = startAndAnswerPermissions(true);
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
        countsDownThenOpensTheDeviceList(activity);
    }

    @Test
    public void aRefusedPermissionShowsTheNoPermissionDialogAndBackFromTheSettingsItAsksAgain() {
        SplashActivity activity = startAndAnswerPermissions(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_need_permissions), shadowOf(dialog).getMessage().toString());
        // Six seconds is longer than the countdown, so no launch may happen while permission is
        // refused.
        HostApp.run(6000);
        assertEquals(null, HostApp.get().launchNextActivity());

        // "是" opens the app's settings; back from them, the permissions are asked again and granted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostApp.run(100);
        // Pause, stop, restart and resume act out leaving for the settings and coming back, which
        // is what triggers the second request.
        controller.pause().stop().restart().resume();
        HostApp.get().answerPermissions(activity, true);
        countsDownThenOpensTheDeviceList(activity);
    }
}
