package com.Privirex.News;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForRun();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sendsTheEmailAndShowsTheServersAnswer() throws Exception {
        server.accounts.put("ann@mail.example", new JSONObject().put("user_id", "7").put("password", "x"));
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailET)).setText("ann@mail.example");
        activity.findViewById(R.id.btSendB).performClick();
        Screens.waitFor(() -> Screens.alertMessage() != null);
        assertEquals("A password reset link has been sent to ann@mail.example", Screens.alertMessage());
    }
}
