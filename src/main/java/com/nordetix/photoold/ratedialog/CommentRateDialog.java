/*
 * Shows a rating prompt with a title, five star images and two buttons. The AlertDialog is built
 * once from a layout, and the title's "XXX" placeholder is replaced with the app name. Each show
 * animates the stars with staggered offsets. Both buttons dismiss after delayMillis, and the rate
 * button also opens the app's store page and records a never-show flag in SendPreference. All
 * delayed work goes through mHandler, which release clears.
 */
package com.nordetix.photoold.ratedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photoold.R;

public class CommentRateDialog {
    private Context mContext;
    private AlertDialog mDialog = null;
    private View mContainerView = null;
    private Handler mHandler;
    /**
     * Button actions wait this long: 200 ms from Lollipop on, 0 before.
     */
    private long delayMillis = 0;
    private ImageView mStartImg1, mStartImg2, mStartImg3, mStartImg4, mStartImg5;


    /**
     * CycleInterpolator(1) plays the loaded animation out and back once over 800 ms, starting
     * after the given offset; drawing cache is off while it runs and turned back on at the end.
     */
    private void startInterPolator(final ImageView iv, final int delayMillis) {
        iv.setDrawingCacheEnabled(false);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.lib_start_anim);
        anim.setInterpolator(new CycleInterpolator(1));
        anim.setStartOffset(delayMillis);
        anim.setDuration(800);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation != null) {
                    animation.reset();
                }
                iv.setDrawingCacheEnabled(true);
            }
        });
        iv.startAnimation(anim);
    }

    /**
     * getDialog sets mContext and inflates mContainerView, so it must run before init, which looks
     * up its views in that container.
     */
    public CommentRateDialog(Context context, boolean isMain) {
        mHandler = new Handler();
        mDialog = getDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delayMillis = 200;
        } else {
            delayMillis = 0;
        }
        init(context, isMain);
    }

    /**
     * The dialog is built only on the first call; later calls just reassign mContext and reapply
     * the same view with zero spacing.
     */
    public AlertDialog getDialog(Context context) {
        mContext = context;
        if (mDialog == null) {
            mContainerView = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
            TextView rateditle = (TextView) mContainerView.findViewById(R.id.tv_ratedialog_title);
            String comment_title = context.getString(R.string.lib_comment_dialog_title);
            comment_title = comment_title.replace("XXX",
                    context.getString(R.string.app_name));
            rateditle.setText(comment_title);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(mContainerView);
            mDialog = builder.create();
        }
        // Runs on every call, including when the dialog already existed.
        mDialog.setView(mContainerView, 0, 0, 0, 0);

        return mDialog;
    }

    private void init(final Context context, final boolean isMain) {
        Button positiveButton = (Button) mContainerView.findViewById(R.id.btn_comment_rate);
        Button negativeButton = (Button) mContainerView.findViewById(R.id.btn_comment_later);
        mStartImg1 = (ImageView) mContainerView.findViewById(R.id.comment_dialog_start1);
        mStartImg2 = (ImageView) mContainerView.findViewById(R.id.comment_dialog_start2);
        mStartImg3 = (ImageView) mContainerView.findViewById(R.id.comment_dialog_start3);
        mStartImg4 = (ImageView) mContainerView.findViewById(R.id.comment_dialog_start4);
        mStartImg5 = (ImageView) mContainerView.findViewById(R.id.comment_dialog_start5);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the delay the dialog closes and the store page opens; isMain picks which
                // counter is set to -1, and both paths clear the shared show flag.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                        if (isMain) {
                            SendPreference.setCommentDialogNeverShow(context.getApplicationContext());
                        } else {
                            SendPreference.setShareSaveDialogCommentDialogNeverShow(context.getApplicationContext());
                        }

                    }
                }, delayMillis);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, delayMillis);

            }
        });
    }

    /**
     * An already showing dialog is dismissed and shown again, and the stars start animating 200 ms
     * after this call.
     */
    public void show() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.show();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startAnim();
            }
        }, 200);
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    /**
     * Offsets 100, 275, 375, 475 and 575 ms: the first gap is 175 ms, then 100 ms each.
     */
    public void startAnim() {
        startInterPolator(mStartImg1, 100);
        startInterPolator(mStartImg2, 275);
        startInterPolator(mStartImg3, 375);
        startInterPolator(mStartImg4, 475);
        startInterPolator(mStartImg5, 575);
    }

    /**
     * Passing null removes every queued runnable, including pending dismissals, the store launch
     * and the star animation.
     */
    public void release() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
