/*
 * Defines the contract between the password screen and its presenter. The View gets a loading
 * toggle and one success/failure pair for each request kind, and the Presenter sends reset or
 * change requests using the conference settings.
 */
package com.renviro.View.password;

import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;

/**
 * The password screen and the presenter that talks to the server for it.
 */
public interface PasswordResetInteractor {

    interface View {
        /** May be called from any thread. */
        void showOrHideLoading(boolean show);

        /**
         * onSuccess and onFailure answer the reset request; the onPasswordChange pair answers the
         * change request.
         */
        void onSuccess();

        void onFailure();

        void onPasswordChangeSuccess();

        void onPasswordChangeFailure();
    }

    interface Presenter {
        /**
         * Must be called before either request, because the presenter calls the view as soon as a
         * request starts.
         */
        void setView(View view);

        /** Asks the server to mail a temporary password to email. */
        void sendPasswordResetRequest(String email, Config config, CommonPlist commonPlist);

        /** Asks the server to replace the password of email, when oldPassword matches. */
        void sendPasswordChangeRequest(String email, String oldPassword, String newPassword,
                                       Config config, CommonPlist commonPlist);
    }
}
