/*
 * Lets the user place a resizable crop box over a photo and saves what it covers. onCreate shows
 * StcBmp.startBmp in a zoomable ImageView. On the first onStart a task waits a second for layout,
 * then adds the box, half the measured width wide with the holder's height-to-width ratio, and
 * centres it. Dragging the box's image moves it and dragging its second image (pictureC) resizes
 * it; both listeners edit the shared globalParams and share startX and startY. Done screenshots
 * the window, cuts out the box, scales it to the holder size into StcBmp.endBmp and opens MainAct.
 */
package peltefen.photowrap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageSet extends Activity {

    /**
     * globallayout and holderlayout both point at the selected crop box once addSticker runs or a
     * drag starts; frameLayout holds the boxes, and relativemain is measured for cropwidth and
     * cropheight.
     */
    RelativeLayout relativemain,globallayout,picturelayout,holderlayout,frameLayout;
    ImageView mImageView,pictuer,pictureC;
    Button ori_toggle;
    View.OnTouchListener ontouchDrag,ontouchZoom;
    /**
     * startX and startY hold the box's margins while dragging but its width and height while
     * resizing, so each listener resets them on ACTION_DOWN. ratio is holderHeight divided by
     * holderWidth.
     */
    float startX,startY,startEventX,startEventY,diffX,diffY,diffzX,diffzY,ratio;
    /**
     * Last crop cut from the screenshot; being static, it outlives this activity.
     */
    public static Bitmap bGen;
    /**
     * Layout params of the selected box, edited in place by both listeners and reapplied with
     * setLayoutParams.
     */
    RelativeLayout.LayoutParams globalParams;
    int f4n,cropwidth,cropheight,ratioheight,ratiowidth;


    static int oriclickcount=0;
    public static int ori_count = 0;
    Button done;
    Drawable dr;

    private PhotoViewAttacher mAttacher;
    onstartAsynd startTask;

    @Override
    protected void onStart() {
        super.onStart();
        // The crop box is placed once; a later onStart, on return from the background, keeps it.
        if(startTask==null){
            startTask=new onstartAsynd();
            startTask.execute();
        }
    }

    /**
     * Places the first crop box after a delay: the listener added in onPreExecute records the
     * sizes that onPostExecute needs.
     */
    class onstartAsynd extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener is never removed, so it runs on every layout pass and keeps the sizes
            // current.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
        }

        @Override
        protected Void doInBackground(Void... voi) {
            try {
                // The one-second wait gives a layout pass time to set cropwidth, cropheight and
                // ratio; if none has run they are still zero and the box gets zero size.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voi) {
            super.onPostExecute(voi);
            addSticker(2,2);
            // The box is half the measured width wide and keeps the holder's proportions. For
            // cropwidth 1080, cropheight 1600 and ratio 1.5 it is 540 by 810, with leftMargin
            // 540-270=270 and topMargin 800-405=395, so it is centred.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cropwidth/2, (int) ((cropwidth/2)*ratio));
            params.leftMargin=((cropwidth)/2)-((cropwidth)/4);
            params.topMargin=(int) ((cropheight)/2-((cropwidth)/2*ratio)/2);
            picturelayout.setLayoutParams(params);
            // Keeps globalParams pointing at the params now on the box, so the listeners edit the
            // live object.
            globalParams = params;
        }

        class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
            public void onGlobalLayout() {
                 cropwidth=relativemain.getWidth();
                 cropheight=relativemain.getHeight();
                ratioheight=StcBmp.holderHeight;
                ratiowidth=StcBmp.holderWidth;
                // The cast makes this a float division: a holder 600 high and 400 wide gives 1.5;
                // a zero width gives Infinity or NaN instead of an exception.
                ratio=(float) ratioheight/ratiowidth;
                Log.e("cw","- "+ cropwidth);
                Log.e("ch","- "+ cropheight);
                Log.e("rh","- "+ ratioheight);
                Log.e("rw","- "+ ratiowidth);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_set);
        relativemain = (RelativeLayout) findViewById(R.id.mainLayout);
        frameLayout=(RelativeLayout) findViewById(R.id.frame_relative_main);
        done = (Button) findViewById(R.id.doneBtn);
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        mImageView.setImageBitmap(StcBmp.startBmp);
        mAttacher = new PhotoViewAttacher(mImageView);
        done.setOnClickListener(new DoneClickListener());
        ontouchDrag=new DragTouchListener();
        ontouchZoom=new ZoomTouchListener();
    }

    /**
     * Moves v to the end of frameLayout's children so it is drawn above the others. Children are
     * copied only up to the match; if v is not found, target stays 0 and the first child is moved
     * instead.
     */
    protected void gettofront(View v) {
        int cCount = frameLayout.getChildCount();
        View childarray[] = new View[cCount];
        int target=0;
        for (int i = 0; i < cCount; i++) {
            childarray[i] = frameLayout.getChildAt(i);
            if(v==childarray[i])
            {
                target=i;break;
            }
        }
        frameLayout.removeViewAt(target);
        frameLayout.addView(childarray[target]);


    }
    /**
     * Adds a new box and makes it the selection, clearing the old selection's background first so
     * only one box looks selected.
     */
    private void addSticker(int xax,int yay){
        if(globallayout!=null){
            holderlayout.setBackgroundColor(Color.TRANSPARENT);
            globallayout=null;
        }
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        picturelayout=(RelativeLayout) layoutInflater.inflate(R.layout.stickerlayout,null);
        pictuer=(ImageView)picturelayout.findViewById(R.id.pictureTest);
        pictureC=(ImageView)picturelayout.findViewById(R.id.handlerCrop);
        picturelayout.setVisibility(View.VISIBLE);
        // TreeAsyncTask does nothing in the background, so this only defers resizing frameLayout
        // to a later pass of the main thread, after the box is added.
        new TreeAsyncTask().execute();
        frameLayout.addView(picturelayout);
        pictureC.setOnTouchListener(ontouchZoom);
        pictuer.setOnTouchListener(ontouchDrag);
        globallayout=picturelayout;
        // Inflating with a null parent leaves the box without params; after addView it has
        // frameLayout's default RelativeLayout params, which onPostExecute then replaces.
        globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
        holderlayout=globallayout;
        holderlayout.setBackgroundResource(R.drawable.selection);
    }

    public class TreeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Sizes frameLayout to the measured area with zero side margins; the new params object
            // drops any rules its earlier params held.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cropwidth, cropheight);
            frameLayout.setLayoutParams(params);
            params.leftMargin=0;
            params.rightMargin=0;
            frameLayout.setLayoutParams(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }





    /**
     * Moves the touched view's parent by changing its margins, relative to where the finger went
     * down.
     */
    class DragTouchListener implements View.OnTouchListener {
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK){

                case MotionEvent.ACTION_DOWN:{

                    // Deselects the previous box: clears its frame and hides its child at index 1.
                    if(globallayout!=null) {
                        holderlayout.setBackgroundResource(0);
                        holderlayout.getChildAt(1).setVisibility(View.GONE);
                    }
                    holderlayout=(RelativeLayout) view.getParent();
                    globallayout=(RelativeLayout) view.getParent();
                    globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
                    globallayout.setBackgroundResource(R.drawable.selection);
                    globallayout.getChildAt(1).setVisibility(View.VISIBLE);
                    // Brings the box to the top before it moves, so it draws over the others.
                    gettofront(globallayout);
                    startX=globalParams.leftMargin;
                    startY=globalParams.topMargin;
                    startEventX=event.getRawX();
                    startEventY=event.getRawY();
                    diffX=diffY=0;

                    break;
                }
                case MotionEvent.ACTION_UP:{
                    startX=globalParams.leftMargin;
                    startY=globalParams.topMargin;

                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    diffX=event.getRawX()-startEventX;
                    diffY=event.getRawY()-startEventY;

                    // Left and top edges: rebasing the start so the sum is 0 pins the box at the
                    // edge and makes a move back respond at once. With startX 100 and diffX -150,
                    // startX becomes 150 and the margin 0; then diffX -140 gives margin 10.
                    if(startX+diffX<0)startX=-diffX;
                    if(startY+diffY<0)startY=-diffY;
                    boolean flag=false;
                    // Right and bottom edges are clamped to the ImageView's size minus the box's
                    // size without rebasing, so the finger must come back past the edge before the
                    // box moves back. With width 1080, box 540, startX 400 and diffX 200, 600 >=
                    // 540 gives leftMargin 540.
                    if((startX+diffX)>=(mImageView.getWidth()-globallayout.getWidth())){
                        globalParams.leftMargin=mImageView.getWidth()- globallayout.getWidth();
                        globalParams.topMargin=(int) (startY+diffY);
                        flag=true;
                    }
                    if((startY+diffY)>=(mImageView.getHeight()-globallayout.getHeight())){
                        globalParams.topMargin=mImageView.getHeight()- globallayout.getHeight();
                        globalParams.leftMargin=(int) (startX+diffX);
                        flag=true;
                    }
                    // When both limits are hit, both margins take their maximum, overriding the
                    // unclamped value each earlier branch set.
                    if((startY+diffY)>=(mImageView.getHeight()-globallayout.getHeight())&&
                            (startX+diffX)>=(mImageView.getWidth()-globallayout.getWidth())){
                        globalParams.topMargin=( mImageView.getHeight()- globallayout.getHeight());
                        globalParams.leftMargin=( mImageView.getWidth()- globallayout.getWidth());
                        flag=true;
                    }
                    if(flag){

                        globallayout.setLayoutParams(globalParams);
                    }
                    else{
                    globalParams.leftMargin=(int) (startX+diffX);
                    globalParams.topMargin=(int) (startY+diffY);
                    globallayout.setLayoutParams(globalParams);
                    }


                    holderlayout.setBackgroundResource(R.drawable.crop_area);
                    break;

                }
            }
                frameLayout.invalidate();
                // Returning false lets the view's own touch handling run as well.
                return false;

        }
    }



    // end of draglistener






    //start of zoomlistener
    class ZoomTouchListener implements View.OnTouchListener {

        int fieldA,fieldX,fieldB;

        /**
         * Resizes the selected box from the drag, keeping the height-to-width ratio roughly.
         */
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:{

                    // startX and startY take the size here, not margins, so they overwrite what
                    // the drag listener stored.
                    startX = globalParams.width;
                    startEventX=event.getRawX();
                    diffzX=0;
                    startY =globalParams.height;
                    startEventY=event.getRawY();
                    diffzY=0;

                    break;
                }
                case MotionEvent.ACTION_UP:{
                // Reads the laid-out size back, so the next gesture starts from what is actually
                // shown.
                startX = globallayout.getWidth();
                startY = globallayout.getHeight();
                globalParams.height = globallayout.getHeight();
                globalParams.width = globallayout.getWidth();
                    break;
                }

                case MotionEvent.ACTION_MOVE:{

                    diffzX=event.getRawX()-startEventX;
                    diffzY=event.getRawY()-startEventY;
                    // The drag is averaged over both axes: dragging by (100, 60) adds 80 to the
                    // width and 80*ratio to the height, 120 when ratio is 1.5. Dragging up and
                    // left shrinks the box.
                    int height = (int)(startY+(diffzY+diffzX)*ratio/2);
                    int width=(int)(startX+(diffzX+diffzY)/2);

                    // A size that would reach the measured area's right or bottom edge is ignored
                    // for this move, leaving the last accepted size.
                    if((height + globalParams.topMargin)>=cropheight||((width + globalParams.leftMargin)>=cropwidth)){
                        break;
                    }
                    globalParams.height = height;
                    globalParams.width = width;
                    // The minimum is 100 wide and 100*ratio high; it is applied after the edge
                    // check, so it is not tested against the edges.
                    if(globalParams.height<(100*ratio)){globalParams.height=(int) (100*ratio);}
                    if(globalParams.width<100){globalParams.width=100;}

                    globallayout.setLayoutParams(globalParams);
                    holderlayout.setBackgroundResource(R.drawable.crop_area);
                    break;

                }

            }
                globallayout.invalidate();
                return false;
            }
        }
    // end of zoom listener






    public void onDestroy() {
        super.onDestroy();
        // Releases the PhotoViewAttacher's hold on mImageView.
        mAttacher.cleanup();
    }

    /**
     * Centre-crops StcBmp.endBmp to holderWidth by holderHeight: the larger scale factor makes it
     * cover the target and the offsets centre it. A 500 by 500 bitmap into 400 by 600 scales by
     * 1.2 to 600 by 600; left is 200-300=-100, so 100 pixels are cut from each side.
     */
    public Bitmap scaledBitmap() {
        int targetWidth = StcBmp.holderWidth;
        int targetHeight = StcBmp.holderHeight;

        int bitmapWidth = StcBmp.endBmp.getWidth();
        int bitmapHeight = StcBmp.endBmp.getHeight();

        float scaleFactorWidth = (float) targetWidth / bitmapWidth;
        float scaleFactorHeight = (float) targetHeight / bitmapHeight;
        float scaleFactor = Math.max(scaleFactorWidth, scaleFactorHeight);

        Bitmap back = Bitmap.createBitmap(targetWidth, targetHeight,StcBmp.endBmp.getConfig());

        float left = targetWidth/2.0f -  scaleFactor * bitmapWidth/ 2.0f;
        float top = targetHeight/2.0f - scaleFactor * bitmapHeight / 2.0f;

        Canvas canvas = new Canvas(back);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(StcBmp.endBmp, matrix, null);

        return back;
    }

    /**
     * Draws v into a bitmap sized like StcBmp.endBmp in RGB_565, which has no alpha; parts of v
     * beyond that size are cut off.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(StcBmp.endBmp.getWidth(), StcBmp.endBmp.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Swallows the back key by returning true, so it does not leave this screen; other keys return
     * false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        }
        return false;
    }


    /**
     * Crops the selected box from the screen and hands the result to MainAct.
     */
    class DoneClickListener implements View.OnClickListener {


        public void onClick(View view) {

            // The crop box is placed one second after the screen starts; until then there is
            // nothing to crop.
            if(holderlayout==null)return;
            f4n=0;
            holderlayout.setBackgroundColor(Color.TRANSPARENT);
            holderlayout.getChildAt(1).setVisibility(View.GONE);
            View u = getWindow().getDecorView().getRootView();
            // The root view's drawing cache gives a bitmap of the whole window as drawn.
            u.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(u.getDrawingCache());
            u.setDrawingCacheEnabled(false);
            // The crop is cut from a screenshot of the whole window, so it takes the box's position
            // in the window; the selection frame and handle are hidden first so they do not appear
            // in the captured pixels.
            int[] location = new int[2];
            globallayout.getLocationInWindow(location);
            bGen = Bitmap.createBitmap(b, location[0], location[1], globallayout.getWidth(), globallayout.getHeight());
            // Restores the selection look once the pixels are captured.
            holderlayout.setBackgroundResource(R.drawable.selection);
            holderlayout.getChildAt(1).setVisibility(View.VISIBLE);
            // endBmp must hold the crop before scaledBitmap runs, since that method reads
            // StcBmp.endBmp as its source.
            StcBmp.endBmp = bGen;
            StcBmp.endBmp=scaledBitmap();

            Intent temp = new Intent(getApplicationContext(), MainAct.class);
            StcBmp.selectedId=1;
            startActivity(temp);
            // finish closes this screen, so it is not left on the stack under MainAct.
            finish();
        }
    }
}
