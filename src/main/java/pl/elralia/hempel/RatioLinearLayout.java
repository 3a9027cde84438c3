/*
 * Overrides the measured height to 2/15 of the measured width, rounded, so a width of 900 gives
 * 120 and 1048 gives 140. This is the same ratio ListAdapter uses for row heights. Children are
 * first measured against the original spec, and only ImageView children are measured again
 * afterwards.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatioLinearLayout extends LinearLayout
{
	public RatioLinearLayout(Context context)
	{
		super(context);
	}
	public RatioLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
    protected void onMeasure(int width, int height) 
	{
		super.onMeasure(width, height);
        int wid = getMeasuredWidth();
        int hei = (int) Math.round(wid*2./15.);
        setMeasuredDimension(wid, hei);
        
        for(int i=0; i<getChildCount();i++)
        {
        	if(getChildAt(i) instanceof ImageView)
        	{
        		// ImageView children are re-measured to exactly hei by hei after the row height is
        		// set.
        		getChildAt(i).measure(MeasureSpec.makeMeasureSpec(hei, MeasureSpec.EXACTLY),
        				MeasureSpec.makeMeasureSpec(hei, MeasureSpec.EXACTLY));
        	}
        }
    }
}
