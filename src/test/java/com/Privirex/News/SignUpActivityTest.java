/*
 * Tests SignUpActivity's form against the StubServer. fill() builds a fresh activity, types each
 * field, sets the agreement box and presses sign-up. The checks run in a fixed order, so each
 * failing case keeps the earlier fields valid and expects the message for the first bad one. A
 * good form is sent to the server, stores the returned user id and opens MainActivity, and a
 * second sign-up with the same email is refused by the server.
 */
package com.Privirex.News;

import android.widget.CheckBox;
import android.widget.EditText;

import com.Privirex.util.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    private SignUpActivity fill(String first, String user, String email, String password, String confirm,
                                boolean agree) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.firstnameET)).setText(first);
        ((EditText) activity.findViewById(R.id.usernameET)).setText(user);
        ((EditText) activity.findViewById(R.id.emailET)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordET)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_passwordET)).setText(confirm);
        ((CheckBox) activity.findViewById(R.id.agreeCB)).setChecked(agree);
        activity.findViewById(R.id.btsignUpB).performClick();
        return activity;
    }

    @Test
    public void eachCheckInOrderShowsItsMessage() {
        // Each row holds first name, username, email, password, confirmation and the name of the
        // string resource the toast must show; the resource is looked up by name so the table
        // stays plain text. An empty confirmation and a mismatching one both give
        // please_retype_password.
        String[][] cases = {
                {"", "bo", "bo@mail.example", "pw", "pw", "please_enter_firstname"},
                {"Bo", "", "bo@mail.example", "pw", "pw", "please_enter_username"},
                {"Bo", "bo", "", "pw", "pw", "please_enter_email"},
                {"Bo", "bo", "not-an-email", "pw", "pw", "please_enter_validemail"},
                {"Bo", "bo", "bo@mail.example", "", "pw", "please_enter_password"},
                {"Bo", "bo", "bo@mail.example", "pw", "", "please_retype_password"},
                {"Bo", "bo", "bo@mail.example", "pw", "other", "please_retype_password"},
        };
        for (String[] c : cases) {
            SignUpActivity activity = fill(c[0], c[1], c[2], c[3], c[4], true);
            int id = activity.getResources().getIdentifier(c[5], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // The box is checked last: every field is valid and only the agreement is missing.
        SignUpActivity activity = fill("Bo", "bo", "bo@mail.example", "pw", "pw", false);
        assertEquals(activity.getString(R.string.please_check_box), ShadowToast.getTextOfLatestToast());
        // No failed check reached the server, so no account was created.
        assertTrue(server.stub.accounts.isEmpty());
    }

    @Test
    public void goodSignUpStoresUserIdAndATakenEmailIsRefused() {
        SignUpActivity activity = fill("Bo", "bo", "bo@mail.example", "pw", "pw", true);
        // waitFor idles the looper until the activity finishes; the id then stored is the one the
        // StubServer gave the first account, here 1.
        Screens.waitFor(activity::isFinishing);
        assertEquals("1", PrefsHelper.getPreference(activity, "user_id", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SignUpActivity again = fill("Bo", "bo2", "bo@mail.example", "pw", "pw", true);
        // The refusal arrives as a toast carrying the server's message, and the account count
        // stays at 1.
        Screens.waitFor(() -> "This email is already registered with us.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.stub.accounts.size());
    }

    @Test
    public void signInLinkOpensLogin() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        activity.findViewById(R.id.txtsignInLL).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
