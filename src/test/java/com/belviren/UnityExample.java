package com.belviren;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import example.studio.ApiServer;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. Unity can't run here, so this plays its part under Robolectric: it launches bridge as the app's
 * launcher activity, then calls bridge from a thread of its own, as Unity's scripts do, and prints what Android
 * shows and what reaches Unity. Not a test (surefire skips the name): mvn -B -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** Starts the app's launcher activity, as Android does. */
    static bridge launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends bridge> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(bridge.class);
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    /** Runs call on a thread of its own, as Unity's scripts do, idling the main looper until it is done. */
    static <T> T fromUnity(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread unity = new Thread(task, "Unity");
        unity.start();
        while (unity.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            unity.join(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }

    static void fromUnity(Runnable call) throws Exception {
        fromUnity(Executors.callable(call));
    }

    /** Points HTTP at a proxy on this machine's loopback port, as runs reach the studio API stand-in. */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static String sentToUnity() {
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            sent.append(item.msg).append("; ");
        }
        return sent.toString();
    }

    @Test
    public void play() throws Exception {
        ApiServer studio = new ApiServer();
        proxyTo(studio.port());
        try {
            bridge launched = launch();
            System.out.println("Launch: " + launched + " started; Unity's current activity: " + UnityPlayer.currentActivity);
            bridge b = fromUnity(bridge::instance);
            System.out.println("instance(): " + b);
            System.out.println("getData(): " + fromUnity(b::getData));

            fromUnity(() -> b.ShowProgress("Loading levels", "Please wait"));
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            System.out.println("ShowProgress: showing " + progress.isShowing() + ", title '" + shadowOf(progress).getTitle()
                    + "', message '" + shadowOf(progress).getMessage() + "', cancelable " + shadowOf(progress).isCancelable());
            fromUnity(b::HideProgress);
            System.out.println("HideProgress: dismissed " + shadowOf(progress).hasBeenDismissed());

            fromUnity(() -> bridge.ShowToast("Saved"));
            System.out.println("ShowToast: toast '" + ShadowToast.getTextOfLatestToast() + "'");
            fromUnity(() -> b.ShowMsg("Level complete"));
            System.out.println("ShowMsg: toast '" + ShadowToast.getTextOfLatestToast() + "'");

            fromUnity(() -> b.ShowAlert("Quit", "Leave the game?", "Yes", "No"));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("ShowAlert: '" + shadowOf(alert).getTitle() + "' / '" + shadowOf(alert).getMessage() + "'");
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  pressed Yes; sent to Unity: " + sentToUnity());

            fromUnity(() -> b.RefreshMedia("/sdcard/Pictures/shot.jpg"));
            System.out.println("RefreshMedia: scanned " + ShadowMediaScannerConnection.getSavedPaths()
                    + " as " + ShadowMediaScannerConnection.getSavedMimeTypes());

            fromUnity(b::GetDataFromUrl);
            System.out.println("GetDataFromUrl: the studio API stand-in received " + studio.received);
        } finally {
            clearProxy();
            studio.stop();
        }
    }
}
