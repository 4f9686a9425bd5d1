// Stand-in for AndroidX AppCompat's AppCompatActivity: AppCompat is served only as AARs, which
// Maven puts on no class path. Here it is a plain framework Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * AppCompat's class extends FragmentActivity and adds getSupportActionBar; this adds no members.
 */
public class AppCompatActivity extends Activity {
}
