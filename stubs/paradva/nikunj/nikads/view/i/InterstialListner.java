// Stand-in for the nikads ad library, which no registry serves: only the members this app calls.
package paradva.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdCloseClick();

    void onAdFailedClick();

    void onAdInstallClick();
}
