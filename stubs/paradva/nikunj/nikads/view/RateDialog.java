// Stand-in for the nikads ad library, which no registry serves: a plain rate-us dialog whose
// one button closes it.
package paradva.nikunj.nikads.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class RateDialog {
    public Dialog createRateDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Enjoying the app? Rate us!").setPositiveButton("Close", null).create();
    }
}
