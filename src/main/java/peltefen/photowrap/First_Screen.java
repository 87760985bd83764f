/*
 * Lets the user pick a photo from the gallery, decodes it into StcBmp.startBmp, sizes the holder
 * for the next screens from the display and opens ImageSet.
 */
package peltefen.photowrap;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class First_Screen extends AppCompatActivity {
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);
        findViewById(R.id.pickBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data end here, so StcBmp is
        // left as it was and nothing opens.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            StcBmp.startBmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The holder keeps the 3:4 proportion of ScndAct's mesh: the screen's width, unless
        // that would leave less than a quarter of the height for MainAct's buttons.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080x1600 screen gives min(1440, 1200) = 1200, so the holder is 900x1200.
        // Integer division truncates, so width*4 equals height*3 only when the height is a
        // multiple of 4; a height of 426 gives a width of 319.
        StcBmp.holderHeight = Math.min(metrics.widthPixels * 4 / 3, metrics.heightPixels * 3 / 4);
        StcBmp.holderWidth = StcBmp.holderHeight * 3 / 4;
        startActivity(new Intent(this, ImageSet.class));
    }
}
