/*
 * Handles login. The saved "username" preference pre-fills the email field, the remember-me box
 * stores or clears it, and the login button posts the email and password as JSON to the backend.
 * On status "1" it saves the returned user_id and moves to MainActivity. Views are bound and
 * listeners attached in the initViews override rather than in onCreate, so the fields can be used
 * only after that hook has run.
 */
package com.Privirex.News;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.Privirex.util.PrefsHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText emailField, passwordField;
    CheckBox rememberMeBox;
    TextView forgotPasswordView;
    Button loginButton, signUpButton;
    String tag = getClass().getSimpleName();
    Activity activity = LoginActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        emailField = findViewById(R.id.emailET);
        passwordField = findViewById(R.id.passwordET);
        rememberMeBox = findViewById(R.id.rememberMeCB);
        forgotPasswordView = findViewById(R.id.forgotpasswordTV);
        loginButton = findViewById(R.id.BtloginB);
        signUpButton = findViewById(R.id.btsignUpB);
        forgotPasswordView.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        if (!PrefsHelper.getPreference(activity, "username", "").equals("")) {
            emailField.setText(PrefsHelper.getPreference(activity, "username", ""));
            rememberMeBox.setChecked(true);
        } else {
            rememberMeBox.setChecked(false);
            emailField.setText("");
            passwordField.setText("");
        }


        // Checking the box stores the email as it reads at that moment; later edits are saved only
        // by a successful login while the box is checked. Unchecking clears both the username and
        // the isRemenberUserNAme keys.
        rememberMeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putPreference(activity, "username",
                            emailField.getText().toString());
                    Log.d("Tag", "UserIDpassword====  "
                            + PrefsHelper.getPreference(activity, "username", ""));
                } else {
                    PrefsHelper.putPreference(activity, "username", "");
                    PrefsHelper.putPreference(activity, "isRemenberUserNAme", "");
                    Log.d("Tag", "UserIDpassword====  "
                            + PrefsHelper.getPreference(activity, "username", ""));
                }
            }
        });
    }


    /**
     * Forgot-password and sign-up finish this screen after starting the next one, so back from
     * there does not return here.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.forgotpasswordTV:
                intent = new Intent(activity, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.BtloginB:
                attemptLogin();
                break;

            case R.id.btsignUpB:
                intent = new Intent(activity, SignUpActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Validation runs first, then the connectivity check; a request is sent only when both pass.
     */
    private void attemptLogin() {
        if (validateInputs()) {
            if (!isNetworkAvailable(activity)) {
                showAlert(activity, getString(R.string.internet_connection_error));
            } else sendLoginRequest();
        }
    }

    /**
     * A JSONException while building the body is only printed, and the request is still sent.
     * Status "1" requires a "data" object with "user_id". Status "0" shows the server's "message".
     * Any other status does nothing more, with progress already hidden.
     */
    private void sendLoginRequest() {
        showProgress(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email_id", emailField.getText().toString());
            jsonObject.put("password", passwordField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/WebServices/Login.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        Log.d(tag, response.toString());
                        try {
                            if (response.getString("status").equals("1")) {
                                JSONObject object = response.getJSONObject("data");
                                PrefsHelper.putPreference(activity, "user_id", object.getString("user_id"));
                                // The username is saved again at login only when the box is
                                // checked; an unchecked box keeps the empty value written when it
                                // was cleared.
                                if (rememberMeBox.isChecked()) {
                                    PrefsHelper.putPreference(activity, "username", emailField.getText().toString());
                                }
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (response.getString("status").equals("0")) {
                                    hideProgress();
                                    showAlert(activity, response.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showAlert(activity, getString(R.string.request_error));
                VolleyLog.d(tag, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        BaseClass.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Whitespace-only input counts as empty, so "  " fails, and only the first empty field is
     * reported. The values sent by sendLoginRequest are the untrimmed text.
     */
    private boolean validateInputs() {
        boolean valid;
        if (emailField.getText().toString().trim().equals("")) {
            valid = false;
            showMessage(activity, getString(R.string.please_enter_email));
        } else if (passwordField.getText().toString().trim().equals("")) {
            valid = false;
            showMessage(activity, getString(R.string.please_enter_password));
        } else valid = true;
        return valid;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }
}
