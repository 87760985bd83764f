// Stand-in for the nikads ad library, which no registry serves: no ad can load here, so every
// interstitial reports that it failed and the caller goes on.
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;

import paradva.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {
    public Base_am_interstial_new(Activity activity) {
    }

    public void ShowInterstial(InterstialListner listner) {
        listner.onAdFailedClick();
    }
}
