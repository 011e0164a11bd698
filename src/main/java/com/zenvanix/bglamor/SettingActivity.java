/*
 * Runs the settings screen, whose rows open other activities, show a share popup, confirm a cache
 * wipe, check for an app update, or log out. onCreate runs initView to find views, then
 * progressLogic to load share strings, set visibility and build the popup, then setListener to
 * route row taps to onClick. This order matters, because progressLogic writes to views found in
 * initView. VK sharing goes from the popup to VKSdk.wakeUpSession, then either straight to
 * shareToVk or through a VK login whose result comes back in onActivityResult. The update check
 * sends a RoboSpice request whose CheckVersionListener may call showUpdataDialog.
 */
package com.zenvanix.bglamor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.CheckUpdateJson;
import com.zenvanix.bglamor.api.request.CheckVersionUpdateRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Verison;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKShareDialog;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {

    private String TAG = SettingActivity.class.getSimpleName();

    /**
     * Bound to BglamorService and used by the update check. It is started in onStart and asked to
     * stop in onStop, so a check answered after onStop is not delivered.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    private TextView mNotification;
    private TextView mShareApp;
    private TextView mClearCache;
    private TextView mTermsAndConditions;
    private TextView mPrivacyPolicy;
    private TextView mReturnPolicy;
    private TextView mAbout;
    private TextView mVersionInfo;
    private TextView mLogout;

    private RelativeLayout mCheckUpdate;

    /**
     * Pixel width from Utils.getCustomDialogWidth, set in progressLogic and applied to both the
     * clear-cache dialog and the update dialog.
     */
    private int mCustomDialogWidth;
    /**
     * The four share strings are read once in progressLogic. shareToVk joins them, and the VK
     * button checks only mShareAppUrl for emptiness.
     */
    private String mShareAppTitle;
    private String mShareAppSubTitle;
    private String mShareAppContent;
    private String mShareAppUrl;
    /**
     * Built once in progressLogic and reused on every share tap; showSharePopup refuses to show it
     * while it is already showing.
     */
    private PopupWindow mPopup;
    LayoutInflater mLayoutInflater;
    LinearLayout mSettingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.setting);

        // initView must run first: progressLogic sets text on mVersionInfo and visibility on
        // mLogout, and setListener needs every row view to be non-null.
        initView();
        progressLogic();
        setListener();

        FlurryAgent.onPageView();
    }

    @Override
    protected void onStart() {
        // Started before super.onStart, matching the teardown order in onStop.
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
     * VKSdk.onActivityResult returns false when the result does not belong to a VK login; only
     * then does the activity's default handling run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The VK login started from the share popup answers here and goes on to the share dialog.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken vkAccessToken) {
                shareToVk();
            }

            @Override
            public void onError(VKError error) {
                Toast.makeText(SettingActivity.this, getString(R.string.vk_error_fail_to_pass_authorization), Toast.LENGTH_SHORT).show();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_notification:
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                startActivity(notificationIntent);
            break;
            case R.id.setting_share_app:
                showSharePopup(v);
            break;
            case R.id.setting_check_update_container:
                // Cache key "check_update" with ALWAYS_EXPIRED makes every tap ask the server
                // instead of reusing an earlier answer.
                mSpiceManager.execute(new CheckVersionUpdateRequest(Constants.CHECK_UPDATE_ANDROID),
                    "check_update", DurationInMillis.ALWAYS_EXPIRED, new CheckVersionListener());
            break;
            case R.id.setting_clear_cache:
                LinearLayout clearCacheLayout = (LinearLayout)
                    mLayoutInflater.inflate(R.layout.dialog_clear_cache, null);
                final Dialog clearCacheDialog;
                // The constructor that takes a theme exists only from API 11, so API 10 and below
                // get an unthemed dialog.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    clearCacheDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
                } else {
                    clearCacheDialog = new AlertDialog.Builder(this).create();
                }
                // The content view is replaced only after show(), because AlertDialog installs its
                // own layout when it is first shown and would overwrite an earlier setContentView.
                clearCacheDialog.show();
                Window clearCacheDialogWindow = clearCacheDialog.getWindow();
                clearCacheDialogWindow.setContentView(clearCacheLayout);
                WindowManager.LayoutParams clearCacheLayoutParams = clearCacheDialogWindow.getAttributes();
                // The width set in progressLogic overrides the window's default so both custom
                // dialogs share one size.
                clearCacheLayoutParams.width = mCustomDialogWidth;
                clearCacheDialogWindow.setAttributes(clearCacheLayoutParams);

                TextView btnCancel  = (TextView) clearCacheLayout.findViewById(R.id.setting_dialog_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheDialog.dismiss();
                    }
                });

                TextView btnOK = (TextView) clearCacheLayout.findViewById(R.id.setting_dialog_confirm);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The internal cache is always wiped. The external cache is wiped only
                        // when Utils reports the SD card available, since the external cache dir
                        // can be missing otherwise.
                        Utils.deleteAll(getApplicationContext().getCacheDir());
                        if (Utils.isSDCardAvailable()) {
                            Utils.deleteAll(getApplicationContext().getExternalCacheDir());
                        }

                        Toast.makeText(SettingActivity.this, R.string.setting_clear_cache_ok, Toast.LENGTH_SHORT).show();
                        clearCacheDialog.dismiss();
                    }
                });
            break;
            case R.id.setting_terms_and_conditions:
                FlurryAgent.logEvent("Click_TC");
                Intent tcIntent = new Intent(this, BrowserActivity.class);
                // BrowserActivity reads the page to load from "content_url" and its heading from
                // "content_title"; the three policy rows differ only in these extras and the
                // Flurry event name.
                tcIntent.putExtra("content_url", getString(R.string.terms_and_conditions_url));
                tcIntent.putExtra("content_title", getString(R.string.setting_terms_and_conditions));
                startActivity(tcIntent);
            break;
            case R.id.setting_return_policy:
                FlurryAgent.logEvent("Click_ReturnPolicy");
                Intent returnIntent = new Intent(this, BrowserActivity.class);
                returnIntent.putExtra("content_url", getString(R.string.return_policy_url));
                returnIntent.putExtra("content_title", getString(R.string.setting_return_policy));
                startActivity(returnIntent);
            break;
            case R.id.setting_privacy_policy:
                FlurryAgent.logEvent("Click_PrivacyPolicy");
                Intent privacyIntent = new Intent(this, BrowserActivity.class);
                privacyIntent.putExtra("content_url", getString(R.string.privacy_policy_url));
                privacyIntent.putExtra("content_title", getString(R.string.setting_privacy_policy));
                startActivity(privacyIntent);
            break;
            case R.id.setting_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
            break;
            case R.id.setting_logout:
                Setting.logout();
                // The caller receives RESULT_CODE_LOGOUT as this activity's result before it
                // finishes, so it can react to the logout.
                setResult(Constants.RESULT_CODE_LOGOUT);
                FlurryAgent.logEvent("Click_Logout");
                finish();
            break;
            default:
            break;
        }
    }

    /**
     * Builds the back button the same way as other screens: a fixed-size image in the action bar's
     * left panel, with the whole panel clickable.
     */
    private void initView() {
        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.setting_actionbar_title);
        ImageView backAction = new ImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mNotification = (TextView) findViewById(R.id.setting_notification);
        mLogout = (TextView) findViewById(R.id.setting_logout);
        mShareApp = (TextView) findViewById(R.id.setting_share_app);
        mClearCache = (TextView) findViewById(R.id.setting_clear_cache);
        mTermsAndConditions = (TextView) findViewById(R.id.setting_terms_and_conditions);
        mReturnPolicy = (TextView) findViewById(R.id.setting_return_policy);
        mPrivacyPolicy = (TextView) findViewById(R.id.setting_privacy_policy);
        mAbout = (TextView) findViewById(R.id.setting_about);
        mVersionInfo = (TextView) findViewById(R.id.setting_app_version);

        mCheckUpdate = (RelativeLayout) findViewById(R.id.setting_check_update_container);
        mSettingContent = (LinearLayout) findViewById(R.id.setting_content);
    }

    private void setListener() {
        mNotification.setOnClickListener(this);
        mShareApp.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mTermsAndConditions.setOnClickListener(this);
        mReturnPolicy.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    /**
     * Preconditions: initView has already run, so mVersionInfo and mLogout are set.
     * mLayoutInflater is set here and later used by both dialogs in onClick and showUpdataDialog.
     */
    private void progressLogic() {
        mShareAppTitle = getString(R.string.share_app_title);
        mShareAppSubTitle = getString(R.string.share_app_subtitle);
        mShareAppContent = getString(R.string.share_app_content);
        mShareAppUrl = getString(R.string.share_app_url);

        mCustomDialogWidth = Utils.getCustomDialogWidth(this);

        mVersionInfo.setText("v" + Bglamor.getVersion());
        mLayoutInflater = getLayoutInflater();

        // The logout row appears only when a login token is stored; an empty or missing token
        // hides it.
        if (Utils.isEmpty(Setting.getToken())) {
            mLogout.setVisibility(View.GONE);
        } else {
            mLogout.setVisibility(View.VISIBLE);
        }

        View shareView = LayoutInflater.from(this).inflate(R.layout.multi_share, null);
        // The popup is created non-focusable and made focusable below, so in the end it takes
        // focus. The empty ColorDrawable background is what lets outside touches dismiss it on
        // older Android versions.
        mPopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setAnimationStyle(R.style.PopupAnimation);
        mPopup.setFocusable(true);
        // Undoes the 0.5 dimming that showSharePopup applies, however the popup is closed: cancel,
        // outside tap, back key, or the VK button.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        View shareCancelBtn = shareView.findViewById(R.id.share_cancel);
        shareCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        });

        View shareToVk = shareView.findViewById(R.id.share_to_vk);
        shareToVk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty share URL the tap neither contacts VK nor logs an event; it only
                // closes the popup below.
                if (Utils.isNotEmpty(mShareAppUrl)) {
                    // LoggedIn opens the share dialog. LoggedOut starts the VK login flow, whose
                    // result in onActivityResult opens it; any other state does nothing.
                    VKSdk.wakeUpSession(SettingActivity.this, new VKCallback<VKSdk.LoginState>() {
                        @Override
                        public void onResult(VKSdk.LoginState res) {
                            switch (res) {
                                case LoggedOut:
                                    VKSdk.login(SettingActivity.this, Constants.BGLAMOR_VK_SCOPE);
                                    break;
                                case LoggedIn:
                                    shareToVk();
                                    break;
                                default:
                                break;
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            Log.e(TAG, "Failed to wake up session due to msg: " + error.errorMessage + ", reason: " + error.errorReason);
                            Toast.makeText(SettingActivity.this, getString(R.string.vk_error_fail_to_wake_up_session), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The Flurry event fires on every tap that has a share URL, before VK has
                    // answered, so it counts attempts and not completed posts. The user id is
                    // attached only for logged-in users.
                    Map<String, String> params = new HashMap<String, String>();
                    String token = Setting.getToken();
                    if (Utils.isNotEmpty(token)) {
                        params.put("User", String.valueOf(Setting.getUserId()));
                    }
                    FlurryAgent.logEvent("Click_VkShareApp", params);
                }

                // The popup closes whatever happened above, including when the share URL is empty.
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        });
    }

    private void showSharePopup(View v) {
        // Dims the activity window to half opacity behind the popup; the popup's dismiss listener
        // restores it.
        if (mPopup != null && !mPopup.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);

            // Anchored to the bottom and lifted by the navigation bar height so the popup is not
            // covered by the system buttons.
            mPopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, Bglamor.getNavigationBarHeight());
        }
    }

    private void shareToVk() {
        // Title, subtitle, body and URL are joined with blank lines between them and end with a
        // hashtag line; the title and URL are also attached as a link card.
        String shareContent = mShareAppTitle + "\n\n" + mShareAppSubTitle + "\n\n" + mShareAppContent + "\n\n" + mShareAppUrl + "\n\n#Bglamor";
        VKShareDialog vkShareDialog = new VKShareDialog()
                .setText(shareContent)
                .setAttachmentLink(mShareAppTitle, mShareAppUrl)
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        Toast.makeText(SettingActivity.this, getString(R.string.vk_succeed_to_share_product), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onVkShareCancel() {
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        // When VK wraps a server-side failure, its nested apiError carries the
                        // useful message and reason, so that one is logged instead.
                        if (error.apiError != null) {
                            error = error.apiError;
                        }
                        Log.e(TAG, "Faild to share product, msg:" + error.errorMessage + ", reason: " + error.errorReason);
                        Toast.makeText(SettingActivity.this, getString(R.string.vk_error_fail_to_share_product), Toast.LENGTH_SHORT).show();
                    }
                });
        vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }

    /**
     * Called from CheckVersionListener only when the server's version code is newer. status picks
     * whether a dialog appears and where the update button leads; message is the optional body
     * text; url is used only for the URL-update status.
     */
    protected void showUpdataDialog(final int status, String message, final String url) {
        // Status 1 means no update dialog is shown
        if (status == Constants.VERSION_STATUS_DISABLED) {
            return;
        }

        final String storeDeepLink = getString(R.string.store_deep_link);

        LinearLayout updateDialogLayout = (LinearLayout)
                mLayoutInflater.inflate(R.layout.common_dialog, null);
        final Dialog updateDialog;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            updateDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        } else {
            updateDialog = new AlertDialog.Builder(this).create();
        }
        updateDialog.show();
        Window updateDialogWindow = updateDialog.getWindow();
        updateDialogWindow.setContentView(updateDialogLayout);
        WindowManager.LayoutParams updateDialogLayoutParams = updateDialogWindow.getAttributes();
        updateDialogLayoutParams.width = mCustomDialogWidth;
        updateDialogWindow.setAttributes(updateDialogLayoutParams);

        TextView dialogMessage  = (TextView) updateDialogLayout.findViewById(R.id.dialog_message);
        // A blank or whitespace-only message hides the text view, leaving just the buttons.
        if (Utils.isTrimNotEmpty(message)) {
            // The server marks line breaks as {n}: for example "New version{n}Bug fixes" shows as
            // two lines.
            dialogMessage.setText(message.replaceAll("\\{n\\}", "\n"));
            dialogMessage.setVisibility(View.VISIBLE);
        } else {
            dialogMessage.setVisibility(View.GONE);
        }

        TextView btnCancel = (TextView) updateDialogLayout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        TextView btnUpdate = (TextView) updateDialogLayout.findViewById(R.id.dialog_confirm);
        btnUpdate.setText(R.string.dialog_btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri;

                // Status 3 opens the given url, otherwise the store
                if (status == Constants.VERSION_STATUS_URL_UPDATE && Utils.isTrimNotEmpty(url)) {
                    uri = Uri.parse(url);
                } else {
                    uri = Uri.parse(storeDeepLink);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                updateDialog.dismiss();
            }
        });
    }

    /**
     * Sorts failures into no-network and everything else. On success it compares the server's
     * version code with the installed one.
     */
    private class CheckVersionListener implements RequestListener<CheckUpdateJson> {

        private void showFailed() {
            Utils.showToast(SettingActivity.this, R.string.fail_to_check_version);
        }

        private void showNoNetwork() {
            Utils.showToast(SettingActivity.this, R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Only RoboSpice's NoNetworkException gets the no-network toast; every other failure
            // shows the generic check-failed toast.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(CheckUpdateJson checkUpdateJson) {
            // An answer that fails isValid is treated like a request failure, with the same toast.
            if (checkUpdateJson.isValid()) {
                Verison versionInfo = checkUpdateJson.getVersion().toVersion();
                int remoteVersionCode = versionInfo.versionCode;

                // The check needs a strictly higher code: with 41 installed, a remote 42 opens the
                // dialog, while a remote 41 or 40 shows the "no update" toast.
                if (remoteVersionCode > Bglamor.getVersionCode()) {
                    showUpdataDialog(versionInfo.status, versionInfo.content, versionInfo.url);
                } else {
                    Utils.showToast(SettingActivity.this, R.string.app_no_update);
                }
            } else {
                showFailed();
            }
        }
    }
}
