/*
 * Builds the profile tab: it inflates its layout once and wires each entry area to the activity it
 * opens, sending signed-out users (an empty token from Setting) to sign-in for account-bound
 * entries. On each resume it fires up to three RoboSpice requests through the SpiceManager
 * borrowed from MainActivity, for user info, order counts and cart size, and inner listener
 * classes write the results into the cached views. Tapping the avatar or the name dims the
 * activity window and shows a bottom popup whose choices launch EditProfileActivity with a mode
 * code. A logout result from SettingActivity resets the views. After user info loads, the JPush
 * alias is set to the user id when it differs from the saved one, and it is saved only on success.
 */
package com.zenvanix.bglamor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.flurry.android.FlurryAgent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.BrowserActivity;
import com.zenvanix.bglamor.EditProfileActivity;
import com.zenvanix.bglamor.FavItemActivity;
import com.zenvanix.bglamor.FeedbackActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderListActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SettingActivity;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;
import com.zenvanix.bglamor.api.json.OrderCountsJson;
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.api.json.UserJson;
import com.zenvanix.bglamor.api.request.GetCartSizeRequest;
import com.zenvanix.bglamor.api.request.GetOrderCountsRequest;
import com.zenvanix.bglamor.api.request.GetUserInfoRequest;
import com.zenvanix.bglamor.model.OrderCount;
import com.zenvanix.bglamor.model.User;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.Set;

/**
 * Implements View.OnClickListener so the avatar and the name share the onClick below, which opens
 * sign-in or the edit popup.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by the failure logs of the order-count, cart-size and alias callbacks.
     */
    private String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Root view, inflated once and reused by later onCreateView calls, so the view fields below
     * keep pointing at the views on screen for as long as this fragment instance lives.
     */
    private View mView;
    /**
     * Bottom popup with camera, photo, nickname and cancel choices. It is created once in
     * onCreateView and shown by onClick.
     */
    private PopupWindow mPopup;
    private RoundedImageView mProfileAvator;
    private TextView mProfileName;
    private TextView mCartCountView;
    private TextView mWaitingPayCount;
    private TextView mWaitingConfirmCount;
    private ImageView mWaitingPayImage;
    private ImageView mWaitingConfirmImage;
    private LayoutInflater mLayoutInflater;
    /**
     * Width in pixels from Utils, applied to the feedback dialog's window in showFeedbackDialog.
     */
    private int mCustomDialogWidth;
    /**
     * Set in onCreate and cleared in onDestroy. Each refresh method checks it for null before
     * executing a request.
     */
    private SpiceManager mSpiceManager;

    /**
     * Nickname from the last successful user-info response, passed to EditProfileActivity when
     * editing the nickname. It stays null until the first success.
     */
    private String mNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mSpiceManager = ((MainActivity)getActivity()).getSpiceManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the reference gone, refresh calls made after destroy skip their requests.
        mSpiceManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call. Later calls, after the fragment's
        // view is recreated, return the same view with its listeners already attached.
        if (mView == null) {
            mView = inflater.inflate(R.layout.profile, null);
            mLayoutInflater = getActivity().getLayoutInflater();
            // Computed once here because showFeedbackDialog reads it each time the dialog opens.
            mCustomDialogWidth = Utils.getCustomDialogWidth(getActivity());

            mProfileAvator = (RoundedImageView)mView.findViewById(R.id.profile_avator);
            View toSetting = mView.findViewById(R.id.profile_to_setting);
            View toCart = mView.findViewById(R.id.profile_to_cart);
            mCartCountView = (TextView)mView.findViewById(R.id.cart_count);
            mProfileName = (TextView)mView.findViewById(R.id.profile_name);
            mWaitingPayImage = (ImageView)mView.findViewById(R.id.wait_to_pay_image);
            mWaitingConfirmImage =  (ImageView)mView.findViewById(R.id.wait_to_confirm_image);
            mWaitingPayCount = (TextView)mView.findViewById(R.id.wait_to_pay_count);
            mWaitingConfirmCount = (TextView)mView.findViewById(R.id.wait_to_confirm_count);

            // Both views route to this fragment's onClick, which checks the token before showing
            // the popup.
            mProfileAvator.setOnClickListener(this);
            mProfileName.setOnClickListener(this);

            toSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    // Started for a result so that onActivityResult can see the logout result
                    // code. The request code is never checked.
                    startActivityForResult(intent, 0);
                }
            });

            toCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_ProfileCart");
                    // An empty token means signed out. The orders, pay, confirm and wish-list
                    // areas below use the same check.
                    if (Utils.isEmpty(Setting.getToken())) {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                        startActivity(intent);
                    }
                }
            });

            View myOrders = mView.findViewById(R.id.my_orders_area);
            View waitToPay = mView.findViewById(R.id.wait_to_pay_area);
            View waitToConfirm = mView.findViewById(R.id.wait_to_confirm_area);
            View wishList = mView.findViewById(R.id.wish_list_area);
            View customerService = mView.findViewById(R.id.customer_service_area);
            View feedback = mView.findViewById(R.id.feed_back_area);

            myOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_MyOrders");
                    if (Utils.isEmpty(Setting.getToken())) {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(intent);
                    }
                }
            });

            waitToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_ToPayOrders");
                    if (Utils.isEmpty(Setting.getToken())) {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        // Same activity as My Orders but with order_status 1 for the
                        // waiting-to-pay area; the waiting-to-confirm area below passes 3.
                        intent.putExtra("order_status", 1);
                        startActivity(intent);
                    }
                }
            });

            waitToConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_ToConfirmOrders");
                    if (Utils.isEmpty(Setting.getToken())) {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        intent.putExtra("order_status", 3);
                        startActivity(intent);
                    }
                }
            });

            wishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_WishList");
                    if (Utils.isEmpty(Setting.getToken())) {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), FavItemActivity.class);
                        startActivity(intent);
                    }
                }
            });

            // No token check here, so signed-out users can open customer service too.
            customerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click_CustomerService");
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("content_url",
                            getString(R.string.customer_service_url));
                    intent.putExtra("content_title",
                            getString(R.string.customer_service_actionbar_title));
                    startActivity(intent);
                }
            });

            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeedbackDialog();
                }
            });

            // ------ profile edit popup -------
            View editView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.profile_edit_popup, null);
            // Full width and content height. The constructor's focusable flag is false, but
            // setFocusable(true) below overrides it.
            mPopup = new PopupWindow(editView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // On older Android versions a PopupWindow needs a non-null background before outside
            // touches and the back key dismiss it. An empty ColorDrawable draws nothing.
            mPopup.setBackgroundDrawable(new ColorDrawable());
            mPopup.setOutsideTouchable(true);
            mPopup.setAnimationStyle(R.style.PopupAnimation);
            mPopup.setFocusable(true);
            // Runs however the popup closes (outside touch, back key, or dismiss() from the
            // buttons), so the 0.5 alpha set in onClick is undone each time.
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // restore the window dimmed while the popup was showing
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });

            View editCamera = editView.findViewById(R.id.popup_edit_by_camera);
            editCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor is launched first, then the popup is dismissed; the dismiss
                    // listener restores the window alpha.
                    editByCamera();
                    if (mPopup != null && mPopup.isShowing()){
                        mPopup.dismiss();
                    }
                }
            });

            View editPhoto = editView.findViewById(R.id.popup_edit_by_photo);
            editPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editByPhoto();
                    if (mPopup != null && mPopup.isShowing()){
                        mPopup.dismiss();
                    }
                }
            });

            View edit_PersonalInfo = editView.findViewById(R.id.popup_edit_nickname);
            edit_PersonalInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editNickname();
                    if (mPopup != null && mPopup.isShowing()){
                        mPopup.dismiss();
                    }
                }
            });

            View editCancelBtn = editView.findViewById(R.id.popup_edit_cancel);
            editCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; no editor is launched.
                    if (mPopup != null && mPopup.isShowing()){
                        mPopup.dismiss();
                    }
                }
            });
        }

        // A reused view may still be attached to the previous container. Detaching it avoids the
        // "child already has a parent" IllegalStateException when the fragment manager adds it
        // again.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    /**
     * Shows a dialog with four entries. Each entry opens FeedbackActivity with feedback_type 1 to
     * 4 and then dismisses the dialog.
     */
    private void showFeedbackDialog() {
        final LinearLayout feedbackLayout =
                (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_feedback, null);
        final Dialog feedbackDialog;
        // The themed AlertDialog.Builder constructor exists from API 11. GINGERBREAD_MR1 is API
        // 10, so only 11 and up get the CustomDialog style.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            feedbackDialog =
                    new AlertDialog.Builder(getActivity(), R.style.CustomDialog).create();
        } else {
            feedbackDialog =
                    new AlertDialog.Builder(getActivity()).create();
        }

        // show() must come before setContentView, because the AlertDialog installs its own content
        // when first shown and would otherwise replace feedbackLayout.
        feedbackDialog.show();

        final Window feedbackDialogWindow = feedbackDialog.getWindow();
        feedbackDialogWindow.setContentView(feedbackLayout);
        final WindowManager.LayoutParams feedbackLayoutParams = feedbackDialogWindow.getAttributes();
        // Only the width is changed; the height keeps the window's default.
        feedbackLayoutParams.width = mCustomDialogWidth;

        feedbackDialogWindow.setAttributes(feedbackLayoutParams);
        // A tap outside the dialog cancels it without opening any feedback screen.
        feedbackDialog.setCanceledOnTouchOutside(true);

        LinearLayout appProblem = (LinearLayout)
                feedbackLayout.findViewById(R.id.dialog_feedback_problem);
        appProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent appProblemIntent = new Intent(getActivity(),
                        FeedbackActivity.class);
                appProblemIntent.putExtra("feedback_type", 1);
                startActivity(appProblemIntent);
                // The listener captures the final feedbackDialog, so each entry closes the dialog
                // that created it.
                feedbackDialog.dismiss();
            }
        });

        LinearLayout suggest = (LinearLayout)
                feedbackLayout.findViewById(R.id.dialog_feedback_suggest);
        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent suggestIntent = new Intent(getActivity(),
                        FeedbackActivity.class);
                suggestIntent.putExtra("feedback_type", 2);
                startActivity(suggestIntent);
                feedbackDialog.dismiss();
            }
        });

        LinearLayout shopProblem = (LinearLayout)
                feedbackLayout.findViewById(R.id.dialog_feedback_shop_problem);
        shopProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent shopProblemIntent = new Intent(getActivity(),
                        FeedbackActivity.class);
                shopProblemIntent.putExtra("feedback_type", 3);
                startActivity(shopProblemIntent);
                feedbackDialog.dismiss();
            }
        });

        LinearLayout contactCEO = (LinearLayout)
                feedbackLayout.findViewById(R.id.dialog_feedback_contact_ceo);
        contactCEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent contactCEOIntent = new Intent(getActivity(), FeedbackActivity.class);
                contactCEOIntent.putExtra("feedback_type", 4);
                startActivity(contactCEOIntent);
                feedbackDialog.dismiss();
            }
        });
    }

    /**
     * Mode 1 is passed with no nickname.
     */
    public void editByCamera() {
        startEditProfileLauncher(1, null);
    }

    /**
     * Mode 2 is passed with no nickname.
     */
    public void editByPhoto() {
        startEditProfileLauncher(2, null);
    }

    /**
     * Mode 3 passes the last loaded nickname, which is null before any user info has arrived.
     */
    public void editNickname() {
        startEditProfileLauncher(3, mNickName);
    }

    /**
     * Sends the mode as edit_profile_what. The nickname extra is added only when the nickname is
     * non-empty, so a null or empty one sends the mode alone.
     */
    private void startEditProfileLauncher(int editProfileWhat, String nickname) {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        intent.putExtra("edit_profile_what", editProfileWhat);
        if (Utils.isNotEmpty(nickname)) {
            intent.putExtra("edit_profile_nickname", nickname);
        }
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * ALWAYS_EXPIRED makes each call go to the network instead of returning cached data. Nothing
     * is sent while signed out or after onDestroy.
     */
    private void refreshUserInfo() {
        if (Utils.isNotEmpty(Setting.getToken()) && mSpiceManager != null) {
            mSpiceManager.execute(
                    new GetUserInfoRequest(),
                    "get_user_info",
                    DurationInMillis.ALWAYS_EXPIRED,
                    new UpdateUserInfoRequestListener());
        }
    }

    /**
     * Same guard and no-cache policy as refreshUserInfo, with the results going to
     * GetOrderCountsRequestListener.
     */
    private void refreshOrderCounts() {
        if (Utils.isNotEmpty(Setting.getToken()) && mSpiceManager != null) {
            mSpiceManager.execute(
                    new GetOrderCountsRequest(),
                    "get_user_info",
                    DurationInMillis.ALWAYS_EXPIRED,
                    new GetOrderCountsRequestListener());
        }
    }

    /**
     * Handles the user-info response. It shows a toast on failure and, on success, updates stored
     * settings, the avatar, the name and the push alias.
     */
    private class UpdateUserInfoRequestListener implements RequestListener<UserInfoJson> {
        private void showFailed() {
            Utils.showToast(getActivity(), R.string.fail_to_get_user_info);
        }

        private void showNoNetwork() {
            Utils.showToast(getActivity(), R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A missing connection gets its own message; every other SpiceException shows the
            // generic failure toast.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(UserInfoJson userInfoJson) {
            // An invalid response shows the failure toast. A valid response whose user or
            // converted User is null leaves the screen unchanged with no message.
            if (userInfoJson.isValid()) {
                UserJson userJson = userInfoJson.getUser();
                if (userJson != null) {
                    User user = userJson.toUser();
                    if (user != null) {
                        // The nickname and image are persisted through Setting before the views
                        // are updated.
                        Setting.refreshLocalUserInfo(user.nickname, user.image);

                        Utils.loadImage(getActivity(), mProfileAvator, user.image);
                        // The numeric id becomes the alias string, for example id 42 becomes "42",
                        // which checkJpushAlias compares with the saved alias.
                        checkJpushAlias(String.valueOf(user.id));
                        if (mProfileName != null) {
                            mProfileName.setText(user.nickname);
                            // mNickName is updated only together with the name view, so
                            // editNickname sends the nickname that is on screen.
                            mNickName = user.nickname;
                        }
                    }
                }
            } else {
                showFailed();
            }
        }
    }

    /**
     * Failures are only logged, so the indicators keep their previous values.
     */
    private class GetOrderCountsRequestListener implements RequestListener<OrderCountsJson> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to get order counts ... ");
        }

        @Override
        public void onRequestSuccess(OrderCountsJson orderCountsJson) {
            if (orderCountsJson.isValid()) {
                OrderCount orderCount = orderCountsJson.getCount().toOrderCount();
                // payCount drives the waiting-to-pay indicator and deliveryCount drives the
                // waiting-to-confirm one.
                setWaitingPayCount(orderCount.payCount);
                setWaitingConfirmCount(orderCount.deliveryCount);
            }
        }
    }

    /**
     * For example, payCount 2 shows "2" in the indicator color with the wait_to_pay icon, while 0
     * or a negative count uses the normal color and the _nor icon.
     */
    private void setWaitingPayCount(int payCount) {
        Resources resource = getResources();
        mWaitingPayCount.setText(String.valueOf(payCount));
        if (payCount > 0) {
            mWaitingPayCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_color));
            mWaitingPayImage.setImageResource(R.drawable.wait_to_pay);
        } else {
            mWaitingPayCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_normal_color));
            mWaitingPayImage.setImageResource(R.drawable.wait_to_pay_nor);
        }
    }

    /**
     * Same rule as setWaitingPayCount, applied to the confirm indicator: a count above 0 is
     * highlighted and anything else looks normal.
     */
    private void setWaitingConfirmCount(int deliveryCount) {
        Resources resource = getResources();
        mWaitingConfirmCount.setText(String.valueOf(deliveryCount));
        if (deliveryCount > 0) {
            mWaitingConfirmCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_color));
            mWaitingConfirmImage.setImageResource(R.drawable.wait_to_confirm);
        } else {
            mWaitingConfirmCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_normal_color));
            mWaitingConfirmImage.setImageResource(R.drawable.wait_to_confirm_nor);
        }
    }

    /**
     * Only the logout result code is handled; it puts the screen back into its signed-out look.
     * The cart count is not touched here, but refreshCartSize on the following resume sets it to
     * "0" if the token is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.RESULT_CODE_LOGOUT) {
            // A null drawable clears the loaded avatar instead of showing a placeholder.
            mProfileAvator.setImageDrawable(null);
            mProfileName.setText(R.string.profile_name_login);
            Resources resource = getResources();
            mWaitingPayCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_normal_color));
            mWaitingConfirmCount.setTextColor(resource
                    .getColor(R.color.profile_order_count_indicator_normal_color));
            mWaitingPayCount.setText("0");
            mWaitingConfirmCount.setText("0");
            mWaitingPayImage.setImageResource(R.drawable.wait_to_pay_nor);
            mWaitingConfirmImage.setImageResource(R.drawable.wait_to_confirm_nor);
        }
    }

    /**
     * Each return to this screen refreshes all three values. Each refresh returns early while
     * signed out, except that the cart count is set to "0".
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshOrderCounts();
        refreshCartSize();
    }

    /**
     * Unlike the other refreshes, this one allows a cached cart size up to FIVE_SECOND_MILLIS old,
     * so quick repeated resumes can skip the network.
     */
    private void refreshCartSize() {
        if (Utils.isNotEmpty(Setting.getToken())) {
            if (mSpiceManager != null) {
                mSpiceManager.execute(
                        new GetCartSizeRequest(),
                        "get_cart_size",
                        Constants.FIVE_SECOND_MILLIS,
                        new GetCartSizeRequestListener());
            }
        } else {
            // When signed out, the cart badge is reset locally with no request.
            if (mCartCountView != null) {
                mCartCountView.setText("0");
            }
        }
    }

    private class GetCartSizeRequestListener implements RequestListener<GetCartSizeJson> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to refresh cart size ...");
        }

        @Override
        public void onRequestSuccess(GetCartSizeJson getCartSizeJson) {
            // An invalid response leaves the current cart count as it is.
            if (getCartSizeJson.isValid() && mCartCountView != null) {
                mCartCountView.setText(String.valueOf(getCartSizeJson.getCartSize()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Signed-out users are sent to sign-in instead of seeing the edit popup.
        if (Utils.isEmpty(Setting.getToken())) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            startActivity(intent);
        } else {
            // The isShowing guard stops a second tap from dimming the window again while the popup
            // is already up.
            if (mPopup != null && !mPopup.isShowing()) {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // The activity window is dimmed to half opacity; the popup's dismiss listener sets
                // it back to 1.0.
                lp.alpha = 0.5f;
                getActivity().getWindow().setAttributes(lp);
                // Anchored at the bottom of the root view, with the y offset set to the navigation
                // bar height so the popup sits above that bar.
                mPopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0,
                        Bglamor.getNavigationBarHeight());
            }
        }
    }

    /**
     * setAlias is called only when the trimmed uid is non-empty and differs from the saved alias.
     * With "42" saved, uid "42" makes no call, while uid "57" triggers one.
     */
    private void checkJpushAlias(String uid) {
        if (Utils.isTrimNotEmpty(uid)) {
            String savedUidAlias = Setting.getUidAlias();
            if (Utils.isTrimEmpty(savedUidAlias) || !savedUidAlias.equals(uid)) {
                JPushInterface.setAlias(getActivity(), uid, new BGAliasCallback(uid));
            }
        }
    }

    /**
     * Keeps the requested alias itself, because gotResult saves this field and not its own alias
     * parameter.
     */
    private class BGAliasCallback implements TagAliasCallback {
        private String alias;

        public BGAliasCallback(String alias) {
            this.alias = alias;
        }

        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            // A response code of 0 marks success and stores the alias. Any other code is only
            // logged, so the saved alias is unchanged and the next user-info success tries again.
            if (responseCode == 0) {
                if (Utils.isTrimNotEmpty(this.alias)) {
                    Setting.setUidAlias(this.alias);
                }
            } else {
                Log.e(TAG, "Failed to set jpush alias ... ");
            }
        }
    }
}
