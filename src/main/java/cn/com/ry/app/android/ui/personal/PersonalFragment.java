/*
 * Shows the signed-in user's profile page and the links to the member, message, binding, purchase
 * history, market and settings screens. onCreateView binds the views, wires each click handler,
 * and calls refreshProfile to fill the name, avatar and bind row from the cached account. When the
 * fragment becomes visible, loadUserInfo fetches fresh user data with the cached access token. It
 * also does so when the member screen returns RESULT_OK under request code 1. On success it saves
 * the result as the account and sets the member button, expiry text, VIP badge and red dots, then
 * calls refreshProfile again. The single userInfoSubscription field holds the one pending request,
 * which is cancelled before each new request and when the fragment becomes invisible.
 */
package cn.com.ry.app.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.ui.message.MessageListActivity;
import cn.com.ry.app.android.ui.settings.SettingsActivity;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.LazyLoadFragment;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class PersonalFragment extends LazyLoadFragment {

    private LinearLayout layoutProfile;
    private ImageView vipIcon;
    private ImageView avatarImage;
    private TextView nameText;
    private Button memberButton;
    private TextView expireDateText;
    private RelativeLayout messageLayout;
    private ImageView messageRedDot;
    private View layoutBind;
    private TextView bindText;
    private TextView purchaseHistoryText;
    private TextView marketText;
    private RelativeLayout settingsLayout;
    private ImageView settingsRedDot;

    /**
     * Head image URL last handed to Glide, so refreshProfile can skip reloading the same picture.
     * It stays null until the first valid account is shown.
     */
    private String avatarUrl;

    /**
     * Pending user info request, or null. loadUserInfo replaces it, and loadUserInfo and
     * onInvisible cancel it.
     */
    private Subscription userInfoSubscription;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal, container, false);

        layoutProfile = (LinearLayout) rootView.findViewById(R.id.layout_profile);
        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), PersonalProfileActivity.class);
            }
        });
        vipIcon = (ImageView) rootView.findViewById(R.id.iv_vip);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        memberButton = (Button) rootView.findViewById(R.id.btn_member);
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event before checking the account.
                MobclickAgent.onEvent(getActivity(), "P1105");
                UserInfo userInfo = App.getAccount();
                // With no valid account the tap does nothing. Request code 1 passed here is the
                // code onActivityResult checks to reload after a purchase.
                if (UserInfo.isValid(userInfo)) {
                    ProductDetailActivity.startFromFragment(PersonalFragment.this, userInfo.payUrl, 1);
                }
            }
        });
        expireDateText = (TextView) rootView.findViewById(R.id.tv_expire_date);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.layout_message);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "P1104");
                ActivityLauncher.startActivity(getActivity(), MessageListActivity.class);
            }
        });
        layoutBind = rootView.findViewById(R.id.layout_bind);
        bindText = (TextView) rootView.findViewById(R.id.tv_bind);
        bindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), BindExamNumberActivity.class);
            }
        });
        messageRedDot = (ImageView) rootView.findViewById(R.id.iv_message_red_dot);
        purchaseHistoryText = (TextView) rootView.findViewById(R.id.tv_purchase_history);
        purchaseHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), PurchaseHistoryActivity.class);
            }
        });
        marketText = (TextView) rootView.findViewById(R.id.tv_market);
        marketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "P8001");
                ActivityLauncher.startActivity(getActivity(), MarketMainActivity.class);
            }
        });
        settingsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_settings);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), SettingsActivity.class);
            }
        });
        settingsRedDot = (ImageView) rootView.findViewById(R.id.iv_settings_red_dot);
        // Fills the view from the cached account right away, so the page shows data before any
        // network reply arrives.
        refreshProfile();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the member screen triggers a reload, so the buy button and
        // expiry date reflect the new membership. Cancelled or other request codes are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            UserInfo userInfo = App.getAccount();
            if (UserInfo.isValid(userInfo)) {
                loadUserInfo(userInfo.accessToken);
            }
        }
    }

    /**
     * Reloads on every visible transition rather than once. With no valid account no request is
     * made and the views keep their current state.
     */
    @Override
    protected void onVisible() {
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo)) {
            loadUserInfo(userInfo.accessToken);
        }
    }

    @Override
    protected void onInvisible() {
        // Cancelling here stops the response callbacks from updating views while the fragment is
        // hidden.
        RxUtils.unsubscribe(userInfoSubscription);
    }

    private void loadUserInfo(String token) {
        // Drops any earlier request first, so two overlapping responses cannot both update the
        // views.
        RxUtils.unsubscribe(userInfoSubscription);
        userInfoSubscription = ApiClient.getStudentApi()
                .getUserInfo(token)
                .compose(RxUtils.<UserResponse> ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onNext(UserResponse response) {
                        if (response.isSuccess()) {
                            // Saves the fresh user before onCompleted calls refreshProfile, which
                            // reads it back through App.getAccount.
                            App.setAccount(response.user);
                            // buyButton chooses among three layouts. A value of 0 hides both the
                            // button and the expiry text. A value of 1 shows "purchase" with no
                            // date. Any other value, for example 2, shows "renew" plus the date
                            // formatted from expiDate.
                            if (response.user.buyButton == 0) {
                                memberButton.setVisibility(View.GONE);
                                expireDateText.setVisibility(View.GONE);
                            } else {
                                memberButton.setVisibility(View.VISIBLE);
                                if (response.user.buyButton == 1) {
                                    expireDateText.setVisibility(View.GONE);
                                    memberButton.setText(PersonalFragment.this.getString(R.string.purchase));
                                } else {
                                    memberButton.setText(PersonalFragment.this.getString(R.string.renew));
                                    expireDateText.setVisibility(View.VISIBLE);
                                    expireDateText.setText(PersonalFragment.this.getString(R.string.format_expire_date,
                                            new Object[]{response.user.expiDate}));
                                }
                            }
                            // Each flag below shows its marker only when it equals 1; any other
                            // value, including 0, hides it.
                            if (response.user.memberFlg == 1) {
                                vipIcon.setVisibility(View.VISIBLE);
                            } else {
                                vipIcon.setVisibility(View.GONE);
                            }
                            if (response.user.messageFlg == 1) {
                                messageRedDot.setVisibility(View.VISIBLE);
                            } else {
                                messageRedDot.setVisibility(View.GONE);
                            }
                            if (response.user.feedBackFlg == 1) {
                                settingsRedDot.setVisibility(View.VISIBLE);
                            } else {
                                settingsRedDot.setVisibility(View.GONE);
                            }
                        } else {
                            // On a failed response the views keep their old state, and onCompleted
                            // still refreshes from the cached account.
                            ErrorHandler.handleResponseError(PersonalFragment.this.getActivity(), response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the name and avatar reflect the account just
                        // saved, or the unchanged cache if the response failed.
                        refreshProfile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(PersonalFragment.this.getActivity(), e);
                        // Also refreshes on a network error, so the cached profile still shows
                        // even though the fetch failed.
                        refreshProfile();
                    }
                });
    }

    /**
     * Reads only the cached account and changes nothing when it is invalid. It is called on
     * creation and at the end of each load, whether the load succeeded or failed.
     */
    private void refreshProfile() {
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo)) {
            // Reload the avatar only when its URL has changed
            if (StringUtils.isEmpty(avatarUrl) || !avatarUrl.equals(userInfo.headPath)) {
                avatarUrl = userInfo.headPath;
                GlideRequestUtils.with(this)
                        .load(userInfo.headPath)
                        .withBorder(getContext(), R.drawable.ic_default_avatar)
                        .into(avatarImage);
            }
            nameText.setText(userInfo.studentName);
            // A status of 2 hides the exam number binding row; every other status value shows it.
            if (userInfo.status == 2) {
                layoutBind.setVisibility(View.GONE);
            } else {
                layoutBind.setVisibility(View.VISIBLE);
            }
        }
    }

}
