/*
 * Registration screen: the user enters email, password and nickname, accepts the terms, and a
 * RoboSpice request sends them along with the sex stored in Setting. Text watchers enable the
 * register button only while all three fields are non-empty, and any edit or checkbox change
 * clears the error line. On a click the email format is checked first, then the agreement flag;
 * only then is the loading dialog shown and the request run. RegisterRequestListener hides the
 * dialog and either stores the login and closes the screen, shows an inline error for an existing
 * email, or shows a toast.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.api.request.RegisterRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.User;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private String TAG = RegisterActivity.class.getSimpleName();
    private View mNavigationBack;
    private View mToSignIn;
    private TextView mErrorHint;
    private TextView mRegister;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mNickname;
    private CheckBox mAgreementCheckBox;
    private Dialog mLoadingDialog;
    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;
    /**
     * Mirrors the checkbox through its change listener; starts true, so registration is allowed
     * until the box is unchecked.
     */
    private boolean mAgreementSelected = true;

    /**
     * Must be started before execute is called; onStart starts it, so it is running by the time
     * any click can reach onClick.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register);

        initView();
        setListener();

        FlurryAgent.onPageView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_back:
                finish();
                break;
            case R.id.reg_btn:
                String userEmail = mEmail.getText().toString();
                // Email format is checked before the agreement, so an invalid email shows its hint
                // even when the box is unchecked; password and nickname get no check here beyond
                // the button being enabled.
                if (!Utils.isEmail(userEmail)) {
                    showErrorHint(R.string.register_input_correct_email);
                    break;
                }
                if (mAgreementSelected) {
                    showLoading();
                    // The cache key "register" with ALWAYS_EXPIRED means no cached result is
                    // reused, so each click sends a new request.
                    mSpiceManager.execute(
                            new RegisterRequest(userEmail, mPassword.getText().toString(), mNickname.getText().toString(), Setting.getSex()), "register", DurationInMillis.ALWAYS_EXPIRED,
                            new RegisterRequestListener());
                } else {
                    showErrorHint(R.string.register_agree_service_hint);
                }
                break;
            case R.id.signup_to_signin:
                // Opens sign-in and finishes this screen, so going back from sign-in does not
                // return here.
                Intent intent = new Intent(this, SignInActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a string resource id rather than text.
     */
    private void showErrorHint(int hint) {
        if (mErrorHint != null) {
            mErrorHint.setText(hint);
        }
    }

    private void clearErrorHint() {
        if (mErrorHint != null) {
            mErrorHint.setText(null);
        }
    }

    private void initView() {
        mNavigationBack = findViewById(R.id.sign_up_back);
        mToSignIn = findViewById(R.id.signup_to_signin);
        mErrorHint = (TextView) findViewById(R.id.error_hint);
        mRegister = (TextView) findViewById(R.id.reg_btn);
        mEmail = (EditText) findViewById(R.id.reg_email);
        mPassword = (EditText) findViewById(R.id.reg_password);
        mNickname = (EditText) findViewById(R.id.reg_nick_name);
        mAgreementCheckBox = (CheckBox) findViewById(R.id.sign_up_check_agree);

        // The loading dialog is built once here and reused by showLoading and hideLoading; its
        // layout supplies the animated image.
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
    }

    private void setListener() {
        // Each field gets its own watcher; they keep no state, so all three compute the enabled
        // state from the current texts.
        mNickname.addTextChangedListener(new RegisterTextWatcher());
        mEmail.addTextChangedListener(new RegisterTextWatcher());
        mPassword.addTextChangedListener(new RegisterTextWatcher());

        mNavigationBack.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mToSignIn.setOnClickListener(this);

        mAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the box removes a stale agreement hint.
                clearErrorHint();
                mAgreementSelected = isChecked;
            }
        });
    }

    private class RegisterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearErrorHint();
            if (mRegister != null && mEmail != null && mPassword != null && mNickname != null) {
                // Enabled only when all three fields have text; with email and password filled but
                // the nickname empty, the button stays disabled.
                boolean isEnable = Utils.isNotEmpty(mEmail.getText())
                        && Utils.isNotEmpty(mPassword.getText()) && Utils.isNotEmpty(mNickname.getText());
                mRegister.setEnabled(isEnable);
            }
        }
    }

    private void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        if (mRunGirl != null) {
            // The image's background from the run_girl layout must be an AnimationDrawable; any
            // other drawable makes this cast throw.
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
    }

    private void hideLoading() {
        if (mRunGirl != null) {
            mRunGirlDrawable = (AnimationDrawable) mRunGirl
                    .getBackground();
            mRunGirlDrawable.stop();
        }
        // Dismisses only when showing, so calling this without a prior showLoading leaves the
        // dialog untouched.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class RegisterRequestListener implements RequestListener<UserInfoJson> {
        private void showEmailAlreadyRegistered() {
            showErrorHint(R.string.email_already_exist);
        }

        private void showFailed() {
            Utils.showToast(RegisterActivity.this, R.string.fail_to_register);
        }

        private void showNoNetwork() {
            Utils.showToast(RegisterActivity.this, R.string.no_available_network);
        }

        /**
         * A missing network gets its own message; every other failure shows the generic
         * registration-failure toast.
         */
        @Override
        public void onRequestFailure(SpiceException exception) {
            hideLoading();

            if (exception instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(UserInfoJson userInfoJson) {
            hideLoading();

            // A valid response closes the screen even when the token is empty, but only a
            // non-empty token stores the session and logs the registration events.
            if (userInfoJson.isValid()) {
                User newUserInfo = userInfoJson.getUser().toUser();
                if (Utils.isNotEmpty(newUserInfo.token)) {
                    Setting.login(newUserInfo.token, newUserInfo.id, newUserInfo.nickname, newUserInfo.image, newUserInfo.billingEmail);
                    logRegistrationEvent();
                }
                finish();
            } else if (userInfoJson.getStatus() == Constants.REGISTER_ACCOUNT_ALREADY_EXIST) {
                showEmailAlreadyRegistered();
            } else {
                showFailed();
            }
        }
    }

    @Override
    protected void onStart() {
        // The spice manager starts before super.onStart and is told to stop before super.onStop,
        // bracketing the period in which onClick can run requests.
        mSpiceManager.start(this);
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppsFlyerLib.onActivityResume(this);
    }

    /**
     * Sends the completed registration to both analytics services; called only right after
     * Setting.login.
     */
    private void logRegistrationEvent() {
        FlurryAgent.logEvent("Complete_Registration");
        // AppsflyerLib: Complete Registration
        AppsFlyerLib.trackEvent(this, "af_complete_registration", null);
    }
}
