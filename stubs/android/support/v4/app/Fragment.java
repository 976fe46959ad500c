// Stand-in for the support library's Fragment, a type ARouter's route compiler looks up; no route
// here is such a fragment.
package android.support.v4.app;

public class Fragment {
}
