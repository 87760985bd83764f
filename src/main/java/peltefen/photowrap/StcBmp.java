package peltefen.photowrap;

import android.graphics.Bitmap;

// Hands the picture and its holder size from one screen to the next.
public class StcBmp {
    /**
     * startBmp is the picked photo; endBmp is the cropped picture the editor warps.
     */
    public static Bitmap startBmp, endBmp;
    /**
     * These last as long as the process, and each screen reads what the one before it set.
     */
    public static int holderWidth, holderHeight, selectedId;
}
