/*
 * A floating report menu. Tapping its button grows a background panel about the button and fades
 * in three report entries one after another, and a second tap shrinks the panel away. The open and
 * close AnimatorSets are built once in the constructor and set the menuOpen flag, which the button
 * and collapse() read to choose a direction. A tap on an entry reports index 0, 1 or 2 to the
 * hosting Context when that Context implements OnItemSelectedListener. setSelection lets the host
 * mark which entry is checked.
 */
package cn.com.ry.app.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.UserInfo;

/**
 * 报告菜单
 */
public class ReportMenuView extends FrameLayout {
    private View menuBackground;
    private Button menuButton;

    private CheckedTextView examReportItem;
    private CheckedTextView compReportItem;
    private CheckedTextView phaseReportItem;

    private AnimatorSet openAnimator;
    private AnimatorSet closeAnimator;

    /**
     * Set true as soon as opening starts and false as soon as closing starts, so a tap during an
     * unfinished opening already closes the menu.
     */
    private boolean menuOpen;

    public ReportMenuView(Context context) {
        this(context, null);
    }

    public ReportMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        initAnimators();
    }

    /**
     * The listener is the view's Context itself, not a registered object. When the Context does
     * not implement the interface, the cast throws and the tap is dropped. Indices match
     * setSelection's mapping.
     */
    private void dispatchSelection(int position) {
        try {
            OnItemSelectedListener listener = (OnItemSelectedListener) getContext();
            if (listener != null) {
                listener.onItemSelected(position);
            }
        } catch (ClassCastException ignored) {
            // 宿主未实现监听接口时不分发
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.report_menu, this);

        menuBackground = findViewById(R.id.view_bg);

        menuButton = (Button) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pivot is recomputed on each tap, once sizes are laid out. The background
                // scales about the button's horizontal centre and its own vertical middle, so a
                // button at x 600 with width 120 gives a pivot x of 660.
                menuBackground.setPivotX(menuButton.getX() + menuButton.getWidth() / 2);
                menuBackground.setPivotY(menuBackground.getHeight() / 2);
                // Cancelling the opposite set first stops both sets from animating the same
                // properties at once.
                if (menuOpen) {
                    openAnimator.cancel();
                    closeAnimator.start();
                } else {
                    closeAnimator.cancel();
                    openAnimator.start();
                }
            }
        });

        examReportItem = (CheckedTextView) findViewById(R.id.ctv_exam_report);
        examReportItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelection(0);
            }
        });

        compReportItem = (CheckedTextView) findViewById(R.id.ctv_comp_report);
        compReportItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelection(1);
            }
        });

        phaseReportItem = (CheckedTextView) findViewById(R.id.ctv_phase_report);
        // The account is read only once, here at construction. When it is valid and selSubSign is
        // 1, the third entry becomes a subject chooser with a right-hand icon, but it still
        // dispatches index 2.
        final UserInfo account = App.getAccount();
        if (UserInfo.isValid(account) && account.selSubSign == 1) {
            phaseReportItem.setText(R.string.choose_subject);
            phaseReportItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_subject, 0);
        }
        phaseReportItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelection(2);
            }
        });

        // The menu starts closed. The background is INVISIBLE rather than GONE, so it stays laid
        // out and its height is available for the pivot on the first tap.
        menuBackground.setVisibility(View.INVISIBLE);
        examReportItem.setVisibility(View.GONE);
        compReportItem.setVisibility(View.GONE);
        phaseReportItem.setVisibility(View.GONE);

        // Lets the background's overshoot past scale 1 draw beyond its bounds instead of being cut
        // off.
        setClipChildren(false);
    }

    private void initAnimators() {
        ObjectAnimator bgScaleXAnimator = ObjectAnimator.ofFloat(menuBackground, "scaleX", 0, 1)
                .setDuration(300);
        bgScaleXAnimator.setInterpolator(new OvershootInterpolator(1.1f));
        ObjectAnimator bgScaleYAnimator = ObjectAnimator.ofFloat(menuBackground, "scaleY", 0, 1)
                .setDuration(300);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(menuButton, "rotation", 0, 45)
                .setDuration(300);
        bgScaleYAnimator.setInterpolator(new OvershootInterpolator(1.1f));
        ObjectAnimator examReportAnimator = ObjectAnimator.ofFloat(examReportItem, "alpha", 0, 1)
                .setDuration(300);
        ObjectAnimator compReportAnimator = ObjectAnimator.ofFloat(compReportItem, "alpha", 0, 1)
                .setDuration(300);
        ObjectAnimator phaseReportAnimator = ObjectAnimator.ofFloat(phaseReportItem, "alpha", 0, 1)
                .setDuration(300);

        // The background scale X and Y and the button's rotation to 45 degrees run together for
        // 300 ms. The three entries then fade in one after another for 300 ms each, so a full
        // opening takes 1200 ms.
        openAnimator = new AnimatorSet();
        openAnimator.play(bgScaleXAnimator).with(bgScaleYAnimator).with(rotateAnimator);
        openAnimator.play(examReportAnimator).after(rotateAnimator);
        openAnimator.play(compReportAnimator).after(examReportAnimator);
        openAnimator.play(phaseReportAnimator).after(compReportAnimator);
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                menuOpen = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuOpen = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Entries are made transparent before they are made visible, so they do not flash
                // at full opacity while waiting for their fade.
                examReportItem.setAlpha(0);
                compReportItem.setAlpha(0);
                phaseReportItem.setAlpha(0);

                menuBackground.setVisibility(View.VISIBLE);
                examReportItem.setVisibility(View.VISIBLE);
                compReportItem.setVisibility(View.VISIBLE);
                phaseReportItem.setVisibility(View.VISIBLE);

                menuOpen = true;
            }
        });

        ObjectAnimator bgScaleXReverseAnimator = ObjectAnimator.ofFloat(menuBackground, "scaleX", 1, 0)
                .setDuration(300);
        ObjectAnimator bgScaleYReverseAnimator = ObjectAnimator.ofFloat(menuBackground, "scaleY", 1, 0)
                .setDuration(300);
        ObjectAnimator rotateReverseAnimator = ObjectAnimator.ofFloat(menuButton, "rotation", 45, 0)
                .setDuration(300);
        // Closing reverses only the scale and the rotation, over 300 ms. The entries are hidden at
        // its start rather than faded out, and the background is hidden once it reaches scale 0.
        closeAnimator = new AnimatorSet();
        closeAnimator.play(bgScaleXReverseAnimator).with(bgScaleYReverseAnimator).with(rotateReverseAnimator);
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuBackground.setVisibility(View.INVISIBLE);
                examReportItem.setVisibility(View.GONE);
                compReportItem.setVisibility(View.GONE);
                phaseReportItem.setVisibility(View.GONE);
                menuOpen = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                menuBackground.setVisibility(View.VISIBLE);
                examReportItem.setVisibility(View.GONE);
                compReportItem.setVisibility(View.GONE);
                phaseReportItem.setVisibility(View.GONE);
                menuOpen = false;
            }
        });
    }

    /**
     * Does nothing while the menu is closed or closing, so callers need not check the state first.
     */
    public void collapse() {
        if (menuOpen) {
            openAnimator.cancel();
            closeAnimator.start();
        }
    }

    /**
     * Checks at most one entry, and a position outside 0 to 2, such as -1, unchecks all three.
     */
    public void setSelection(int position) {
        examReportItem.setChecked(position == 0);
        compReportItem.setChecked(position == 1);
        phaseReportItem.setChecked(position == 2);
    }

    /**
     * Implemented by the host Context rather than registered on the view, as dispatchSelection
     * shows.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
