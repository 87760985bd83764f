/*
 * Start screen that shows ads, waits for storage permission, then reveals a start button leading
 * to Splash_Screen. onCreate loads a native ad and the views, then calls init at once if
 * write-storage is already granted; otherwise it asks, and onRequestPermissionsResult calls init
 * once the permission is granted. init fills a three-column grid with app entries from
 * Util.getallAdsApps: when entries exist they show at once in reverse order, otherwise a
 * ten-second fallback reveals the start card. Tapping the card shows an interstitial and moves on
 * only once it closes or fails.
 */
package peltefen.photowrap;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.handling.Native;
import paradva.nikunj.nikads.view.i.InterstialListner;
import paradva.nikunj.nikads.view.model.AdsResponce;
import paradva.nikunj.nikads.view.util.Util;

public class SecondActivity extends AppCompatActivity {
    private CardView cardStart;
    private LinearLayout layLoading;
    TextView starttext;
    private LinearLayout root;
    Handler handler;
    Base_am_interstial_new base_am_interstial_new;
    private RecyclerView recyler;
    private RelativeLayout amNative;
    final String PREFS_NAME = "MyPrefsFile";
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Rebuilt in onResume, so this instance only covers the first showing of the screen.
        base_am_interstial_new = new Base_am_interstial_new(SecondActivity.this);
        amNative = (RelativeLayout) findViewById(R.id.amNative);
        Native.Admob(SecondActivity.this, amNative, true);
        initView();

        handler = new Handler();
        // When this returns false the request has already been sent; init then waits for the
        // result callback.
        if(isStoragePermissionGranted()){
            init();
        }

    }

    private void init() {
        // Fallback for an empty list: after 10000 ms the loading view goes and the start card
        // appears. It reads the list again, so entries that arrived in the meantime are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layLoading.setVisibility(View.GONE);
                cardStart.setVisibility(View.VISIBLE);
                List<AdsResponce> list = Util.getallAdsApps(SecondActivity.this);
                if (list.size() > 0) {
                    recyler.setVisibility(View.VISIBLE);
                }
                recyler.setAdapter(new AdsRecylerView(SecondActivity.this, list));
            }
        }, 10000);
        List<AdsResponce> list = Util.getallAdsApps(SecondActivity.this);
        if (list.size() > 0) {
            // Entries are already here, so the fallback is cancelled and the screen shown at once;
            // passing null clears every pending post on this handler.
            handler.removeCallbacksAndMessages(null);
            recyler.setVisibility(View.VISIBLE);
            layLoading.setVisibility(View.GONE);
            cardStart.setVisibility(View.VISIBLE);
            // move the entries into a new list in reverse order
            List<AdsResponce> list2 = new ArrayList<>();
            for (Iterator<AdsResponce> iterator = list.iterator(); iterator.hasNext(); ) {
                AdsResponce value = iterator.next();
                // Inserting each entry at index 0 reverses the order, so a, b, c becomes c, b, a,
                // while iterator.remove empties the returned list.
                list2.add(0, value);
                iterator.remove();
            }
            list = list2;
        }
        recyler.setAdapter(new AdsRecylerView(SecondActivity.this, list));
    }

    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return  true;
            } else {
                Log.v("permisson","Permission is revoked");
                // 92 is the request code that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            // Below API 23 the permission comes with installation, so there is no runtime check.
            Log.v("permisson","Permission is granted");

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode ==92){

            // Checks the live permission state rather than grantResults, so the outcome rests on
            // whether the permission is actually held.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init();
                Log.v("Permission","Permission is granted");
            } else {
                Toast.makeText(getApplicationContext(), "Enable Permission for Editing", Toast.LENGTH_LONG).show();
                Log.v("Permission","Permission is revoked");
                // True after a plain denial, so the app asks again; false once the user has chosen
                // not to be asked again, when a new request shows no dialog, so the user is sent
                // to the app's settings page instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);

                } else {
                    Snackbar snackbar = Snackbar
                            .make(root, "Storage Permission is not Allowed. open setting and turn on Permission", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Setting", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package: URI with this app's own name opens its details
                                    // page in the system settings.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });

                    snackbar.show();
                }
            }
        }
    }


    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);
        cardStart = (CardView) findViewById(R.id.card_start);
        layLoading = (LinearLayout) findViewById(R.id.lay_loading);
        starttext = (TextView) findViewById(R.id.starttext);
        starttext.setText("Lets'go!");
        recyler = (RecyclerView) findViewById(R.id.recyler);
        // Three ad entries per row.
        recyler.setLayoutManager(new GridLayoutManager(this, 3));
        cardStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecondActivity.this.nextMenuActivity();
            }
        });
    }

    private void nextMenuActivity() {
        final Intent nextMenuActivity = new Intent(this, Splash_Screen.class);
        // The next screen starts only from the close or failure callbacks; an install click leaves
        // the user on this screen.
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                startActivity(nextMenuActivity);
                // finish takes this screen off the back stack, so Back from the next screen
                // doesn't return here.
                finish();
            }

            @Override
            public void onAdFailedClick() {
                startActivity(nextMenuActivity);
                finish();
            }

            @Override
            public void onAdInstallClick() {
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh helper on every resume, replacing the one made in onCreate.
        base_am_interstial_new= new Base_am_interstial_new(this);
    }
}
