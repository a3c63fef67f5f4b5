/* Stand-in for Firebase Instance ID (a messaging service, not rebuilt here): the instance's token. */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
