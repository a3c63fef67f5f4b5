/*
 * Drives the login screen under Robolectric against the stub server rule, which holds one account.
 * Sign-in fills both fields, taps the login button and reads the activity started next. The test
 * polls wherever the server's answer arrives later.
 */
package com.Privirex.News;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Privirex.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUp() throws Exception {
        // Account with user id 7 and password secret, used by every test.
        server.stub.accounts.put("ann@mail.example", new JSONObject()
                .put("user_id", "7").put("password", "secret"));
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent signIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailET)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordET)).setText(password);
        activity.findViewById(R.id.BtloginB).performClick();
        // Null when the click started nothing, as for refused input.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessages() {
        LoginActivity activity = open();
        // An empty email gets the email toast even with a password present.
        signIn(activity, "", "secret");
        assertEquals(activity.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());
        // A single space counts as no password.
        signIn(activity, "ann@mail.example", " ");
        assertEquals(activity.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodSignInStoresUserIdAndOpensMain() {
        LoginActivity activity = open();
        signIn(activity, "ann@mail.example", "secret");
        // The server's answer arrives later, so the test waits until the screen finishes.
        Screens.waitFor(activity::isFinishing);
        // The stored user_id comes from the account's user_id in the server reply.
        assertEquals("7", PrefsHelper.getPreference(activity, "user_id", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsTheServersMessage() {
        LoginActivity activity = open();
        signIn(activity, "ann@mail.example", "wrong");
        Screens.waitFor(() -> Screens.alertMessage() != null);
        // The alert shows the server's own text for a bad password.
        assertEquals("Invalid email or password", Screens.alertMessage());
        // A refused sign-in leaves user_id at the default.
        assertEquals("", PrefsHelper.getPreference(activity, "user_id", ""));
    }

    @Test
    public void rememberMeStoresAndRefillsTheEmailButKeepsNoPassword() {
        // No sign-in here: filling the fields and ticking the box is enough for the next login
        // screen to refill the email.
        LoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.emailET)).setText("ann@mail.example");
        ((EditText) activity.findViewById(R.id.passwordET)).setText("secret");
        ((CheckBox) activity.findViewById(R.id.rememberMeCB)).setChecked(true);

        LoginActivity next = open();
        assertEquals("ann@mail.example", ((EditText) next.findViewById(R.id.emailET)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.passwordET)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.rememberMeCB)).isChecked());
        // The password may not be stored under any key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(next).getAll().containsValue("secret"));
    }

    @Test
    public void linksOpenForgotPasswordAndSignUp() {
        LoginActivity activity = open();
        activity.findViewById(R.id.forgotpasswordTV).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh activity, so the second link is tested from the screen's start.
        activity = open();
        activity.findViewById(R.id.btsignUpB).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
