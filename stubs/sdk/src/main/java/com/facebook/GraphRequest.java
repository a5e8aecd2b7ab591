// Stand-in for the Facebook SDK's GraphRequest: answers /me for the signed-in account (setting quanenix.facebook.account).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.FacebookAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The /me request. Like the Graph API it returns only the fields named in the "fields" parameter (id and name when
 * none are named), and the e-mail only when the token holds the "email" permission and the account has one.
 */
public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request and hands the reply to the callback on the main looper. */
    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }

    private JSONObject me() {
        FacebookAccount account = FacebookAccount.fromSetting();
        if (account == null || accessToken == null) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        Set<String> wanted = new HashSet<>(Arrays.asList(fields.replace(" ", "").split(",")));
        try {
            JSONObject me = new JSONObject();
            if (wanted.contains("id")) {
                me.put("id", accessToken.getUserId());
            }
            if (wanted.contains("name")) {
                me.put("name", account.name);
            }
            if (wanted.contains("email") && accessToken.getPermissions().contains("email") && !account.email.isEmpty()) {
                me.put("email", account.email);
            }
            if (wanted.contains("picture")) {
                String url = "https://graph.facebook.com/" + accessToken.getUserId() + "/picture?type=normal";
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
            }
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
