/*
 * Fixes the height from the measured width as width × Utility.LOGO_HEIGHT / 768, rounded. Children
 * are measured before this override, so they still see the parent's original height spec.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LogoView extends RelativeLayout 
{
	public LogoView(Context context)
	{
		super(context);
	}
	public LogoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
    public void onMeasure(int width, int height) 
	{
		super.onMeasure(width, height);
        int wid = getMeasuredWidth();
        int hei = (int) Math.round(wid*Utility.LOGO_HEIGHT/768.);
        setMeasuredDimension(wid, hei);
    }
}
