/*
 * Robolectric test that the forgot-password screen sends the entered email to the stub server and
 * shows the server's reply in an alert.
 */
package com.Privirex.News;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void sendsTheEmailAndShowsTheServersAnswer() throws Exception {
        // Registers the account whose email the screen sends.
        server.stub.accounts.put("ann@mail.example", new JSONObject().put("user_id", "7").put("password", "x"));
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailET)).setText("ann@mail.example");
        activity.findViewById(R.id.btSendB).performClick();
        // The reply arrives later, so the test polls until an alert shows.
        Screens.waitFor(() -> Screens.alertMessage() != null);
        assertEquals("A password reset link has been sent to ann@mail.example", Screens.alertMessage());
    }
}
