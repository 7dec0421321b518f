package com.dalvebex.android.mine.constants;

import com.dalvebex.android.common.constants.CommonUrl;

/**
 * mine module urls
 */
public interface MineUrl extends CommonUrl {

}
