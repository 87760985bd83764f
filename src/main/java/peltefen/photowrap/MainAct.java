/*
 * Warps the cropped picture in StcBmp.endBmp by dragging: a mesh of points over the picture is
 * drawn with drawBitmapMesh, and each drag moves the points near the finger. StcBmp.endBmp must be
 * set before onCreate, which reads its size. The animate button sends the untouched grid (src) and
 * the warped one (dst) to ScndAct, and the save button writes the holder's picture as a JPEG and
 * opens ShareActivity with its path.
 */
package peltefen.photowrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainAct extends Activity implements View.OnClickListener {
    /**
     * Static, so the saved bitmap outlives this activity and other screens can reach the same
     * object.
     */
    public static Bitmap temp;
    float[] src, dst;
    LinearLayout mainViewHolder;
    float lastX, lastY, radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // src is the even grid over endBmp; dst starts as a copy that the drags move.
        int width = StcBmp.endBmp.getWidth(), height = StcBmp.endBmp.getHeight();
        // drawBitmapMesh needs (meshWidth+1)*(meshHeight+1) x,y pairs; point (x, y) sits at index
        // (y*(WIDTH+1)+x)*2.
        src = new float[(ScndAct.WIDTH + 1) * (ScndAct.HEIGHT + 1) * 2];
        int i = 0;
        for (int y = 0; y <= ScndAct.HEIGHT; y++) {
            for (int x = 0; x <= ScndAct.WIDTH; x++) {
                // The float cast comes before the multiplication, so points fall at fractional
                // pixels instead of truncated ones.
                src[i++] = (float) x * width / ScndAct.WIDTH;
                src[i++] = (float) y * height / ScndAct.HEIGHT;
            }
        }
        // clone gives dst its own array, so drags never move src.
        dst = src.clone();
        // Example: a 240-pixel-wide picture gives a 48-pixel radius of influence.
        radius = width / 5f;
        mainViewHolder = (LinearLayout) findViewById(R.id.mainViewHolder);
        // Index 0 puts the warp view before the holder's other children.
        mainViewHolder.addView(new WarpView(this), 0);
        findViewById(R.id.animateBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.animateBtn:
                Intent intent = new Intent(this, ScndAct.class);
                intent.putExtra("src", src);
                intent.putExtra("dst", dst);
                startActivity(intent);
                break;
            case R.id.saveBtn:
                save();
                break;
        }
    }

    private void save() {
        temp = ScndAct.loadBitmapFromView(mainViewHolder);
        File folder = new File(Environment.getExternalStorageDirectory(), "Plastic Surgery");
        folder.mkdirs();
        File imageFile = new File(folder, "PlasticSurgery-" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            temp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imageToShareuri", imageFile.getPath());
        startActivity(intent);
    }

    class WarpView extends View {

        public WarpView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmapMesh(StcBmp.endBmp, ScndAct.WIDTH, ScndAct.HEIGHT, dst, 0, null, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            // lastX and lastY update on every event, so a DOWN sets the start point and each MOVE
            // pulls by the step since the previous event.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Points near the finger follow it, each by less the further it lies; points
                // beyond the radius stay.
                for (int i = 0; i < dst.length; i += 2) {
                    // Distance is measured from the points' current warped places, so later drags
                    // act on the already moved mesh.
                    float distance = (float) Math.hypot(dst[i] - lastX, dst[i + 1] - lastY);
                    if (distance < radius) {
                        float pull = 1 - distance / radius;
                        dst[i] += (x - lastX) * pull;
                        dst[i + 1] += (y - lastY) * pull;
                    }
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            // Returning true for the DOWN is what keeps the following MOVE events coming to this
            // view.
            return true;
        }
    }
}
