/*
 * Plays and scrubs a warp between two mesh poses of one bitmap, then saves and shares the result.
 * onCreate takes the src and dst vertex arrays from the launching intent and shows the dst pose.
 * ani is the mesh actually drawn: the background run loop writes it while playing, SeekListener
 * writes it while the user drags during a pause, and AnimateView redraws from it. The isRunning
 * flag is shared between the UI thread and the loop thread and is the only way the loop stops.
 * Sharing first writes a JPEG through CreateFile and then sends that file; Back deletes the last
 * shared file.
 */
package peltefen.photowrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScndAct extends Activity implements Runnable, View.OnClickListener {
    final int DELAY = 50; // milliseconds between each frame.
    final int MAX_FRAMES = 50; // 50 * 50 =2500 millis (2.5 seconds)
    static final int WIDTH = 90;
    static final int HEIGHT = 120;
    /**
     * Volatile so that a pause tap on the UI thread is seen by the loop thread at its next check.
     */
    volatile boolean isRunning = false;
    int numFrames = 0;
    LinearLayout animViewHolder;
    SeekBar animBar;
    Bitmap bmp;
    View animateView;
    /**
     * Vertex arrays in drawBitmapMesh order, as x, y pairs; with a 90 by 120 mesh each needs at
     * least 91 * 121 * 2 = 22022 floats.
     */
    float[] src, dst, ani;
    Thread thread;
    LinearLayout layout;
    ImageView imageView, play, pause, share;
     static Bitmap temp;
    static Bitmap finalImage;
     static String tempDateTime;
    /**
     * Holds only the most recent shared file, which is the one onKeyDown deletes.
     */
    File ShareFile;
    /**
     * Counts share taps; a nonzero value means ShareFile has been set.
     */
    int shareChk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animateView = new AnimateView(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anim_lay);
        bindViews();

        // recieve values from previous activity
        src = getIntent().getFloatArrayExtra("src");
        dst = getIntent().getFloatArrayExtra("dst");
        // Start on the dst pose, matching the seek bar set to its maximum below.
        ani = dst.clone();

        animBar = findViewById(R.id.animSeekbar);
        // The bar counts frames like the animation and SeekListener, so its maximum gives exactly
        // dst.
        animBar.setMax(MAX_FRAMES);
        layout = findViewById(R.id.animLayout);
        animViewHolder = findViewById(R.id.animViewHolder);

        animBar.setProgress(MAX_FRAMES);

        animViewHolder.addView(animateView, 0);

        // add seekbar lisnter
        animBar.setOnSeekBarChangeListener(new SeekListener());
    }

    private void bindViews() {
        play = (ImageView) findViewById(R.id.animate_play);
        play.setOnClickListener(this);
        pause = (ImageView) findViewById(R.id.animate_pause);
        pause.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.animate_share);
        share.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.animate_pause:
                isRunning = false;
                break;
            case R.id.animate_play:
                if (!isRunning)
                    startThread();
                break;
            case R.id.animate_share:   {
                // CreateFile must run first because it sets tempDateTime, which the path below is
                // built from.
                shareChk++;
                 CreateFile();
                 Intent shareIntent = new  Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Rebuilds the name CreateFile just wrote, from the same timestamp saved in
                // tempDateTime; the two paths must stay identical.
                ShareFile = new File(Environment.getExternalStorageDirectory() + "/Plastic Surgery", "PlasticSurgery-" + tempDateTime+ ".jpg");
                Uri uri = Uri.fromFile(ShareFile);
 shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                break;
            }

            default:
                break;
        }
    }

    private void startThread() {
        thread = new Thread(this);
        // Each press of play restarts from src, wherever the bar was left.
        ani = src.clone();
        numFrames = 0;
        // Set before the thread starts, so a second tap on play can't start another thread.
        isRunning = true;
        thread.start();
    }

    @Override
    public void run() {
        try {
            // One cycle is 100 frames: 1 to 49 step toward dst, 50 snaps to dst and holds a
            // second, 51 to 99 step back, and 100 snaps to src, holds and resets the count to 0.
            // The 101 bound is therefore never reached, so only isRunning or an interrupt ends the
            // loop.
            while (numFrames++ < 101 && isRunning == true) {
                if (numFrames < MAX_FRAMES) {
                    // step the mesh from src towards dst
                    animBar.setProgress(numFrames);
                    for (int i = 0; i < ani.length; i++ ) {
                        // Each step adds one fiftieth of the total move, so after 49 steps ani is
                        // 49/50 of the way; frame 50 then snaps exactly to dst so float drift
                        // doesn't build up across cycles.
                        ani[i] += (dst[i] - src[i]) / MAX_FRAMES;
                    }
                    // postInvalidate because this runs on the worker thread; onDraw then reads ani
                    // on the UI thread.
                    animateView.postInvalidate();
                } else if (numFrames > MAX_FRAMES && numFrames < 100) {
                    for (int i = 0; i < ani.length; i++)
                        ani[i] += (src[i] - dst[i]) / MAX_FRAMES;
                    animateView.postInvalidate();
                    // The bar walks back down: frame 51 sets 49 and frame 99 sets 1.
                    animBar.setProgress(MAX_FRAMES - (numFrames - MAX_FRAMES));
                } else if (numFrames == MAX_FRAMES) {
                    ani = dst.clone();
                    animateView.postInvalidate();
                    animBar.setProgress(MAX_FRAMES);
                    Thread.sleep(1000);
                } else if (numFrames == 100) {
                    ani = src.clone();
                    animateView.postInvalidate();
                    animBar.setProgress(0);
                    Thread.sleep(1000);
                    numFrames = 0;
                }
                Thread.sleep(DELAY);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    class AnimateView extends View {

        public AnimateView(Context context) {
            super(context);
            // Draws StcBmp.endBmp, fetched once when the view is built.
            bmp = StcBmp.endBmp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No colors or offsets, so the WIDTH by HEIGHT mesh spans the whole bitmap.
            canvas.drawBitmapMesh(bmp, WIDTH, HEIGHT, ani, 0, null, 0, null);
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignored while playing, so the loop's own bar updates don't feed back into ani.
            if (fromUser && !isRunning) {
                for (int i = 0; i < ani.length; i++) {
                    // Linear blend by bar position: progress 25 of 50 puts every vertex halfway, 0
                    // gives src and 50 gives dst.
                    ani[i] = src[i] + ((dst[i] - src[i]) * (progress / (float) MAX_FRAMES));
                    animateView.invalidate();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }



    public static Bitmap loadBitmapFromView(View v) {
        // The bitmap takes endBmp's size, not the view's, so any part of the view outside that
        // area is cut off.
        Bitmap bitmap = Bitmap.createBitmap(StcBmp.endBmp.getWidth(), StcBmp.endBmp.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return  bitmap;
    }
    public void CreateFile() {
          temp =  loadBitmapFromView(animViewHolder);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 100 and held in memory before the file is opened.
        temp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Names resolve only to the second, so two shares in the same second write and send the
        // same file.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = df.format(new Date());
       tempDateTime = currentDateandTime;
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/Plastic Surgery", "PlasticSurgery-" +currentDateandTime+ ".jpg");
        // Creates the folder on external storage if it doesn't exist yet.
        imageFile.getParentFile().mkdirs();
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fos.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(shareChk>0) {
                // Deletes only the file from the latest share; files from earlier shares stay on
                // storage.
                ShareFile.delete();
            }
            // Lets the loop thread end at its next check instead of running on after finish.
            isRunning = false;
            finish();
            return true;
        }
        return false;
    }
}
