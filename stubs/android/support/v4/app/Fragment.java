// Stand-in for the support library's Fragment: a type that ARouter's route compiler looks up.
package android.support.v4.app;

public class Fragment {
}
