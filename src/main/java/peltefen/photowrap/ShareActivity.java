/*
 * Final screen that previews the finished image and sends it to a chosen app. onCreate reads a
 * file path from the "imageToShareuri" extra, binds the buttons, shows the preview from
 * MainAct.temp and opens a rating dialog. Each tap in onClick builds one ACTION_SEND intent
 * carrying that file and some text, then either targets one app's package, opens a chooser or, for
 * Home, shows an interstitial before leaving. Back also goes through the interstitial and returns
 * RESULT_OK.
 */
package peltefen.photowrap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import paradva.nikunj.nikads.view.RateDialog;
import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.i.InterstialListner;

public class ShareActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "loglog";
    private Handler handler = new Handler();
    private ImageView ivFacebook;
    private ImageView ivHome;
    private ImageView ivInsta;
    private ImageView ivMore;
    Base_am_interstial_new base_am_interstial_new;
    private ImageView ivTwitter;
    private ImageView ivWhatsapp;
    private LinearLayout nativeAdContainer;
    String path;
    private ImageView shareImage;
    int shareCount;
    private LinearLayout adView;

    class FinishCheck implements Runnable {
        final ShareActivity activity;

        FinishCheck(ShareActivity activity) {
            this.activity = activity;
        }

        public void run() {
            this.activity.isFinishing();
        }
    }
    private void bindView() {
        this.ivHome = (ImageView) findViewById(R.id.icHome);
        this.ivHome.setOnClickListener(this);
        this.shareImage = (ImageView) findViewById(R.id.main_share_image);
        this.ivMore = (ImageView) findViewById(R.id.ivMore);
        this.ivMore.setOnClickListener(this);
        this.ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        this.ivFacebook.setOnClickListener(this);
        this.ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        this.ivTwitter.setOnClickListener(this);
        this.ivInsta = (ImageView) findViewById(R.id.ivInsta);
        this.ivInsta.setOnClickListener(this);
        this.ivWhatsapp = (ImageView) findViewById(R.id.ivWhatsapp);
        this.ivWhatsapp.setOnClickListener(this);
        // The preview is set during binding, so shareImage must be found before this call.
        setImageBitmap();
    }

    private void rateUs(){
        // A custom style and a transparent window background leave only the layout's own content
        // visible.
        final Dialog dialog = new Dialog(this,R.style.cust_dialog);
        dialog.setContentView(R.layout.custom_rate_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparant);
        TextView cancleButton = dialog.findViewById(R.id.rcanclebutton);
        TextView okButton = dialog.findViewById(R.id.rokbutton);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL from the rateus_url string resource in whatever app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rateus_url)));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setImageBitmap() {
        // The preview comes from MainAct's static bitmap, not from path; when that is null the
        // view keeps its layout default.
        if (MainAct.temp != null) {
            this.shareImage.setImageBitmap(MainAct.temp);
        }
    }

    public void gotoStore() {
        try {
            // market: links need an app-store app; without one startActivity throws and the toast
            // shows instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }
    public void onBackPressed() {
        // Leaving waits for the ad: only its close or failure callbacks finish, and an install
        // click keeps the screen open.
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                // Returns RESULT_OK to the activity that started this one, if it asked for a
                // result.
                setResult(RESULT_OK);
                finish();
                // Called after finish so this animation replaces the default exit transition.
                overridePendingTransition(R.anim.moveleft, R.anim.move_right_short);
                    }

            @Override
            public void onAdFailedClick() {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.moveleft, R.anim.move_right_short);
            }

            @Override
            public void onAdInstallClick() {
            }
        });

    }
    public void onClick(View v) {
        // Built once before the switch so every share button sends the same file and text.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Love_Locket_Photo Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // new File throws if path is null, which happens when the extra was missing, before any
        // button is handled.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.path)));
        switch (v.getId()) {
            case R.id.icHome:
                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.moveleft, R.anim.move_right_short);
                    }

                    @Override
                    public void onAdFailedClick() {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.moveleft, R.anim.move_right_short);
                    }

                    @Override
                    public void onAdInstallClick() {
                    }
                });
                // Returns right away; the screen closes later from the ad callbacks.
                return;
            case R.id.ivFacebook:
                try {
                    // setPackage limits the send to that one app; if it isn't installed,
                    // startActivity throws ActivityNotFoundException, which is caught here and
                    // shown as a toast.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ivMore:
                // The chooser lets the user pick any app that accepts an image send.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        base_am_interstial_new= new Base_am_interstial_new(this);
        // Null when the caller didn't set this extra; onClick builds a File from it.
        this.path = getIntent().getStringExtra("imageToShareuri");
        bindView();
        // The ad library's rating dialog opens each time this activity is created.
        new RateDialog().createRateDialog(this).show();


    }
}
