/*
 * Draws a background from a horizontally centred slice of the tablet_bcg image, cut to the view's
 * own width-to-height ratio and kept at the image's full height. The slice is built on the first
 * measure pass that finds no cached drawable and is stored in resultBitmap. Every later measure
 * pass only reapplies that cached drawable, so a later change in view size does not produce a new
 * slice.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SplashBackgroundView extends View {

	/**
	 * Cached cropped background; stays null until the first measure pass builds it.
	 */
	BitmapDrawable resultBitmap = null;
	
	public SplashBackgroundView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public SplashBackgroundView(Context context) {
        super(context);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resultBitmap != null) {
        	// setBackground exists from API 16; older releases go through the deprecated
        	// setBackgroundDrawable.
        	if (Build.VERSION.SDK_INT >= 16) {
	        	setBackground(resultBitmap);
	        }
	        else {
	        	setBackgroundDrawable(resultBitmap);
	        }
        }
        else {
	 
	        int wid = getMeasuredWidth();
	        int hei = getMeasuredHeight();
	        float ratio = (float) wid / hei;
	        Bitmap org = BitmapFactory.decodeResource(getResources(),
					R.drawable.tablet_bcg);
	        int imgHeight = org.getHeight();
	        int imgWidth = org.getWidth();
	        // środkowy wycinek obrazka o proporcjach widoku
	        int resultWidth = Math.min(imgWidth, (int) (imgHeight * ratio)); 
	        
	        Log.d("image", Integer.toString(resultWidth) + " / " + Integer.toString(org.getWidth()));
	        
	        // E.g. a 600x1000 view (ratio 0.6) over a 1536x2048 image gives resultWidth min(1536,
	        // 1228) = 1228 and a left offset of (1536 - 1228) / 2 = 154; when the image is
	        // narrower than the ratio asks, the full width is kept and the offset is 0.
	        Bitmap bitmap = Bitmap.createBitmap(org, Math.max(0, (imgWidth - resultWidth) / 2), 0, resultWidth, imgHeight);
	        resultBitmap = new BitmapDrawable(getResources(), bitmap);
	        
	        if (Build.VERSION.SDK_INT >= 16) {
	        	setBackground(resultBitmap);
	        }
	        else {
	        	setBackgroundDrawable(resultBitmap);
	        }
        }
    }
	
}
