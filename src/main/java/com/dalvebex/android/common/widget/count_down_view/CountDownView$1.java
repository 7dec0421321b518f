package com.dalvebex.android.common.widget.count_down_view;

import io.reactivex.observers.DisposableObserver;

/**
 * Splits each emitted remaining-seconds value into hours, minutes and seconds for the view.
 */
public class CountDownView$1 extends DisposableObserver<Integer>
{

    public CountDownView countDownView;

    @Override
    public void onNext(Integer integer)
    {

        int h = integer / 3600;
        int m = integer / 60;
        int s = 0;
        if (h > 0) {
            CountDownView.updateHours(countDownView, h);
            int duration = integer % 3600;
            m = duration / 60;
            CountDownView.updateMinutes(countDownView, m);
            s = duration % 60;
            CountDownView.updateSeconds(countDownView, s);
        } else {
            // Example: 3725 gives 1, 2, 5, and 125 gives 0, 2, 5. Under a minute, hours are left
            // as last shown and only minutes and seconds are written.
            if (m > 0) {
                CountDownView.updateHours(countDownView, 0);
                CountDownView.updateMinutes(countDownView, m);
                s = integer % 60;
                CountDownView.updateSeconds(countDownView, s);
            } else {
                CountDownView.updateMinutes(countDownView, 0);
                CountDownView.updateSeconds(countDownView, integer);
            }
        }
    }

    /**
     * Errors are ignored, so `onFinish` is not called on failure.
     */
    @Override
    public void onError(Throwable e)
    {
    }

    @Override
    public void onComplete()
    {
        // Completion of the stream, not a zero value, triggers `onFinish`.
        if (CountDownView.getOnCountDownListener(countDownView) != null) {
            CountDownView.getOnCountDownListener(countDownView).onFinish();
        }
    }
}
