// Stand-in for the support library's Fragment type (com.android.support:support-fragment, pre-AndroidX).
// ARouter 1.5.2 was compiled before AndroidX: for a fragment route it tests the new instance with
// "instanceof android.support.v4.app.Fragment", which needs the class to load (on a device the
// jetifier rewrites that reference to androidx). The app's fragments are AndroidX ones, so the test
// is simply false and ARouter hands the instance back as it is.
package android.support.v4.app;

public class Fragment {
}
