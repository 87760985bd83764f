/*
 * Robolectric tests, with native graphics, of picking a photo in First_Screen and cropping it in
 * ImageSet. A picked image is fed in through a registered content stream and the activity result
 * path. The crop screen is driven with touch events sent through the window, and the tests check
 * the box's size and position and the cropped result.
 */
package peltefen.photowrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {

    /**
     * 300x400, the same 3:4 shape as the 240x320 holder used below.
     */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    @Test
    public void pickedImageIsDecodedAndOpensCrop() {
        First_Screen activity = Robolectric.buildActivity(First_Screen.class).setup().get();
        activity.findViewById(R.id.pickBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the PNG bytes under the Uri makes openInputStream in First_Screen return
        // them.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(300, StcBmp.startBmp.getWidth());
        // Holder sizes come from the test display, so only their 3:4 ratio is checked.
        assertEquals(StcBmp.holderWidth * 4, StcBmp.holderHeight * 3);
        assertEquals(ImageSet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Kept as a field so a test can drive the same activity through pause and restart.
     */
    private ActivityController<ImageSet> crop;

    private ImageSet openCrop() {
        StcBmp.startBmp = photo();
        StcBmp.holderWidth = 240;
        StcBmp.holderHeight = 320;
        crop = Robolectric.buildActivity(ImageSet.class).setup();
        // The box comes after ImageSet's one-second task.
        for (int i = 0; i < 100 && crop.get().holderlayout == null; i++) {
            idle();
        }
        idle();
        return crop.get();
    }

    private static void idle() {
        // idleFor advances the looper's clock and runs what falls due but passes no real time,
        // hence the sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger put on the middle of the view and moved by (dx, dy), through the window as a user's. */
    private static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Sending through the root view lets the hierarchy route the events to whatever view lies
        // under the point, as for a real touch.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        idle();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void cropBoxIsCentredMovesWithinThePhotoAndResizesInProportion() {
        ImageSet activity = openCrop();
        final boolean[] photoDetached = {false};
        // A flag in an array, since the anonymous listener can only reach effectively final
        // locals; it records whether the photo view leaves the window during the drags.
        activity.mImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                photoDetached[0] = true;
            }
        });
        RelativeLayout box = activity.picturelayout;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        int cropWidth = activity.relativemain.getWidth();
        assertEquals(cropWidth / 2, box.getWidth());
        // Example: a 320-pixel-wide crop area gives a 160-wide box and a height of
        // (int)(160*320/240f) = 213.
        assertEquals((int) (cropWidth / 2 * 320 / 240f), box.getHeight());
        assertEquals((cropWidth - box.getWidth()) / 2, params.leftMargin);
        assertEquals((activity.relativemain.getHeight() - box.getHeight()) / 2, params.topMargin, 1);

        drag(activity.pictureC, 30, 30);
        assertEquals(cropWidth / 2 + 30, box.getWidth());
        // Growing the width by 30 is expected to grow the height by 30*4/3 = 40, within one pixel
        // of rounding.
        assertEquals((int) (cropWidth / 2 * 320 / 240f + 30 * 320 / 240f), box.getHeight(), 1);
        drag(activity.pictureC, -1000, -1000);
        // A drag far inward stops at a width of 100 and a height of (int)(100*320/240f) = 133.
        assertEquals(100, box.getWidth());
        assertEquals(133, box.getHeight());

        drag(activity.pictuer, 1000, 1000);
        params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        // A move far past the corner is expected to leave the box flush against the photo's right
        // and bottom edges.
        assertEquals(activity.mImageView.getWidth() - 100, params.leftMargin);
        assertEquals(activity.mImageView.getHeight() - 133, params.topMargin);
        assertFalse(photoDetached[0]);

        // Back from the background, the screen keeps its one box.
        crop.pause().stop().restart().start().resume();
        // Thirty rounds, about three seconds, give delayed work from the restart time to run
        // before the boxes are counted.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        assertEquals(1, activity.frameLayout.getChildCount());
    }

    @Test
    public void doneCropsWhereTheBoxIsToTheHolderSizeAndOpensTheEditor() {
        ImageSet activity = openCrop();
        ImageSet early = Robolectric.buildActivity(ImageSet.class).setup().get();
        // Pressing done right after setup, before this second instance has its box, is expected
        // not to finish it.
        early.done.performClick();
        assertFalse(early.isFinishing());

        drag(activity.pictuer, 0, 1000);
        activity.done.performClick();
        // The crop is expected at the holder's size, not the box's.
        assertEquals(240, StcBmp.endBmp.getWidth());
        assertEquals(320, StcBmp.endBmp.getHeight());
        // The bottom of a box at the photo's bottom edge is still the photo.
        assertEquals(Color.RED, StcBmp.endBmp.getPixel(120, 319));
        assertEquals(1, StcBmp.selectedId);
        assertEquals(MainAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
