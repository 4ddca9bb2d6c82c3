// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: a plain
// android.app.Activity. Every member the app calls on it is Activity's own.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike the library class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
