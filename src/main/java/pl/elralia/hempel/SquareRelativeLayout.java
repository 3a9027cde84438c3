/*
 * A RelativeLayout that is always square: children are measured against the incoming specs, then
 * the measured height is replaced with the measured width, so a 400-wide layout becomes 400x400.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	
	public SquareRelativeLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	public SquareRelativeLayout(Context context) {
        super(context);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
        int width = getMeasuredWidth();
    
        setMeasuredDimension(width, width);
    }

}
