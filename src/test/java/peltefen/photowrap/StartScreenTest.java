/*
 * Robolectric tests of the start screen's two permission outcomes and of the splash delay. With
 * storage granted, SecondActivity hides its loading layout and shows the start card and the ad
 * list. When storage is refused, it shows a toast and asks again, and Splash_Screen opens
 * First_Screen after one second.
 */
package peltefen.photowrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void grantedStartShowsCardAndAdsInReverseAndCardOpensSplash() {
        // Granted before the activity is built, so it finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two apps as a JSON array under "apps" in the "nikads" preferences, which
        // Util.getallAdsApps reads; commit writes them before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("nikads", 0).edit().putString("apps",
                "[{\"app_name\":\"First\",\"package_name\":\"a.first\"},{\"app_name\":\"Second\",\"package_name\":\"a.second\"}]").commit();
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_start).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.recyler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getChildCount());
        // The second stored app is the first row, so the list is shown in reverse of its stored
        // order.
        assertEquals("Second", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("First", ((TextView) grid.getChildAt(1)).getText().toString());

        grid.getChildAt(0).performClick();
        // The row's click builds the market Uri from a.second's package name.
        assertEquals("market://details?id=a.second", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.card_start).performClick();
        assertEquals(Splash_Screen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageToastsAndAsksAgain() {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Without the grant, setting up the activity asks for storage with request code 92 and
        // leaves the loading layout showing.
        assertEquals(92, first.requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_loading).getVisibility());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Refused, delivered as the system does, through the permission request's result.
        Intent refused = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", first.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // Goes through the same internal result path the system uses for permission requests, so
        // the activity's permission callback sees request 92 refused.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 92, Activity.RESULT_OK, refused);
        assertEquals("Enable Permission for Editing", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object shows that the refusal led to asking again.
        assertNotSame(first, again);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, again.requestedPermissions);
    }

    @Test
    public void splashStartsFirstScreenAfterOneSecond() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // 900 ms of looper time falls short of the delay; the next 100 ms reaches one second and
        // starts First_Screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(First_Screen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
