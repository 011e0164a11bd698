/*
 * Collects an account and feedback text from the user and sends them as a RoboSpice request,
 * showing an animated loading dialog while it runs. onCreate builds the action bar and dialog,
 * then reads the feedback type from the launching intent. Tapping the right action panel checks
 * both fields and executes a FeedbackRequest. FeedbackListener hides the dialog, toasts the
 * outcome and finishes the activity only when the returned status is OK. The SpiceManager is
 * started in onStart and stopped in onStop, so requests are tied to the started lifecycle.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.request.FeedbackRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity {
    /**
     * One manager per activity instance, bound to BglamorService; execute is only usable between
     * start in onStart and shouldStop in onStop.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    /**
     * Default type, overwritten in progressLogic and sent as the first field of every request.
     */
    private int mType = Constants.FEEDBACK_TYPE_SUGGEST;

    private EditText mAccount;
    private EditText mContent;

    private Dialog mLoadingDialog;
    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws; ADJUST_PAN pans
        // the window so the focused field stays visible instead of resizing the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_feedback);

        initView();

        progressLogic();

        FlurryAgent.onPageView();
    }

    private void progressLogic() {
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // Without a "feedback_type" extra the suggest type is kept; the chosen type is logged
            // to Flurry as its decimal string.
            mType = startIntent.getIntExtra("feedback_type", Constants.FEEDBACK_TYPE_SUGGEST);

            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("Type", String.valueOf(mType));
            FlurryAgent.logEvent("Click_Feedback", eventParams);
        }
    }

    private void initView() {
        LBActionBar actionBar = (LBActionBar) findViewById(R.id.feedback_actionbar);
        actionBar.setTitle(R.string.feedback_actionbar_title);

        // actionbar back button
        ImageView backBtn = new ImageView(this);
        backBtn.setBackgroundResource(R.drawable.navigationbar_back);

        int actionWH =
                (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams leftParems =
                new ViewGroup.LayoutParams(actionWH, actionWH);

        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backBtn, leftParems);

        // The listener sits on the whole left panel, so taps anywhere in it, not just on the
        // image, go back.
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.onBackPressed();
            }
        });

        // actionbar complete button
        final LinearLayout rightPanel = actionBar.getPanelRight();

        int widthStep =
                (int) getResources().getDimension(R.dimen.action_bar_actioin_text_wh);
        // Width comes from the text dimension while height reuses actionWH, so both panels share
        // one height.
        ViewGroup.LayoutParams rightParems =
                new ViewGroup.LayoutParams(widthStep, actionWH);

        TextView completeBtn = new TextView(this);
        completeBtn.setText(R.string.feedback_complete);
        completeBtn.setTextColor(Color.WHITE);
        // The size from Utils is applied as raw pixels, not scaled sp.
        completeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Utils.getActionBarActionTextSize(this));
        rightPanel.addView(completeBtn, rightParems);

        rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable account = mAccount.getText();
                final Editable content = mContent.getText();
                // The request is sent only when both Utils checks pass for both fields; any
                // failing check falls past the block to the toast below.
                if (Utils.isNotEmpty(account) && Utils.isNotEmpty(content)) {
                    String accountStr = mAccount.getText().toString();
                    String contentStr = mContent.getText().toString();

                    if (Utils.isTrimNotEmpty(accountStr) && Utils.isTrimNotEmpty(contentStr)) {
                        showLoading();

                        // The last constructor argument is passed as null here.
                        FeedbackRequest feedbackReq = new FeedbackRequest(mType,
                                accountStr,
                                contentStr,
                                null);

                        // Cache key "feedback" with ALWAYS_EXPIRED means any cached result is
                        // treated as stale, so each tap goes to the network.
                        mSpiceManager.execute(feedbackReq, "feedback", DurationInMillis.ALWAYS_EXPIRED, new FeedbackListener());

                        // Returning skips the "need feedback" toast that ends the handler.
                        return;
                    }
                }

                Utils.showToast(FeedbackActivity.this, R.string.need_provide_feedback);
            }
        });

        // The dialog is built once and reused for every request.
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        // The run_girl view's background must be an AnimationDrawable, since showLoading and
        // hideLoading cast it.
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

        mAccount = (EditText) findViewById(R.id.feedback_account);
        mContent = (EditText) findViewById(R.id.feedback_content);
    }

    /**
     * The null checks let this run safely even if called before initView has built the dialog.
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
     * The animation is stopped before dismissing, and dismiss is skipped when the dialog is not
     * showing.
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
    protected void onStart() {
        // The manager is started before super.onStart so it is ready before any click can execute
        // a request.
        mSpiceManager.start(this);
        super.onStart();

        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        // The pending request's listener is dropped, so its hideLoading will not run.
        hideLoading();
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppsFlyerLib.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppsFlyerLib.onActivityPause(this);
    }

    /**
     * Each callback first hides the loading dialog, then shows one toast.
     */
    private class FeedbackListener implements RequestListener<StatusJson> {
        private void showNoNetwork() {
            Utils.showToast(FeedbackActivity.this, R.string.no_available_network);
        }

        private void showSuccess() {
            Utils.showToast(FeedbackActivity.this, R.string.succeed_to_send_feedback);
        }

        private void showFailed() {
            Utils.showToast(FeedbackActivity.this, R.string.fail_to_send_feedback);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();

            // A NoNetworkException gets its own message; every other SpiceException shows the
            // generic failure toast.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();

            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(StatusJson statusJson) {
            hideLoading();

            // Only an OK status closes the screen; otherwise the activity stays open with the
            // entered text intact for a retry.
            if (statusJson.isOK()) {
                showSuccess();
                finish();

            } else {
                showFailed();
            }
        }
    }
}
