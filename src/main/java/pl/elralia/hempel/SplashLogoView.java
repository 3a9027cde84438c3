/*
 * Keeps the measured width and scales the height by LOGO_HEIGHT per 768 pixels of width, so a
 * 768-wide view is 84 high and a 1080-wide one rounds 118.1 to 118.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SplashLogoView extends View {
	
	
	public SplashLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
	public SplashLogoView(Context context) {
    	super(context);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
        int wid = getMeasuredWidth();
        int hei = Math.round(wid * Utility.LOGO_HEIGHT / 768);
    
        setMeasuredDimension(wid, hei);
    }

}
