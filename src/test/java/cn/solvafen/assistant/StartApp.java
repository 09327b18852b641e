package cn.solvafen.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.solvafen.assistant.activity.SplashActivity;
import standin.SmartServerStandIn;
import standin.TvBox;
import standin.UpdateServerStandIn;

/**
 * The app's start here (README: `mvn test -Dtest=StartApp`, not part of the test run): the
 * stand-ins on 127.0.0.1, then the launcher activity in Robolectric. It plays the user only where
 * the app waits for one (grants what is asked, skips the update), and prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TvBox box = new TvBox();
        SmartServerStandIn smartServer = new SmartServerStandIn(HostApp.SMART_SERVER_PORT);
        UpdateServerStandIn updateServer = new UpdateServerStandIn(HostApp.UPDATE_SERVER_PORT);
        box.start();
        smartServer.start();
        updateServer.start();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            AlertDialog answered = null;
            Object answeredRequest = null;
            // The run lasts the seconds given in the start.seconds system property, 60 by default;
            // for example, -Dstart.seconds=10 ends the loop after 10000 ms.
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
            while (System.currentTimeMillis() < end) {
                Object request = shadowOf(screen).getLastRequestedPermission();
                // The shadow keeps returning the same last request until a new one is made, so the
                // identity check answers each request only once.
                if (request != null && request != answeredRequest) {
                    answeredRequest = request;
                    HostApp.get().answerPermissions(screen, true);
                }
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The identity check stops one dialog from being clicked on every round, and
                // isShowing passes over a dialog that is already dismissed.
                if (dialog != null && dialog != answered && dialog.isShowing()) {
                    System.out.println("dialog: " + shadowOf(dialog).getMessage());
                    answered = dialog;
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                }
                HostApp.run(200);
                // Null means nothing new was started, and the current screen stays the one
                // watched.
                Activity next = HostApp.get().launchNextActivity();
                if (next != null) {
                    screen = next;
                    System.out.println("screen: " + screen.getClass().getSimpleName());
                }
            }
        } finally {
            box.stop();
            smartServer.stop();
            updateServer.stop();
        }
    }
}
