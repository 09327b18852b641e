/*
 * Robolectric tests of Utils helpers: the length of the common run between two strings, the
 * dotted-quad address check, starting a package that has no launcher activity, and the Wi-Fi name
 * on API 27 with no network.
 */
package cn.solvafen.assistant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.solvafen.assistant.HostApp;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void theCommonRunIsFoundWhereverItStartsInTheShorterString() {
        // Letter case is ignored: "ABC" and "xabc" share a run of 3.
        assertEquals(3, Utils.getCommanStringLength("ABC", "xabc"));
        // "ab" starts later in the shorter string than in the longer one.
        assertEquals(2, Utils.getCommanStringLength("xab", "abyy"));
    }

    @Test
    public void anAddressIsTheWholeDottedQuad() {
        assertTrue(Utils.isIP("192.168.1.10"));
        // Five dotted parts are rejected even though each part is a valid number.
        assertFalse(Utils.isIP("1.2.3.4.5"));
    }

    @Test
    public void aPackageWithoutALauncherActivityStartsNothing() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nolauncher";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed with no activities, so it has nothing to launch.
        shadowOf(HostApp.get().getPackageManager()).installPackage(info);
        Utils.startApplicationWithPackageName(HostApp.get(), info.packageName);
        // Nothing is started, and the call throws nothing.
        assertNull(shadowOf(HostApp.get()).getNextStartedActivity());
    }

    @Test
    public void anApi27DeviceWithoutANetworkHasAnUnknownWifiName() {
        HostApp.get().setNetwork(false, null);
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 27 through reflection; the finally block puts back the old value so
        // later tests see the real one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            assertEquals("unknown id", Utils.getWIFISSID(HostApp.get()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
