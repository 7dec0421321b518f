/*
 * Shows the call timer, the rose-cost text and the hang-up and recharge buttons, and switches them
 * between a free trial phase and a paid phase. updateRoseCountDown drives the host's view and
 * updateGuestRoseCost the guest's. Both share countDownStarted and freeTasteAvailable, so the
 * timer is restarted from zero at most once until reset(), and the trial can be turned off but not
 * back on until reset() restores the starting state. In the trial phase a tick listener watches
 * the elapsed count and moves to the paid phase itself when that count reaches the configured
 * trial length.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.CenteredImageSpan;
import com.dalvebex.android.common.widget.count_down_view.CountDownTextView;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.FreeTasteEntity;

/**
 * 相亲和多人视频倒计时布局
 */
public class XiangqinCountDownLay extends FrameLayout {
    /**
     * Set once the timer has been restarted from zero for the paid phase; later updates then
     * change only the text and buttons.
     */
    public boolean countDownStarted = false;
    public CountDownTextView timerView;
    public TextView roseCostText;
    public View hangUpView;
    public View rechargeView;
    /**
     * 以前倒计时结束时是否仍有免费试聊标志
     */
    public boolean freeTasteAvailable = true;
    /**
     * Rose cost last shown to a guest in the paid phase; cleared by reset().
     */
    public int guestRoseCost;
    /**
     * Receives button clicks; the lambdas bound in setOnCountDownViewClickListener read this field
     * when a click happens, not when they are bound.
     */
    public CountDownViewClickListener clickListener;

    public XiangqinCountDownLay(Context context) {
        super(context);
        initViews(context);
    }

    public XiangqinCountDownLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public XiangqinCountDownLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnCountDownViewClickListener(CountDownViewClickListener listener) {
        clickListener = listener;
        // Child views exist only after initViews. The cost text, the timer and the recharge button
        // all lead to onRechargeClicked; only the hang-up view leads to onHangUpClicked.
        if (hangUpView != null) {
            hangUpView.setOnClickListener(v -> clickListener.onHangUpClicked());
            roseCostText.setOnClickListener(v -> clickListener.onRechargeClicked());
            timerView.setOnClickListener(v -> clickListener.onRechargeClicked());
            rechargeView.setOnClickListener(v -> clickListener.onRechargeClicked());
        }
    }

    /**
     * 新增玫瑰花数量
     */
    public void addToRoseCount(int count) {
        // Rewrites the number after the full-width colon. For example, a text of label：12 with
        // count 3 becomes label：15. Text without that colon is left unchanged.
        String roseCost = roseCostText.getText().toString();
        String[] costs = roseCost.split("：");
        if (costs.length > 1) {
            int cost = ZAUtils.parseIntSafe(costs[1]) + count;
            roseCost = costs[0] + "：" + cost;
            roseCostText.setText(roseCost);
        }
    }

    /**
     * 更新玫瑰倒计时
     */
    public void updateRoseCountDown(boolean available, int roseLeft, int costRose) {
        // Once the trial has been turned off, a later true from the caller cannot turn it back on.
        available = available && this.freeTasteAvailable;
        //有试聊时间
        if (available) {
            timerView.setTextFormat(new CountDownTextView.FullFormat());
            timerView.setTextUpdateEnabled(true);
            timerView.setNumIsIncrease(true);
            timerView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                @Override
                public void onTick(CountDownTextView view, String text, long timeUsed, float
                        millisUntilFinished, boolean forFormat) {
                    // The trial length is read from the live config on every tick. It falls back
                    // to 30 when the config is absent or its value is not positive.
                    FreeTasteEntity freeTasteEntity = LiveConfigManager.INSTANCE.getFreeTaste();
                    int freeTasteDuration = 30;
                    if (freeTasteEntity != null && freeTasteEntity.freeTasteDuration > 0) {
                        freeTasteDuration = freeTasteEntity.freeTasteDuration;
                    }
                    // Fires once, because countDownStarted blocks repeat restarts. With the
                    // default of 30, the switch happens on the first tick whose elapsed count is
                    // at least 30; the timer then runs again from zero as paid time.
                    if (timeUsed >= freeTasteDuration && !countDownStarted) {
                        roseCostText.setVisibility(INVISIBLE);
                        timerView.restart(0L);
                        countDownStarted = true;
                    }
                }

                @Override
                public void onFinish(CountDownTextView view) {

                }
            });
            timerView.start();
        }
        //没有试聊时间
        else {
            // Shows the cost, then the rose_left text, then the roses left. For example, 10 and 50
            // give 10, followed by that text, followed by 50.
            roseCostText.setText(costRose + ResourceUtil.getString(R.string.rose_left) + roseLeft);
            roseCostText.setVisibility(VISIBLE);
            rechargeView.setVisibility(VISIBLE);
            // If the paid timer is already running, only the text and the recharge button are
            // refreshed, so the elapsed count is not reset.
            if (countDownStarted) {
                return;
            }
            timerView.setTextFormat(new CountDownTextView.FullFormat());
            timerView.setTextUpdateEnabled(true);
            timerView.setNumIsIncrease(true);
            countDownStarted = true;
            timerView.restart(0L);
        }
        // Saves the combined flag, so it stays false once any update reports no trial.
        this.freeTasteAvailable = available;

    }


    /**
     * 嘉宾更新倒计时
     */
    public void updateGuestRoseCost(boolean available, int costRose) {
        available = available && freeTasteAvailable;
        //有试聊时间
        if (available) {
            //不显示充值补足
            FreeTasteEntity freeTasteEntity = LiveConfigManager.INSTANCE.getFreeTaste();
            int freeTasteDuration = 30;
            if (freeTasteEntity != null && freeTasteEntity.freeTasteDuration > 0) {
                freeTasteDuration = freeTasteEntity.freeTasteDuration;
            }
            // Puts the trial length into the guest hint by plain replacement of %s.
            String freeTimeDes = ResourceUtil.getString(R.string.male_free_time_countdown).replace("%s", String.valueOf(freeTasteDuration));
            roseCostText.setText(freeTimeDes);
            roseCostText.setVisibility(VISIBLE);
            // Recharge and hang-up are hidden for the guest during the trial.
            rechargeView.setVisibility(GONE);
            hangUpView.setVisibility(GONE);
            timerView.setTextFormat(new CountDownTextView.FullFormat());
            timerView.setTextUpdateEnabled(true);
            timerView.setNumIsIncrease(true);
            timerView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                @Override
                public void onTick(CountDownTextView view, String text, long timeUsed, float
                        millisUntilFinished, boolean forFormat) {
                    FreeTasteEntity freeTasteEntity = LiveConfigManager.INSTANCE.getFreeTaste();
                    int freeTasteDuration = 30;
                    if (freeTasteEntity != null && freeTasteEntity.freeTasteDuration > 0) {
                        freeTasteDuration = freeTasteEntity.freeTasteDuration;
                    }
                    if (timeUsed >= freeTasteDuration && !countDownStarted) {
                        roseCostText.setVisibility(INVISIBLE);
                        timerView.restart(0L);
                        countDownStarted = true;
                    }
                }

                @Override
                public void onFinish(CountDownTextView view) {
                }
            });
            timerView.start();
        }
        //没有试聊时间
        else {
            this.guestRoseCost = costRose;
            // The span covers the first '[' through the first ']' of the formatted text, brackets
            // included, and draws it as the small rose icon. For example, in a[x]b it covers
            // indexes 1 to 3.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xiangqin_manypeople_smallrose);
            CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), bitmap);
            String free_time_no_enough = ResourceUtil.getString(R.string.guest_cost_rose).replace("%s", String.valueOf(guestRoseCost));
            int openIndex = free_time_no_enough.indexOf("[");
            int closeIndex = free_time_no_enough.indexOf("]");
            SpannableString spannableString = new SpannableString(free_time_no_enough);
            spannableString.setSpan(imageSpan, openIndex, closeIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            roseCostText.setText(spannableString);
            roseCostText.setVisibility(VISIBLE);
            // Only hang-up is hidden here; recharge keeps whatever visibility it already had.
            hangUpView.setVisibility(GONE);
            if (countDownStarted) {
                return;
            }
            timerView.setTextFormat(new CountDownTextView.FullFormat());
            timerView.setTextUpdateEnabled(true);
            timerView.setNumIsIncrease(true);
            countDownStarted = true;
            timerView.restart(0L);
        }
        this.freeTasteAvailable = available;
    }

    /**
     * Called from every constructor. It inflates the layout into this frame and looks up the four
     * child views that the update methods use without null checks.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hn_xiangqin_countdown_layout, this, true);
        timerView = (CountDownTextView) findViewById(R.id.timer_view);
        timerView.getPaint().setFakeBoldText(true);
        roseCostText = (TextView) findViewById(R.id.rose_cost);
        hangUpView = findViewById(R.id.iv_hang_up);
        rechargeView = findViewById(R.id.tv_recharge);
    }

    /**
     * Restores the starting state and releases the timer, so the next update can run the trial and
     * restart the timer again.
     */
    public void reset() {
        guestRoseCost = 0;
        countDownStarted = false;
        freeTasteAvailable = true;
        timerView.release();
    }

    public interface CountDownViewClickListener {
        void onRechargeClicked();

        void onHangUpClicked();
    }

}
