/*
 * Password-reset screen. The send button checks the typed email locally (empty, then format, then
 * connectivity) and only then posts it as JSON through the shared Volley queue. The progress
 * dialog opened before the request is closed by whichever of the success or error listeners runs.
 * Back always goes to LoginActivity rather than to the previous screen.
 */
package com.Privirex.News;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account's email, posts it to the backend and shows the server's answer.
 */
public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Set at construction and used as the Context for dialogs, toasts and the connectivity check.
     */
    Activity activity = ForgotPasswordActivity.this;
    /**
     * Log tag taken from the runtime class's simple name.
     */
    String tag = getClass().getSimpleName();
    EditText emailField;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    public void initViews() {
        emailField = findViewById(R.id.emailET);
        sendButton = findViewById(R.id.btSendB);
    }

    @Override
    public void setListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before all checks, so input of spaces alone counts as empty.
                String email = emailField.getText().toString().trim();
                if (email.equals("")) {
                    showMessage(activity, getString(R.string.please_enter_email));
                } else if (!isValidEmail(email)) {
                    showMessage(activity, getString(R.string.please_enter_validemail));
                } else if (!isNetworkAvailable(activity)) {
                    showAlert(activity, getString(R.string.internet_connection_error));
                } else {
                    sendRequest(email);
                }
            }
        });
    }

    /**
     * Runs only after the click handler's checks pass. The body sent is {"email_id": email}.
     */
    private void sendRequest(String email) {
        showProgress(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email_id", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/WebServices/ForgotPassword.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        Log.d(tag, response.toString());
                        // A reply without a message field still closes the progress dialog and
                        // shows an alert, with empty text.
                        showAlert(activity, response.optString("message"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Network failures, timeouts and HTTP error statuses all show the same generic
                // alert. The detail goes only to the Volley log.
                showAlert(activity, getString(R.string.request_error));
                VolleyLog.d(tag, "Error: " + error.getMessage());
            }
        });
        // BaseClass rewrites the url before sending, and Volley delivers both listeners on the
        // main thread.
        BaseClass.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: starts a fresh LoginActivity and finishes this
        // screen.
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }
}
