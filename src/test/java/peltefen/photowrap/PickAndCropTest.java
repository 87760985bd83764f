package peltefen.photowrap;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {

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
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(300, StcBmp.startBmp.getWidth());
        assertEquals(StcBmp.holderWidth * 4, StcBmp.holderHeight * 3);
        assertEquals(ImageSet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static ImageSet openCrop() {
        StcBmp.startBmp = photo();
        StcBmp.holderWidth = 240;
        StcBmp.holderHeight = 320;
        ImageSet activity = Robolectric.buildActivity(ImageSet.class).setup().get();
        // The box comes after ImageSet's one-second task.
        for (int i = 0; i < 100 && activity.holderlayout == null; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    @Test
    public void cropBoxIsCentredMovesWithinThePhotoAndResizesInProportion() {
        ImageSet activity = openCrop();
        RelativeLayout box = activity.picturelayout;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        int cropWidth = activity.relativemain.getWidth();
        assertEquals(cropWidth / 2, box.getWidth());
        assertEquals((int) (cropWidth / 2 * 320 / 240f), box.getHeight());
        assertEquals((cropWidth - box.getWidth()) / 2, params.leftMargin);
        assertEquals((activity.relativemain.getHeight() - box.getHeight()) / 2, params.topMargin, 1);

        View handle = activity.pictureC;
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 30, 30);
        touch(handle, MotionEvent.ACTION_UP, 30, 30);
        assertEquals(cropWidth / 2 + 30, box.getWidth());
        assertEquals((int) (cropWidth / 2 * 320 / 240f + 30 * 320 / 240f), box.getHeight(), 1);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, -1000, -1000);
        touch(handle, MotionEvent.ACTION_UP, -1000, -1000);
        assertEquals(100, box.getWidth());
        assertEquals(133, box.getHeight());

        View picture = activity.pictuer;
        touch(picture, MotionEvent.ACTION_DOWN, 0, 0);
        touch(picture, MotionEvent.ACTION_MOVE, 1000, 1000);
        params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(activity.mImageView.getWidth() - 100, params.leftMargin);
        assertEquals(activity.mImageView.getHeight() - 133, params.topMargin);
    }

    @Test
    public void doneCropsThePhotoToTheHolderSizeAndOpensTheEditor() {
        ImageSet activity = openCrop();
        activity.done.performClick();
        assertEquals(240, StcBmp.endBmp.getWidth());
        assertEquals(320, StcBmp.endBmp.getHeight());
        assertEquals(Color.RED, StcBmp.endBmp.getPixel(120, 160));
        assertEquals(1, StcBmp.selectedId);
        assertEquals(MainAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
