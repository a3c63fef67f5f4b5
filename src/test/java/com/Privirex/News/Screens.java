/*
 * Static helpers shared by the activity tests, plus a JUnit rule. Tests hold Server as a @Rule
 * field, so JUnit calls before ahead of each test method and after once it ends, and the stub
 * field can only be used in between.
 */
package com.Privirex.News;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StubServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: runs the main looper until a network answer has been handled, and reads the latest alert (not the progress dialog). */
final class Screens {

    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time: 30 seconds gives background network work room to
        // finish, and the loop then fails instead of hanging.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs every task already posted to the main looper, so callbacks posted by
            // background work are handled before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A ProgressDialog is also an AlertDialog, so it is skipped and null is returned, just as
        // when no alert was shown.
        return dialog == null || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Runs the stand-in server for each test, with the host setting pointed at it. */
    static final class Server extends ExternalResource {
        StubServer stub;

        @Override
        protected void before() throws Throwable {
            stub = StubServer.startForRun();
        }

        @Override
        protected void after() {
            stub.stop();
        }
    }

    private Screens() {
    }
}
