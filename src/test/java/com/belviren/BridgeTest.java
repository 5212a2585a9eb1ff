/*
 * Robolectric tests that drive bridge the way Unity would: each test launches the app's launcher
 * activity, fetches bridge.instance on a separate thread through fromUnity, then calls one bridge
 * method and checks what Robolectric's shadows recorded (dialogs, toasts, media scans,
 * UnitySendMessage log lines) or what a local ApiServer received. HTTP tests route the fixed URL
 * to that server with proxyTo.
 */
package com.belviren;

import static com.belviren.UnityExample.fromUnity;
import static com.belviren.UnityExample.proxyTo;
import static com.belviren.UnityExample.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import example.studio.ApiServer;

import java.net.ServerSocket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The host is never resolved: with proxyTo set, the request goes to the local ApiServer, which
     * reads Action from this query.
     */
    private static final String STUDIO_URL = "http://api.studio.example/api.php?Key=YOUR_API_KEY&Action=ip2details";

    private bridge launched;
    private bridge unity;

    @Before
    public void launchAndGetInstance() throws Exception {
        launched = UnityExample.launch();
        unity = fromUnity(bridge::instance);
    }

    @After
    public void clearProxySetting() {
        // Proxy settings are JVM-wide system properties, so without this a proxy set by one test
        // would redirect HTTP in every later test.
        UnityExample.clearProxy();
    }

    @Test
    public void launcherStartsBridgeAsUnitysCurrentActivity() {
        // UnityPlayerActivity.onCreate stores itself in currentActivity, so sameness shows the
        // launched activity went through that onCreate.
        assertSame(launched, UnityPlayer.currentActivity);
        assertNotNull(unity);
    }

    @Test
    public void getDataReturnsFive() throws Exception {
        assertEquals(5, (int) fromUnity(unity::getData));
    }

    @Test
    public void progressShowsUncancelableAndHides() throws Exception {
        fromUnity(() -> unity.ShowProgress("Loading", "Wait"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Wait", shadowOf(progress).getTitle());
        assertEquals("Loading", shadowOf(progress).getMessage());
        // Unity has no way to cancel it, so only HideProgress should close it.
        assertFalse(shadowOf(progress).isCancelable());

        fromUnity(unity::HideProgress);
        assertTrue(shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void showToastAndShowMsgToastTheText() throws Exception {
        fromUnity(() -> bridge.ShowToast("first"));
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        fromUnity(() -> unity.ShowMsg("second"));
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertSendsPressedLabelOrCancelToUnity() throws Exception {
        fromUnity(() -> unity.ShowAlert("Quit", "Leave?", "Yes", "No"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(alert).getTitle());
        assertEquals("Leave?", shadowOf(alert).getMessage());
        // The positive button should send the "Yes" label to Unity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        fromUnity(() -> unity.ShowAlert("Quit", "Leave?", "Yes", "No"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        fromUnity(() -> unity.ShowAlert("Quit", "Leave?", "Yes", "No"));
        // Cancelling rather than pressing a button must send the cancel text instead of a label.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling runs the cancel callback, which the dialog queues on the main looper, before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();

        // One line per dialog, in the order of positive, negative, then cancel; the cancel text is
        // matched exactly as bridge sends it.
        assertEquals("IndiaNICAndroidManager.myClick: Yes; IndiaNICAndroidManager.myClick: No; "
                + "IndiaNICAndroidManager.myClick: Event Cancled; ", sentToUnity());
    }

    @Test
    public void refreshMediaScansThePathAsJpeg() throws Exception {
        fromUnity(() -> unity.RefreshMedia("/sdcard/shot.jpg"));
        assertEquals(Collections.singleton("/sdcard/shot.jpg"), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Collections.singleton("image/jpeg"), ShadowMediaScannerConnection.getSavedMimeTypes());
    }

    @Test
    public void getDataFromUrlAsksTheStudioApiForIp2details() throws Exception {
        ApiServer studio = new ApiServer();
        try {
            proxyTo(studio.port());
            fromUnity(unity::GetDataFromUrl);
            // Exactly one request shows GetDataFromUrl fetched once and did not retry.
            assertEquals(1, studio.received.size());
            assertEquals("Key=YOUR_API_KEY&Action=ip2details", studio.received.get(0).getQuery());
        } finally {
            studio.stop();
        }
    }

    @Test
    public void getJSONFromUrlReturnsTheAnswerOrNullWhenUnreachable() throws Exception {
        ApiServer studio = new ApiServer();
        try {
            proxyTo(studio.port());
            JSONObject answer = new JSONParser().getJSONFromUrl(STUDIO_URL);
            assertEquals("ip2details", answer.getString("Action"));
            // ApiServer answers ip2details with the caller's address, which over loopback is
            // 127.0.0.1.
            assertEquals("127.0.0.1", answer.getString("ip"));
        } finally {
            studio.stop();
        }
        // Port 0 gets a free port; closing the socket at the end of the block leaves nothing
        // listening there, so the next connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            proxyTo(free.getLocalPort());
        }
        // The refused connection takes the IOException path, so the method returns null instead of
        // throwing.
        assertNull(new JSONParser().getJSONFromUrl(STUDIO_URL));
    }
}
