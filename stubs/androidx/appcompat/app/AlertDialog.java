// Stand-in for AndroidX AppCompat's AlertDialog (AppCompat is served only as AARs): the framework
// dialog, so AlertDialog.Builder is the framework's Builder.
package androidx.appcompat.app;

import android.content.Context;

/**
 * AppCompat's AlertDialog extends AppCompatDialog; this one extends the framework AlertDialog.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }
}
