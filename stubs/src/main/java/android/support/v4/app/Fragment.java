/*
 * Stands in for the support library's Fragment, which ARouter 1.5's navigation still names (it checks
 * a route's fragment against android.app.Fragment and this type before giving it its arguments).
 * The app's fragments are androidx ones, so nothing is ever of this type; without the class the
 * check itself fails to load.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    public void setArguments(Bundle args) {
    }
}
