// Stand-in for the Facebook SDK's LoginManager: login whose user is the one given by the setting quanenix.facebook.account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Login starts the Facebook login screen for a result (request code 0xface). When the host returns that result to
 * the activity, which hands it to its CallbackManager, the registered callback gets onSuccess with the account of
 * the system property {@code quanenix.facebook.account}, or onCancel when the result is not RESULT_OK or no account
 * is set.
 */
public final class LoginManager {

    public static final String PERMISSIONS_EXTRA = "permissions";

    private static LoginManager instance;

    /** The permissions asked for by the login under way. */
    private Set<String> pendingPermissions;

    private LoginManager() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new HashSet<>(permissions);
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra(PERMISSIONS_EXTRA, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        Set<String> requested = pendingPermissions;
        pendingPermissions = null;
        FacebookAccount account = FacebookAccount.fromSetting();
        if (resultCode != Activity.RESULT_OK || requested == null || account == null) {
            callback.onCancel();
            return true;
        }
        Set<String> granted = new HashSet<>(requested);
        granted.add("public_profile");
        AccessToken token = new AccessToken(account.id, granted);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
