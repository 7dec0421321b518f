/*
 * Provides a package-private shared element callback that, after the default end handling, sets
 * every shared view to VISIBLE once the transition ends; the outer class only groups it and has a
 * private constructor.
 */
package com.dalvebex.android.common.utils;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

public class SharedElementUtils {

    private SharedElementUtils() {
    }

    static final class ShowElementsOnEndCallback extends SharedElementCallback {

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
            //该动画结束时，元素设置为可见
            for (View sharedElement : sharedElements) {
                sharedElement.setVisibility(View.VISIBLE);
            }
        }
    }
}
