/*
 * Sends password reset and change requests as form POSTs and reports each result to the View given
 * through setView. Both requests start from the same three conference parameters, add their own
 * fields, and run a PasswordRequest task. The task's change flag picks which pair of View
 * callbacks receives the result. The loading indicator is shown before the request and hidden
 * before the outcome callback.
 */
package com.renviro.View.password;

import android.os.AsyncTask;
import android.util.Log;

import com.renviro.Http.HttpModel;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the reset and change requests off the UI thread, and tells the View the outcome on the
 * UI thread. The server answers an object holding err_msg when it refuses.
 */
public class PasswordResetPresenter implements PasswordResetInteractor.Presenter {
    /**
     * Read when a request starts and again when it ends, so it must be set before sending. A view
     * replaced in between receives the end callbacks.
     */
    private PasswordResetInteractor.View view;

    @Override
    public void setView(PasswordResetInteractor.View view) {
        this.view = view;
    }

    @Override
    public void sendPasswordResetRequest(String email, Config config, CommonPlist commonPlist) {
        List<NameValuePair> params = conferenceParams(config);
        params.add(new BasicNameValuePair("email", email));
        new PasswordRequest(commonPlist.apiUrl + commonPlist.passwordReset, params, false).execute();
    }

    @Override
    public void sendPasswordChangeRequest(String email, String oldPassword, String newPassword,
                                          Config config, CommonPlist commonPlist) {
        List<NameValuePair> params = conferenceParams(config);
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("old_pass", oldPassword));
        params.add(new BasicNameValuePair("new_pass", newPassword));
        // change is true here, so the outcome goes to the onPasswordChange callbacks rather than
        // onSuccess/onFailure.
        new PasswordRequest(commonPlist.apiUrl + commonPlist.passwordChange, params, true).execute();
    }

    private static List<NameValuePair> conferenceParams(Config config) {
        // A capacity of 6 covers the three shared fields plus the change request's three; the
        // reset request uses four.
        List<NameValuePair> params = new ArrayList<NameValuePair>(6);
        params.add(new BasicNameValuePair("assoc_id", config.assocId));
        params.add(new BasicNameValuePair("conf_id", config.confId));
        params.add(new BasicNameValuePair("api_key", config.apiKey));
        return params;
    }

    private class PasswordRequest extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private final List<NameValuePair> params;
        private final boolean change;

        PasswordRequest(String url, List<NameValuePair> params, boolean change) {
            this.url = url;
            this.params = params;
            this.change = change;
        }

        @Override
        protected void onPreExecute() {
            view.showOrHideLoading(true);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            String response = new HttpModel().getRequest(url, HttpModel.POST, params);
            try {
                // Any JSON object without err_msg counts as success: {} gives true and
                // {"err_msg":"x"} gives false. A reply that cannot be parsed as a JSON object
                // throws here and gives false.
                return !new JSONObject(response).has("err_msg");
            } catch (Exception e) {
                Log.e("PasswordResetPresenter", "Error with response: " + response, e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The indicator is hidden first, so the screen handles the outcome with the indicator
            // already gone.
            view.showOrHideLoading(false);
            if (change) {
                if (success) {
                    view.onPasswordChangeSuccess();
                } else {
                    view.onPasswordChangeFailure();
                }
            } else if (success) {
                view.onSuccess();
            } else {
                view.onFailure();
            }
        }
    }
}
