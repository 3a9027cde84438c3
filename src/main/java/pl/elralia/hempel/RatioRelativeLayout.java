/*
 * Forces the height to 2/15 of the measured width, rounded, so a width of 1048 gives 139.73 and
 * then 140; children keep their earlier measurement.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout 
{
	public RatioRelativeLayout(Context context)
	{
		super(context);
	}
	public RatioRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
    protected void onMeasure(int width, int height) 
	{
		super.onMeasure(width, height);
        int wid = getMeasuredWidth();
        int hei = (int) Math.round(wid*(2./15.));
        setMeasuredDimension(wid, hei);
    }
}
