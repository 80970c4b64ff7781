// Stand-in for Google sign-in. The sign-in screen's result carries extra "idToken" on success,
// else extra "status" with the failure's status code.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /**
     * The activity is ignored here, unlike the real SDK.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return new Task<>(null, new ApiException(data == null ? 0 : data.getIntExtra("status", 0)));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
