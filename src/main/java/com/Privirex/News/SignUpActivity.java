/*
 * Collects sign-up details, checks them in a fixed order, and posts them as JSON to a sign-up web
 * service through Volley. A status of "1" stores the returned user_id and moves to MainActivity, a
 * status of "0" reports that the email is already registered, and a failed request shows an alert.
 * Views are bound in initViews and click handlers in setListeners. The sign-in link opens
 * LoginActivity and closes this screen.
 */
package com.Privirex.News;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class SignUpActivity extends BaseActivity {

    Activity activity = SignUpActivity.this;
    /**
     * Tag for the response and error logs.
     */
    String className = getClass().getSimpleName();
    CheckBox agreeCheckBox;
    EditText firstNameEditText, usernameEditText, emailEditText, passwordEditText, confirmPasswordEditText;
    Button signUpButton;
    LinearLayout signInLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
    }

    @Override
    public void initViews() {
        firstNameEditText = findViewById(R.id.firstnameET);
        usernameEditText = findViewById(R.id.usernameET);
        emailEditText = findViewById(R.id.emailET);
        passwordEditText = findViewById(R.id.passwordET);
        confirmPasswordEditText = findViewById(R.id.confirm_passwordET);
        signUpButton = findViewById(R.id.btsignUpB);
        signInLayout = findViewById(R.id.txtsignInLL);
        agreeCheckBox = findViewById(R.id.agreeCB);
    }

    @Override
    public void setListeners() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignUp();
            }
        });

        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes sign-up from the back stack, so Back from the login screen does
                // not return here.
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void attemptSignUp() {
        // The form is validated before the network check, so no request is made with invalid input
        // or without a connection.
        if(validateForm()) {
            if(!isNetworkAvailable(activity)) {
                showErrorMessage(activity, getString(R.string.internet_connection_error));
            } else {
                registerUser();
            }
        }
    }

    public boolean validateForm() {
        // Each check in the else-if chain runs only if all earlier checks passed, so only the
        // first problem is reported.
        boolean valid = false;

        if (firstNameEditText.getText().toString().trim().equals("")) {
            showMessage(activity, getString(R.string.please_enter_firstname));
        } else if (usernameEditText.getText().toString().trim().equals("")) {
            showMessage(activity, getString(R.string.please_enter_username));
        } else if (emailEditText.getText().toString().trim().equals("")) {
            showMessage(activity, getString(R.string.please_enter_email));
        } else if (!isValidEmail(emailEditText.getText().toString())) {
            showMessage(activity, getString(R.string.please_enter_validemail));
        } else if (passwordEditText.getText().toString().trim().equals("")) {
            showMessage(activity, getString(R.string.please_enter_password));
        } else if (confirmPasswordEditText.getText().toString().trim().equals("")) {
            showMessage(activity, getString(R.string.please_retype_password));
        } else if (!confirmPasswordEditText.getText().toString().trim().equals(passwordEditText.getText().toString().trim())) {
            showMessage(activity, getString(R.string.please_retype_password));
        } else if(!agreeCheckBox.isChecked()) {
            showMessage(activity, getString(R.string.please_check_box));
        } else {
            valid = true;
        }
        return valid;
    }

    private void registerUser() {
        // The progress indicator shown here is hidden in both the response and error callbacks.
        showProgress(activity);
        JSONObject requestData = new JSONObject();
        try {
            // The raw, untrimmed field text is sent, not the trimmed values used in validation.
            requestData.put("firstname", firstNameEditText.getText().toString());
            requestData.put("username", usernameEditText.getText().toString());
            requestData.put("email_id", emailEditText.getText().toString());
            requestData.put("password", passwordEditText.getText().toString());
        } catch (JSONException e) {
            // If a put fails, the request is still sent with only the fields added so far.
            e.printStackTrace();
        }
        // The JSON object is sent as the request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.sample-host.example/WebServices/SignUp.php", requestData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        Log.d(className, response.toString());

                        try {
                            // Any status other than "1" or "0" only hides the progress, with no
                            // message to the user.
                            if(response.getString("status").equals("1")) {
                                JSONObject data = response.getJSONObject("data");
                                // user_id is stored before MainActivity starts, and finish keeps
                                // sign-up out of the back stack.
                                PrefsHelper.putPreference(activity, "user_id", data.getString("user_id"));
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if(response.getString("status").equals("0")) {
                                showMessage(activity, "This email is already registered with us.");
                            }
                        } catch (JSONException e) {
                            // A missing status, data or user_id key ends here and is only logged,
                            // so the user sees nothing.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Covers network failures and error HTTP responses.
                showAlert(activity, getString(R.string.request_error));
                VolleyLog.d(className, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the body as JSON for the server.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // The request goes on the shared queue held by the BaseClass singleton; Volley delivers
        // both callbacks on the main thread.
        BaseClass.getInstance().addToRequestQueue(request);
    }
}
