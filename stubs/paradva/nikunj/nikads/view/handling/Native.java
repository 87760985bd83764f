// Stand-in for the nikads ad library, which no registry serves: loads no native ad, so the
// container stays as it is.
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Native {
    public static void Admob(Activity activity, RelativeLayout container, boolean large) {
    }
}
