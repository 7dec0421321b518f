package com.dalvebex.android.common.utils;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

final class SharedElementUtils$1 extends SharedElementCallback {

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        //该动画结束时，元素设置为可见
        for (View sharedElement : sharedElements) {
            // Every shared element is made visible when the transition ends, whatever its
            // visibility before.
            sharedElement.setVisibility(View.VISIBLE);
        }
    }
}
