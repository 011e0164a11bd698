/*
 * Signs a user in either with email and password or through a VK account, sending both to the
 * backend through one RoboSpice manager whose results land in a shared listener. The login button
 * posts the typed credentials. The VK button wakes the VK session; if it is logged out it starts
 * VK login, whose result comes back through onActivityResult, and once logged in loginViaVk
 * fetches the VK profile and sends it as a third-party sign-in. Each path shows the loading dialog
 * first and relies on the listener or an error branch to hide it. The spice manager is started in
 * onStart and stopped in onStop, so requests only run while the activity is visible.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.api.json.VKResult;
import com.zenvanix.bglamor.api.json.VKUser;
import com.zenvanix.bglamor.api.request.SignInRequest;
import com.zenvanix.bglamor.api.request.ThirdSignInRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.User;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class SignInActivity extends Activity implements View.OnClickListener {
    private String TAG = SignInRequest.class.getSimpleName();

    private View mNavigationBack;
    private View mToSignUp;
 
    private TextView mErrorHint;
    private TextView mLogin;
    private EditText mEmail;
    private EditText mPassword;
    private LinearLayout mShowPassword;
    /**
     * Tracks whether the password is currently shown as plain text; it is flipped on each tap of
     * the show-password control.
     */
    private boolean mDisplayPassword = false;
    
    private TextView mForgotPassword;

    /**
     * Runs the sign-in requests on BglamorService; it can only execute requests between start in
     * onStart and shouldStop in onStop.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    /**
     * Built once in initView with the run_girl layout; mRunGirl is the animated image inside it.
     */
    private Dialog mLoadingDialog;
    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;
    
    private View mVKLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature has to come before this call, because the framework rejects window
        // feature requests once content has been added.
        setContentView(R.layout.signin);

        // initView must run before setListener, which dereferences every view it looks up.
        initView();
        setListener();
        FlurryAgent.onPageView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.signin_back:
            finish();
            break;
        case R.id.signin_show_password:
            // The flag still holds the old state here, so false means the text is masked now and
            // gets revealed; it is flipped only after the switch.
            if (!mDisplayPassword) {
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mDisplayPassword = !mDisplayPassword;
            mPassword.postInvalidate();
            break;
        case R.id.login_btn:
            showLoading();
            // The text is sent as typed; only the text watcher gates this by enabling the button
            // when both fields are non-empty. ALWAYS_EXPIRED treats any cached result under the
            // "signin" key as stale, so every tap reaches the server.
            mSpiceManager.execute(new SignInRequest(mEmail.getText().toString(), mPassword.getText().toString()),
                    "signin", DurationInMillis.ALWAYS_EXPIRED, new SignInRequestListener());
            break;
        case R.id.signin_to_register:
            Intent intent = new Intent(SignInActivity.this, RegisterActivity.class);
            startActivity(intent);
            // Closes sign-in, so pressing back from registration does not return to this screen.
            finish();
            break;
        case R.id.vk_login:
            // wakeUpSession reports whether a usable VK session exists. LoggedOut opens the VK
            // login screen, whose outcome arrives in onActivityResult; LoggedIn goes straight to
            // loginViaVk; any other state is ignored.
            VKSdk.wakeUpSession(this, new VKCallback<VKSdk.LoginState>() {
                @Override
                public void onResult(VKSdk.LoginState res) {
                    switch (res) {
                    case LoggedOut:
                        VKSdk.login(SignInActivity.this, Constants.BGLAMOR_VK_SCOPE);
                        break;
                    case LoggedIn:
                        loginViaVk();
                        break;
                    default:
                        break;
                    }
                }

                @Override
                public void onError(VKError error) {
                    Log.e(TAG, "Failed to wake up session due to msg: " + error.errorMessage + ", reason: "
                            + error.errorReason);
                    Toast.makeText(SignInActivity.this, getString(R.string.vk_error_fail_to_wake_up_session),
                            Toast.LENGTH_SHORT).show();
                }
            });
            break;
        default:
            break;
        }
    }

    private void initView() {
        mNavigationBack = findViewById(R.id.signin_back);
        mToSignUp = findViewById(R.id.signin_to_register);

        mErrorHint = (TextView) findViewById(R.id.error_hint);
        mLogin = (TextView) findViewById(R.id.login_btn);
        mEmail = (EditText) findViewById(R.id.login_email);
        mPassword = (EditText) findViewById(R.id.login_password);
        mShowPassword = (LinearLayout) findViewById(R.id.signin_show_password);
        mForgotPassword = (TextView) findViewById(R.id.signin_forgot_password);
        
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
        mVKLogin = findViewById(R.id.vk_login);
    }

    private void setListener() {
        mNavigationBack.setOnClickListener(this);
        mToSignUp.setOnClickListener(this);

        mEmail.addTextChangedListener(new SignInTextWatcher());
        mPassword.addTextChangedListener(new SignInTextWatcher());

        mLogin.setOnClickListener(this);
        mVKLogin.setOnClickListener(this);

        mShowPassword.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result belongs to its login flow and it has
        // invoked the callback; only results it does not handle are passed to the superclass.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken vkAccessToken) {
                loginViaVk();
            }

            @Override
            public void onError(VKError error) {
                Log.e(TAG, "Faild to pass authorization, msg:" + error.errorMessage + ", reason: "
                        + error.errorReason);
                Toast.makeText(SignInActivity.this, getString(R.string.vk_error_fail_to_pass_authorization),
                        Toast.LENGTH_SHORT).show();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the signed-in VK user's profile, maps it into a ThirdSignInRequest and sends that
     * through the same listener as email sign-in, so success and failure are handled alike. A
     * separate group-join request is fired at the same time, and its outcome is only logged.
     */
    private void loginViaVk() {
        showLoading();
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name,sex,city,country,photo_200"));
        request.secure = true;
        request.useSystemLanguage = false;
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // Stays false unless a backend request was actually sent. On every other path (no
                // JSON, an empty or missing user list, a parse failure) no listener will run, so
                // the loading dialog has to be hidden below.
                boolean valid = false;
                if (response.json != null) {
                    try {
                        // Gson maps the raw response JSON into VKResult; the first entry of its
                        // response list is taken as the current user.
                        VKResult vkResult = new Gson().fromJson(response.json.toString(), VKResult.class);
                        if (vkResult.response != null && vkResult.response.size() > 0) {
                            VKUser vkUser = vkResult.response.get(0);
                            if (vkUser != null) {
                                String city = null;
                                String country = null;
                                if (vkUser.city != null) {
                                    city = vkUser.city.title;
                                }
                                if (vkUser.country != null) {
                                    country = vkUser.country.title;
                                }
                                // 1: female; 2: male
                                int sex = (vkUser.sex == 1) ? Constants.SEX_FEMALE : Constants.SEX_MALE;
                                
                                // Any sex value other than 1, e.g. 0 or 2, became SEX_MALE above.
                                // The name joins first and last name with a space, so a missing
                                // part shows up as the text null; city and country stay null when
                                // VK leaves them out.
                                mSpiceManager.execute(
                                            new ThirdSignInRequest(
                                                String.valueOf(vkUser.id),
                                                Constants.SOURCE_VK,
                                                (vkUser.first_name + " " + vkUser.last_name),
                                                sex,
                                                city,
                                                country,
                                                vkUser.photo_200),
                                        "third_signin", DurationInMillis.ALWAYS_EXPIRED, new SignInRequestListener());
                                valid = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or mapping exception is swallowed here, leaving valid false
                        // so the dialog is dismissed.
                        Log.e(TAG, "Failed to complete third login due to ", e);
                    }
                    
                }
                if (!valid) {
                    hideLoading();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.e(TAG, "Faild to process request, msg:" + error.errorMessage + ", reason: "
                            + error.errorReason);
                hideLoading();
                Toast.makeText(SignInActivity.this, getString(R.string.vk_error_fail_to_process_request),
                    Toast.LENGTH_SHORT).show();
            }
        });
        
        // Independent of the profile request: its result never affects sign-in, and errors are
        // only logged.
        VKRequest joinGroupRequest = VKApi.groups().join(VKParameters.from("group_id", "100755913"));
        joinGroupRequest.secure = true;
        joinGroupRequest.useSystemLanguage = false;
        joinGroupRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "Succeed to join BGlamor group!");
            }

            @Override
            public void onError(VKError error) {
                Log.e(TAG, "Faild to process request, msg:" + error.errorMessage + ", reason: "
                            + error.errorReason);
            }
            
        });
    }

    /**
     * Restarts the frame animation on every call; the background of mRunGirl must be an
     * AnimationDrawable, or the cast throws.
     */
    private void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        if (mRunGirl != null) {
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
    }

    /**
     * Stops the animation and dismisses the dialog only if it is showing, so repeated calls from
     * the listener, the error branches and onDestroy do no harm.
     */
    private void hideLoading() {
        if (mRunGirl != null) {
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.stop();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }

    /**
     * Shared by email and VK sign-in; every outcome hides the loading dialog before anything else.
     */
    private class SignInRequestListener implements RequestListener<UserInfoJson> {
        private void showFailed() {
            Utils.showToast(SignInActivity.this, R.string.fail_to_login);
        }
        
        private void showWrongUserNameOrPassword() {
            if (mErrorHint != null) {
                mErrorHint.setText(R.string.email_or_password_wrong);
            }
        }
        
        private void showNoNetwork(){
        	Utils.showToast(SignInActivity.this, R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
        	
        	// A missing network gets its own message; any other failure shows the generic login
        	// failure toast.
        	if(spiceException instanceof NoNetworkException){
            	showNoNetwork();
            } else {
            	showFailed();
            }
        }

        @Override
        public void onRequestSuccess(UserInfoJson userInfoJson) {
            hideLoading();
            // An invalid reply is read as wrong credentials, and the screen stays open showing the
            // hint. A valid reply closes the screen even without a token, in which case nothing is
            // saved to Setting.
            if (userInfoJson.isValid()) {
                User user = userInfoJson.getUser().toUser();
                if (Utils.isNotEmpty(user.token)) {
                    Setting.login(user.token, user.id, user.nickname, user.image, user.billingEmail);
                }
                finish();
            } else {
                showWrongUserNameOrPassword();
            }
        }
    }

    /**
     * Attached to both fields. Each edit clears the error hint, and the login button is enabled
     * only when both fields are non-empty; for example, a filled email with an empty password
     * leaves it disabled.
     */
    private class SignInTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mErrorHint != null) {
                mErrorHint.setText(null);
            }
            if (mLogin != null && mEmail != null && mPassword != null) {
                boolean enable = (Utils.isNotEmpty(mEmail.getText()) && Utils.isNotEmpty(mPassword.getText()));
                mLogin.setEnabled(enable);
            }
        }
    }

    @Override
    protected void onStart() {
        // Started before super.onStart so that any request issued while the activity is visible
        // finds a running service.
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
    protected void onPause(){
        super.onPause();
        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        AppsFlyerLib.onActivityResume(this);
    }
}
