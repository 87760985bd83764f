/*
 * Full-screen splash that shows for one second and then opens First_Screen. onCreate hides the
 * status and navigation bars, hides them again whenever the system brings them back, and posts
 * DelayedLaunch on the handler. onDestroy cancels that post and clears the static splash
 * reference. The splash does not finish itself when First_Screen opens.
 */
package peltefen.photowrap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class Splash_Screen extends AppCompatActivity {
    ProgressDialog dilogads;
    int currentApiVersion;
    SharedPreferences preferences;
    public static Activity splash;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Stored in a static field so other screens can reach this activity; this keeps it in
        // memory until it is destroyed.
        splash =this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive sticky plus the layout flags let content draw under the bars and keep its size
        // when the bars briefly show.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

// This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Reapplies the flags only when the fullscreen bit has been cleared,
                            // for example after a swipe brings the bars back.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
        }

        // Posted on the field handler so onDestroy can cancel it.
        handler.postDelayed(new DelayedLaunch(), 1000);


    }

    class DelayedLaunch implements Runnable {
        DelayedLaunch() {
        }

        public void run() {
            // The application context is enough to start an explicit intent.
            Intent intent = new Intent(Splash_Screen.this.getApplicationContext(), First_Screen.class);

            Splash_Screen.this.startActivity(intent);
            // Called right after startActivity so this transition replaces the default one.
            Splash_Screen.this.overridePendingTransition(R.anim.moveleft, R.anim.move_right_short);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within its first second launches nothing.
        handler.removeCallbacksAndMessages(null);
        if (splash == this)
            splash = null;
    }

}
