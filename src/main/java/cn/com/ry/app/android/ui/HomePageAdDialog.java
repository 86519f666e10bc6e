/*
 * Shows a frameless dialog with one advertisement image, loaded from a path given at creation.
 * Tapping the image records an analytics event, opens the ad's pay URL when it has one, and then
 * closes the dialog. The close button only dismisses it. newInstance stores the ad and the image
 * path in the arguments bundle, and onCreateView reads both back from there.
 */
package cn.com.ry.app.android.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.PayResponse;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.BaseDialogFragment;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.glide.GlideRequestUtils;

import com.umeng.analytics.MobclickAgent;

public class HomePageAdDialog extends BaseDialogFragment {
    public static final String TAG = "b";
    private static final String ARG_HOME_PAGE_AD = "arg_home_page_ad";
    private static final String ARG_IMAGE_PATH = "arg_image_path";
    private PayResponse homePageAd;
    private ImageView adImage;
    private String imagePath;
    private Button closeButton;

    /**
     * onCreateView reads both values from the arguments bundle set here, so the dialog is meant to
     * be built through this method. The no-frame style is applied here as well.
     */
    public static HomePageAdDialog newInstance(PayResponse ad, String path) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_HOME_PAGE_AD, ad);
        args.putString(ARG_IMAGE_PATH, path);
        HomePageAdDialog fragment = new HomePageAdDialog();
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_FRAME, R.style.DialogFragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_home_page_ad, container, false);
        Bundle args = getArguments();
        homePageAd = args.getParcelable(ARG_HOME_PAGE_AD);
        imagePath = args.getString(ARG_IMAGE_PATH);
        adImage = (ImageView) rootView.findViewById(R.id.iv_ad);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "P9001");
                // The dialog is dismissed after a tap whether or not a pay page was opened, since
                // an ad with an empty payUrl has nowhere to go.
                if (!StringUtils.isEmpty(homePageAd.payUrl)) {
                    ProductDetailActivity.start(getActivity(), homePageAd.payUrl);
                }
                HomePageAdDialog.this.dismiss();
            }
        });
        // Glide loads the image from imagePath into the view, with the request tied to this
        // fragment.
        GlideRequestUtils.with(this).load(imagePath).into(adImage);
        closeButton = (Button) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageAdDialog.this.dismiss();
            }
        });
        return rootView;
    }

}
