// Stand-in for the Facebook sign-in and sharing SDK, which is not rebuilt here: authorize signs in
// at once, and dialog posts the given parameters to an in-memory feed and answers with a new
// post_id, or with a FacebookError when not signed in.
package com.solrirel.guesstheceleb.hollywood.facebookutilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
    private static final List<Bundle> feed = new ArrayList<Bundle>();
    private final String appId;
    private String accessToken = null;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = appId + "-" + System.currentTimeMillis();
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("Not signed in"));
            return;
        }
        Bundle post = new Bundle(parameters);
        post.putString("action", action);
        feed.add(post);
        Bundle values = new Bundle();
        values.putString("post_id", appId + "_" + feed.size());
        listener.onComplete(values);
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
