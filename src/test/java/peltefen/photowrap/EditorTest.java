/*
 * Robolectric tests, with native graphics, of the warp editor and the screens after it: dragging
 * in MainAct, the mesh it sends to ScndAct, ScndAct's seek bar, play loop and share, and
 * ShareActivity's buttons. Each test first puts a 240x320 blue picture in StcBmp.endBmp, and most
 * begin with the same drag through warpedEditor.
 */
package peltefen.photowrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    // Mesh point (45, 60) of the 90x120 grid lies at (120, 160) on a 240x320 picture.
    private static final int NEAR = (60 * 91 + 45) * 2, HALFWAY = (60 * 91 + 50) * 2, FAR = 0;

    @Before
    public void cropped() {
        // Runs before each test because MainAct reads endBmp's size in onCreate; this width gives
        // a 48-pixel radius.
        StcBmp.endBmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        StcBmp.endBmp.eraseColor(Color.BLUE);
    }

    private static MainAct warpedEditor() {
        MainAct editor = Robolectric.buildActivity(MainAct.class).setup().get();
        View picture = editor.mainViewHolder.getChildAt(0);
        // Child 0 is the WarpView; the DOWN sets the last position to (120, 160) and the MOVE
        // pulls 20 pixels right.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 160, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 160, 0));
        return editor;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dragPullsNearPointsAndAnimateSendsTheMesh() {
        MainAct editor = warpedEditor();
        // The point under the finger is at distance 0, so its pull is 1 and it moves the full 20:
        // 120 + 20 = 140.
        assertEquals(140, editor.dst[NEAR], 0.01);
        float halfway = editor.dst[HALFWAY] - editor.src[HALFWAY];
        // Column 50 lies at 50*240/90 ≈ 133.3, which is 13.3 from the finger, so its pull is 1 -
        // 13.3/48 ≈ 0.72 and it moves about 14.4; the move is horizontal, so its y stays.
        assertTrue(halfway > 0 && halfway < 20);
        assertEquals(editor.src[HALFWAY + 1], editor.dst[HALFWAY + 1], 0.01);
        // The corner is 200 pixels from the finger, beyond the radius, so it stays exactly where
        // it was.
        assertEquals(editor.src[FAR], editor.dst[FAR], 0);

        editor.findViewById(R.id.animateBtn).performClick();
        Intent animate = next(editor);
        assertEquals(ScndAct.class.getName(), animate.getComponent().getClassName());
        assertArrayEquals(editor.src, animate.getFloatArrayExtra("src"), 0);
        assertArrayEquals(editor.dst, animate.getFloatArrayExtra("dst"), 0);
    }

    @Test
    public void saveWritesTheJpegAndTheShareScreenShowsIt() throws IOException {
        MainAct editor = warpedEditor();
        editor.findViewById(R.id.saveBtn).performClick();
        Intent share = next(editor);
        File saved = new File(share.getStringExtra("imageToShareuri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Plastic Surgery"), saved.getParentFile());
        assertTrue(saved.getName().matches("PlasticSurgery-\\d{8}_\\d{6}\\.jpg"));
        assertEquals(240, BitmapFactory.decodeStream(new FileInputStream(saved)).getWidth());

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ImageView image = activity.findViewById(R.id.main_share_image);
        // The share screen is expected to show the same bitmap object kept in MainAct.temp, not
        // one decoded from the file.
        assertSame(MainAct.temp, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static ScndAct animation() {
        MainAct editor = warpedEditor();
        editor.findViewById(R.id.animateBtn).performClick();
        // ScndAct is built from the very intent MainAct started, so it receives the warped src and
        // dst.
        return Robolectric.buildActivity(ScndAct.class, next(editor)).setup().get();
    }

    @Test
    public void seekBarHalfwayDrawsTheHalfwayMesh() {
        ScndAct activity = animation();
        SeekBar bar = activity.findViewById(R.id.animSeekbar);
        // Calls the listener directly as a user change; at progress 25 the point under the finger
        // is expected midway, (120 + 140) / 2 = 130, and the far corner unmoved.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 25, true);
        assertEquals((activity.src[NEAR] + activity.dst[NEAR]) / 2, activity.ani[NEAR], 0.01);
        assertEquals(activity.src[FAR], activity.ani[FAR], 0);
    }

    @Test
    public void playRunsTheLoopAndPauseOrBackStopsIt() throws InterruptedException {
        ScndAct activity = animation();
        activity.findViewById(R.id.animate_play).performClick();
        // A real sleep, since the loop runs on its own thread; by then the bar is expected partway
        // and the point already moving.
        Thread.sleep(300);
        assertTrue(activity.isRunning);
        assertTrue(((SeekBar) activity.findViewById(R.id.animSeekbar)).getProgress() < 50);
        assertTrue(activity.ani[NEAR] > activity.src[NEAR]);
        activity.findViewById(R.id.animate_pause).performClick();
        // Joining with a timeout makes a thread that keeps running fail the assertion rather than
        // hang the test.
        activity.thread.join(2000);
        assertFalse(activity.thread.isAlive());

        activity.findViewById(R.id.animate_play).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.thread.join(2000);
        assertFalse(activity.thread.isAlive());
    }

    @Test
    public void shareWritesTheJpegOnAFreshInstallAndBackDeletesIt() {
        ScndAct activity = animation();
        File folder = new File(Environment.getExternalStorageDirectory(), "Plastic Surgery");
        // The share path is expected to create the folder itself.
        assertFalse(folder.exists());
        activity.findViewById(R.id.animate_share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream Uri gives the written file's path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(shared.getPath());
        assertEquals(folder, file.getParentFile());
        assertTrue(file.length() > 0);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareButtonsSendTheFileAndHomeFinishes() {
        // The file need not exist, because the share screen is only given its path.
        File file = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("imageToShareuri", file.getPath())).setup().get();

        activity.findViewById(R.id.ivFacebook).performClick();
        Intent facebook = next(activity);
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Uri.fromFile(file), facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the second click takes the not-installed path and shows a toast;
        // the check is then turned off again.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        activity.findViewById(R.id.ivMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());

        activity.findViewById(R.id.icHome).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
