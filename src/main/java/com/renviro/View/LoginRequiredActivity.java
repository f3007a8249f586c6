/*
 * Screens extending this activity gain attendee login: a full-screen dialog opened from a menu
 * item, plus an auto-login path with no dialog. The email and password fields carry the
 * credentials from the dialog, or from a subclass, into UserLoginTask. That task POSTs them with
 * Config identifiers to the CommonPlist login URL and parses fname, lname and aff_id from the JSON
 * reply. On success it stores them through PreferenceStore, notifies loginListener and rebuilds
 * the menu. On failure it re-shows the dialog with an error. mAuthTask is non-null only while an
 * attempt runs, and attemptLogin ignores calls during that time.
 */
package com.renviro.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renviro.Http.HttpModel;
import com.renviro.R;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.CommonUtils;
import com.renviro.Util.Config;
import com.renviro.Util.PreferenceStore;
import com.renviro.View.password.PasswordResetActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class LoginRequiredActivity extends BaseActivity {

    /**
     * Callbacks for whoever needs the login. onSuccess runs after a successful reply has been
     * stored, and onClose when the dialog's close button is pressed.
     */
    public interface LoginListener{
        public void onSuccess();
        public void onClose();
    }

    // UI references.
    protected EditText editPassword;
    /**
     * The first field that failed validation, which gets focus so the user sees the error.
     */
    View focusView =null;
    // UI references.
    View loadingIndicator;
    protected Config config;
    protected CommonPlist commonPlist;

    /**
     * Bound to the main looper so the background task can post view changes to the UI thread.
     */
    Handler mainHandler;

    /**
     * Credentials of the latest attempt. They prefill the dialog, and for auto login they must
     * already be set before attemptLogin(true, ...).
     */
    protected String email;
    protected String password;
    protected int affid;

    /**
     * Null until showLoginDialog runs. onPostExecute treats a null dialog as an auto login.
     */
    protected AlertDialog dialog;
    protected LoginListener loginListener;

    /**
     * Background Async task to login an attendee
     * */
    public class UserLoginTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... args) {
            HttpModel httpModel = new HttpModel();

            // Form parameters for the POST: three identifiers from Config followed by the entered
            // email and password.
            List<NameValuePair> params = new ArrayList<NameValuePair>(4);
            params.add(new BasicNameValuePair("assoc_id", config.assocId));
            params.add(new BasicNameValuePair("api_key", config.apiKey));
            params.add(new BasicNameValuePair("conf_id", config.confId));
            params.add(new BasicNameValuePair("email",email));
            params.add(new BasicNameValuePair("pass", password));

            // Called on the background thread. This works because showLoading only posts the
            // visibility change to mainHandler.
            showLoading();
            // getting JSON string from URL
            String response = httpModel.getRequest(commonPlist.apiUrl+commonPlist.login, HttpModel.POST, params);
            Log.d("Response: ", "" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Cleared first so that a later attemptLogin is accepted whether this attempt succeeds
            // or fails.
            mAuthTask = null;

            //Hide Loading Indicator
            hideLoading();
            String fname = "";
            String lname = "";
            // Reset for every reply, so affid stays -1 if parsing fails.
            affid = -1;
            boolean success = true;

            // Any failure lands in the catch and marks the attempt failed: a reply that is not
            // JSON, a missing key, or a null response.
            try{
                JSONObject obj = new JSONObject(response);
                fname = obj.getString("fname");
                lname = obj.getString("lname");
                affid = obj.getInt("aff_id");
            }catch(Exception e){
                success = false;
                Log.e("UserLoginTask", "Error with response: "+e.getMessage(), e);
            }


            if (success) {
                //Save attendee information
                PreferenceStore.saveEmail(LoginRequiredActivity.this, email);
                PreferenceStore.savePassword(LoginRequiredActivity.this, password);
                PreferenceStore.saveFirstName(LoginRequiredActivity.this, fname);
                PreferenceStore.saveLastName(LoginRequiredActivity.this, lname);
                PreferenceStore.saveAffId(LoginRequiredActivity.this, affid);


                // Login time is saved as a date-time string in the device's default format under
                // the key LoginTime.
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Calendar cal = Calendar.getInstance();
                PreferenceStore.saveToPrefs(LoginRequiredActivity.this, "LoginTime", dateFormat.format(cal.getTime()));

                // A dialog exists only on the manual path, so a null dialog means this was an auto
                // login, reported with a toast.
                if(dialog != null){
                    dialog.dismiss();
                }else{
                    //Coming from Auto Login
                    Toast.makeText(LoginRequiredActivity.this, "Auto Login from Stored Preference", Toast.LENGTH_SHORT).show();
                }
                if (loginListener != null) {
                    loginListener.onSuccess();
                    handleAuthChange();
                }

                // Asks for onCreateOptionsMenu to run again, so the login item disappears once
                // CommonUtils.isLoggedIn reports a login.
                invalidateOptionsMenu();
            } else if (dialog != null) {
                // No response means the server could not be reached, not a wrong password.
                editPassword.setError(getString(response == null ? R.string.error_connection : R.string.error_incorrect_password));
                editPassword.requestFocus();
                // Re-shows the dialog that attemptLogin hid. A failed auto login has no dialog and
                // shows nothing.
                dialog.show();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }


    /**
     * Non-null from the start of a login attempt until its result or cancellation arrives.
     */
    private UserLoginTask mAuthTask = null;

    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);

        config = Config.getInstance(this);
        commonPlist = CommonPlist.getInstance(this);

        mainHandler = new Handler(this.getMainLooper());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The login item shows only while nobody is logged in.
        if (!CommonUtils.isLoggedIn(this)) {
            getMenuInflater().inflate(R.menu.menu_login, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_login){
            showLoginDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Creates and shows the login dialog
     */
    public void showLoginDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.login_dialog, null);

        // Not cancelable, so only the close button or a successful login removes it.
        builder.setCancelable(false);
        builder.setView(dialogView);

        final EditText editEmail = dialogView.findViewById(R.id.email);
        editEmail.setText(email);
        editEmail.setSelection(editEmail.getText().length());

        editPassword = dialogView.findViewById(R.id.password);
        editPassword.setText(password);
        editPassword.setSelection(editPassword.getText().length());
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the password field's custom IME action or on IME_NULL, which the
                // Enter key sends.
                if (id == R.id.editloginPwd || id == EditorInfo.IME_NULL) {
                    attemptLogin(false,editEmail, editPassword);
                    return true;
                }
                return false;
            }
        });

        final CheckBox showPassword = dialogView.findViewById(R.id.show_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null transformation shows the password as plain text, and unchecking restores
                // the masking. The cursor is put back at the end because swapping the
                // transformation resets the selection.
                PasswordTransformationMethod method = null;

                if(!showPassword.isChecked()) {
                    method = new PasswordTransformationMethod();
                }

                editPassword.setTransformationMethod(method);
                editPassword.setSelection(editPassword.getText().length());
            }
        });

        View loginBtn = dialogView.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(editEmail);
                attemptLogin(false, editEmail, editPassword);
            }
        });

        View closeBtn = dialogView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(loginListener != null){
                    loginListener.onClose();
                }
            }
        });

        dialogView.findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changing the password needs the email, which is passed along with flag true.
                    // The reset link at the next listener sends flag false and no email.
                    if (TextUtils.isEmpty(editEmail.getText().toString())) {
                        editEmail.setError(getString(R.string.error));
                        focusView = editEmail;
                    } else {
                        Intent i = new Intent(getApplicationContext(), PasswordResetActivity.class);
                        i.putExtra("flag", true);
                        i.putExtra("email",editEmail.getText().toString());
                        startActivity(i);
                    }
                }
            });
        dialogView.findViewById(R.id.resetPassword).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), PasswordResetActivity.class);
                    i.putExtra("flag", false);
                    startActivity(i);
                }
            });
        dialog = builder.show();
        // Copies the shown window's attributes and widens width and height to MATCH_PARENT so the
        // dialog fills the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }



    /*
     * Hide keyboard
     * @param view of edit text for which to hide keyboard
     */
    public void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void slideLeft(){

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    public void slideRight(){

        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }


    public void showLoading(){
        if(loadingIndicator != null){
            mainHandler.post(new Runnable(){
                public void run(){
                    loadingIndicator.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideLoading(){
        if(loadingIndicator != null){
            mainHandler.post(new Runnable(){
                public void run(){
                    loadingIndicator.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * On the manual path, clears old errors and reads both fields into email and password. On the
     * auto path it uses the stored values, and empty ones just stop the attempt with no error.
     * Only the first failing check reports. For example, an empty email hides any password error,
     * and a 3-character password such as "abc" gets error_invalid_password.
     */
    public void attemptLogin(boolean autoLogin, EditText editEmail, EditText editPassword) {
        if (mAuthTask != null) {
            return;
        }

        boolean cancel = false;
        if (!autoLogin) {
            // Reset errors.
            editEmail.setError(null);
            editPassword.setError(null);

            // Store values at the time of the login attempt.
            email = editEmail.getText().toString();
            editEmail.setSelection(editEmail.getText().length());
            password = editPassword.getText().toString();
        }

        // Check for a valid email and password.
        if (TextUtils.isEmpty(email)) {
            if (!autoLogin) {
                editEmail.setError(getString(R.string.error));
                focusView = editEmail;
                cancel = true;
            }
        }else if (TextUtils.isEmpty(password)) {
            if (!autoLogin) {
                editPassword.setError(getString(R.string.error));
                focusView = editPassword;
                cancel = true;
            }
        } else if (password.length() < 4) {
            editPassword.setError(getString(R.string.error_invalid_password));
            focusView = editPassword;
            cancel = true;
        }

        // There was an error; don't attempt login and focus the first
        // form field with an error.
        if (cancel) {
            if (!autoLogin) {
                focusView.requestFocus();
            }
        } else {

            if (!autoLogin) {
                // Hide the login dialog
                dialog.hide();
            }

            // Kick off a background task to perform the user login attempt.
            mAuthTask = new UserLoginTask();
            mAuthTask.execute((Void) null);

        }
    }

}
