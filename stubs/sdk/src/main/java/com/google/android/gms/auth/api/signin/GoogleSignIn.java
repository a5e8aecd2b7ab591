// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): the signed-in account is the one given by the setting quanenix.google.account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of the sign-in service. The app starts the client's sign-in intent for a result; when that result
 * comes back, {@link #getSignedInAccountFromIntent} answers with the account this stand-in is given by the system
 * property {@code quanenix.google.account} = "id|displayName|email". Without that setting, or without result data,
 * the sign-in counts as cancelled (status 12501, GoogleSignInStatusCodes.SIGN_IN_CANCELLED).
 * GoogleSignInOptions and GoogleSignInAccount are the real classes from play-services-base.
 */
public final class GoogleSignIn {

    public static final String ACCOUNT_SETTING = "quanenix.google.account";
    static final int SIGN_IN_CANCELLED = 12501;

    /** The options of the sign-in that is under way: the sign-in screen serves the latest request. */
    private static GoogleSignInOptions pendingOptions;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    static synchronized void startSignIn(GoogleSignInOptions options) {
        pendingOptions = options;
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String setting = System.getProperty(ACCOUNT_SETTING);
        if (data == null || setting == null || setting.isEmpty() || pendingOptions == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        String[] parts = setting.split("\\|", -1);
        String id = parts[0];
        String displayName = parts.length > 1 ? parts[1] : null;
        String email = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : null;
        // The e-mail is only handed out when the app asked for it (GoogleSignInOptions.Builder.requestEmail()).
        boolean emailRequested = pendingOptions.getScopes().contains(new Scope(Scopes.EMAIL));
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = new GoogleSignInAccount(3, id, null, emailRequested ? email : null,
                displayName, null, null, expiresAt, id, pendingOptions.getScopes(), null, null);
        return Tasks.forResult(account);
    }
}
