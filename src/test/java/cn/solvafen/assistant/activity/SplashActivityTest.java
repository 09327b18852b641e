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

    private SplashActivity startAndAnswerPermissions(boolean grant) {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        HostApp.get().answerPermissions(activity, grant);
        return activity;
    }

    @Test
    public void countsDownThenOpensTheDeviceListWhenNoBoxIsConnected() {
        SplashActivity activity = startAndAnswerPermissions(true);
        TextView time = (TextView) activity.findViewById(R.id.tvTime);
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
        HostApp.run(100);
        assertEquals("5", time.getText().toString());
        HostApp.run(1000);
        assertEquals("4", time.getText().toString());
        HostApp.run(5000);
        assertEquals("1", time.getText().toString());
        assertTrue(HostApp.get().launchNextActivity() instanceof DeviceListActivity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionShowsTheNoPermissionDialog() {
        SplashActivity activity = startAndAnswerPermissions(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_need_permissions), shadowOf(dialog).getMessage().toString());
        HostApp.run(6000);
        assertEquals(null, HostApp.get().launchNextActivity());
    }
}
