package com.dalvebex.android.common.widget.count_down_view;

import io.reactivex.functions.Function;

public class CountDownView$2 implements Function<Long, Integer>
{

    public int totalSeconds;

    @Override
    public Integer apply(Long aLong) throws Exception
    {
        // Turns the tick count into remaining seconds, e.g. `totalSeconds` 10 at tick 3 gives 7.
        return totalSeconds - aLong.intValue();
    }
}
