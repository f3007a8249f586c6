package com.renviro.View.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.renviro.R;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;
import com.renviro.View.BaseActivity;

/**
 * Screen with two panels, a reset request by email and a change with old and new password; only
 * one panel is shown at a time.
 */
public class PasswordResetActivity extends BaseActivity implements PasswordResetInteractor.View {
     EditText mEmail,mOldPassword, mNewPassword;
     PasswordResetInteractor.Presenter mPresenter;
     View mLoadingIndicator;
     boolean isFlagChange = false;

     View mChangePasswordView, mResetPasswordView;

    String email;
    boolean flag ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        mPresenter = new PasswordResetPresenter();
        mPresenter.setView(this);

        Toolbar toolbar = findViewById(R.id.schedule_toolbar);
        toolbar.setTitle(getString(R.string.reset_password));
        mLoadingIndicator = findViewById(R.id.loadingIndicator);

        mEmail = findViewById(R.id.email);
        mChangePasswordView = findViewById(R.id.changePassword);
        mResetPasswordView = findViewById(R.id.resetPassword);

        // A true "flag" extra opens on the change panel, and a missing extra opens on the reset
        // panel. The "email" extra fills the field and is the address sent with a change request,
        // until a reset request is sent for another.
        flag = getIntent().getBooleanExtra("flag",false);
        email = getIntent().getStringExtra("email");
        mEmail.setText(email);

        mOldPassword = findViewById(R.id.old_password);
        mNewPassword = findViewById(R.id.new_password);

        findViewById(R.id.button_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(mEmail.getText().toString()))
                    mEmail.setError(getString(R.string.field_empty_error));
                else
                    mPresenter.sendPasswordResetRequest(
                            email = mEmail.getText().toString(),
                            Config.getInstance(PasswordResetActivity.this),
                            CommonPlist.getInstance(PasswordResetActivity.this)
                    );
            }
        });

        findViewById(R.id.button_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field gets an error. The change request uses the email from
                // the intent, or the one the last reset request was sent for.
                if(TextUtils.isEmpty(mOldPassword.getText()))
                    mOldPassword.setError(getString(R.string.field_empty_error));
                else if(TextUtils.isEmpty(mNewPassword.getText()))
                    mNewPassword.setError(getString(R.string.field_empty_error));
                else
                    mPresenter.sendPasswordChangeRequest(
                            email,
                            mOldPassword.getText().toString(),
                            mNewPassword.getText().toString(),
                            Config.getInstance(PasswordResetActivity.this),
                            CommonPlist.getInstance(PasswordResetActivity.this)
                    );
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume and follows the intent extra, or isFlagChange, so a panel
        // switched by onSuccess stays when the screen comes back.
        if (flag || isFlagChange){
            mResetPasswordView.setVisibility(View.GONE);
            mChangePasswordView.setVisibility(View.VISIBLE);
        } else {
            mResetPasswordView.setVisibility(View.VISIBLE);
            mChangePasswordView.setVisibility(View.GONE);
        }
    }
    @Override
    public void showOrHideLoading(final boolean show) {
        // Posted to the UI thread so the presenter can call this from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (show)
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                else
                    mLoadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        // After a reset request succeeds, the change panel is shown and back returns to the reset
        // panel.
        isFlagChange = true;
        mResetPasswordView.setVisibility(View.GONE);
        mChangePasswordView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordChangeFailure() {

    }

    @Override
    public void onPasswordChangeSuccess() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // After a success the first back press shows the reset panel again, and the next leaves.
        if (!isFlagChange) {
            super.onBackPressed();
        } else {
            isFlagChange = false;
            mResetPasswordView.setVisibility(View.VISIBLE);
            mChangePasswordView.setVisibility(View.GONE);
        }
    }
}
