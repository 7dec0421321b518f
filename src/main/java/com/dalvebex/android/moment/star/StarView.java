/*
 * Declares no members of its own; it only extends IToastView.
 */
package com.dalvebex.android.moment.star;

import com.talreren.base.frame.view.IToastView;

public interface StarView extends IToastView {
}
