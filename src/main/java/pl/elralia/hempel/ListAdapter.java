/*
 * Builds colour-list rows in code for a ListView, backed by one ColorManager vector that
 * setResources picks from the static CustomActivity.actElement. Group-tab rows show a bold group
 * name. Other rows show Hempel and RAL codes plus a star for favourites. Row size comes from the
 * smaller screen side minus twice the frame margin: the row is 2/15 of that width and the text
 * panel 4/15, widened to the measured text widths. ViewHolder keeps each recycled row's child
 * views.
 */
package pl.elralia.hempel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class ListAdapter extends BaseAdapter
{
	Context ctx;
	
	Vector<CustomColor> vector;	
	ColorManager colorManager = null;
	
    /**
     * These params objects are created once and then shared by every row, so any change made
     * through one row applies to all rows.
     */
    RelativeLayout.LayoutParams textLayoutParams = null;
    RelativeLayout.LayoutParams starParams = null;
    LinearLayout.LayoutParams layoutParams = null;
    LinearLayout.LayoutParams textParams = null;
    AbsListView.LayoutParams finalParams = null;
    
    /**
     * Minimum text panel widths in pixels, measured once by getDimensions.
     */
    int textFieldWidth;
    int groupFieldWidth;
    
    /**
     * ctx must be an Activity, because it is cast to read the display metrics.
     */
    ListAdapter(Context ctx, ColorManager colorManager)
	{
		this.ctx=ctx;
		this.colorManager = colorManager;
		
		setResources();
		getDimensions();
	}
    
    /**
     * Measures the sample "HEMPEL: 00000" at the small text size and adds 10 px. For groups it
     * measures the longest colorGroups entry, bold at the group size, and adds twice the group
     * padding plus 10.
     */
    private void getDimensions()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect bounds = new Rect();
    	Paint textPaint = new Paint();
    	textPaint.setTextSize(Utility.getDimension(ctx, R.dimen.text_size_small9));
    	String texto="HEMPEL: 00000";
    	textPaint.setTypeface(MainActivity.defaultTypeface);
    	textPaint.getTextBounds(texto, 0, texto.length(), bounds);
    	int width = bounds.width();
    	Log.d("measure", "wymiar: "+Integer.toString(width));
    	textFieldWidth=width+10;
    	
    	
    	String[] array = Utility.getStringArrayResources(ctx, R.array.colorGroups);
    	texto="";
    	for(int i=0; i<array.length; i++)
    	{
    		// Longest means most characters, not widest in pixels.
    		if(array[i].length()>texto.length())
    			texto=array[i];
    	}
    	textPaint.setTextSize(Utility.getDimension(ctx, R.dimen.group_size));
    	textPaint.setTypeface(Typeface.create(MainActivity.defaultTypeface, Typeface.BOLD));
    	textPaint.getTextBounds(texto, 0, texto.length(), bounds);
    	width = bounds.width();
    	groupFieldWidth=width+Utility.getDimension(ctx, R.dimen.paddingleftgroup)*2+10;
    	Log.d("measure", "wymiar2: "+Integer.toString(groupFieldWidth));
    }
    
    void setResources()
	{
    	// If actElement matches no case, vector keeps its previous value, which is null at first.
    	switch(CustomActivity.actElement)
		{
		case Utility.GROUP_TAB:
			vector=colorManager.groupVector;
			break;
		case Utility.POPULAR_TAB:
			vector=colorManager.popularVector;
			break;
		case Utility.FAVS_TAB:
			vector=colorManager.favsVector;
			break;
		case Utility.INGROUP_TAB:
			// The INGROUP tab shows the colours of the group that blockManager links to the active
			// block's tab id.
			vector=colorManager.groupsArray.elementAt(MainActivity.blockManager.getGroupNumberTab(MainActivity.actBlock.getTabId())).colors;
			break;
		}
	}
    
    @Override
	public Object getItem(int position) 
	{
		return vector.elementAt(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// The row type is decided only when a view is created; a recycled view keeps the children
		// it was built with.
		if (convertView == null)
		{
			holder = new ViewHolder();
			if (CustomActivity.actElement == Utility.GROUP_TAB)
			{
				convertView = createView(true);
	            holder.name = (TextView) convertView.findViewById(R.id.list_name);
	            holder.color = convertView.findViewById(R.id.list_color);
			}
			else
			{
				convertView = createView(false);
	            holder.star = convertView.findViewById(R.id.favourite_star);
	            holder.color = convertView.findViewById(R.id.list_color);
	            holder.hempel = (TextView) convertView.findViewById(R.id.list_hempel);
	            holder.ral = (TextView) convertView.findViewById(R.id.list_ral);
			}
			holder.textBackground = (LinearLayout) convertView.findViewById(R.id.list_text);
			
            convertView.setTag(holder);
            
            // A viewHeight of 0 leaves the row without an explicit size; otherwise the row is
            // sized viewWidth by viewHeight.
            if(MainActivity.viewHeight!=0)
            	convertView.setLayoutParams(new AbsListView.LayoutParams(MainActivity.viewWidth, MainActivity.viewHeight));

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(CustomActivity.actElement!=Utility.GROUP_TAB)
			setColors(holder, position);
		else
			setGroups(holder, position);
		
		
		return convertView;
	}
    
	private View createView(boolean group)
	{
		LinearLayout finalLayout = new LinearLayout(ctx);
		RelativeLayout layout = new RelativeLayout(ctx);
		int height, wid, textWidth;
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// For example, a 1080×1920 screen with a margin of 16 gives wid = 1048, textWidth =
    	// (int)(4192 / 15) = 279 and height = (int)(2096 / 15) = 139.
    	wid = Math.min(metrics.heightPixels,  metrics.widthPixels)-Utility.getDimension(ctx, R.dimen.main_frame_margin)*2;
    	
    	textWidth = (int)(wid*4./15.);
    	height = (int)(wid*2./15.);
    	
    	setFinalParams(finalLayout, wid, height, Utility.getDimension(ctx, R.dimen.main_margin));
    	setLayoutParams(layout, wid, height, Utility.getDimension(ctx, R.dimen.main_margin));
        layout.setId(R.id.list_color);
        if (!group)
        		layout.addView(addFavouriteStar());

        
        layout.addView(addTextViews(textWidth, group));
        finalLayout.addView(layout);
        return finalLayout;
		
	}
	
	private void setFinalParams(LinearLayout finalLayout, int wid, int height, int margin) 
	{
		// Only the first call creates finalParams, and this method does not attach them to
		// finalLayout.
		if(finalParams==null)
		{
			finalParams = new AbsListView.LayoutParams(wid, height+margin);
    	}
	}

	private View addTextViews(int textWidth, boolean group)
	{
		LinearLayout textLayout = new LinearLayout(ctx);
		
		Log.d("measure", "textWidth: "+Integer.toString(textWidth));
		
		// The panel is never narrower than the measured text width for its row type.
		if(group)
			textWidth=Math.max(textWidth, groupFieldWidth);
		else
			textWidth=Math.max(textWidth, textFieldWidth);
		
		Log.d("measure", "textWidthpo: "+Integer.toString(textWidth));
		
        setTextLayoutParams(textLayout, textWidth);
		
        textLayout.addView(addRalText(group));
        if (!group)
		 textLayout.addView(addHempelText());
        textLayout.setId(R.id.list_text);
        textLayout.setBackgroundResource(R.color.gray);
       return textLayout; 
        
 	}

	private View addHempelText() 
    {
		TextView hempelText = new TextView(ctx);
        setTextParams(hempelText);
        hempelText.setTextColor(Utility.getColor(ctx, R.color.white));
        hempelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(ctx, R.dimen.text_size_small9));
        hempelText.setId(R.id.list_hempel);
        MainActivity.setFont(hempelText);
        
        return hempelText; 
	}

	private void setTextParams(TextView view) 
	{
		if(textParams==null)
		{
			textParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Margins and padding are reset on every call because textParams is shared by every text
		// view.
		textParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(textParams);
        view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        view.setPadding(0, 0, Utility.getDimension(ctx, R.dimen.listPaddingLeft), 0);
	}

	private View addRalText(boolean group) 
	{
		TextView ralText = new TextView(ctx);
        setTextParams(ralText);
        if (!group)
        {
        	ralText.setId(R.id.list_ral);
            ralText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(ctx, R.dimen.text_size_small9));
        }
        else
        {
        	ralText.setId(R.id.list_name);
        	ralText.setTypeface(null, Typeface.BOLD);
        	ralText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(ctx, R.dimen.group_size));
        }
        ralText.setTextColor(Utility.getColor(ctx, R.color.white));
        
        MainActivity.setFont(ralText);
        
        return ralText;
       
	}

	private void setTextLayoutParams(LinearLayout textLayout, int textWidth) 
	{
		if(textLayoutParams==null)
        {
			textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                    RelativeLayout.LayoutParams.MATCH_PARENT);  
        	// The text panel sits against the row's right edge, and the star sits at the top left.
        	textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  	
        }
        
		textLayout.setPadding(Utility.getDimension(ctx, R.dimen.listPaddingLeft), 0, 0, 0);
        textLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);  
        textLayout.setOrientation(LinearLayout.VERTICAL); 
        textLayout.setMinimumWidth(textWidth);
        textLayout.setLayoutParams(textLayoutParams);
		
	}

	private View addFavouriteStar() 
    {
    	View view = new View(ctx);
        view.setId(R.id.favourite_star);
        
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) 
        	view.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.favouritewhitelist));
        else
        	view.setBackground(ctx.getResources().getDrawable(R.drawable.favouritewhitelist));

        setStarParams(view);
        return view;
    }

    private void setStarParams(View view) 
    {
        if(starParams == null)
        {
            starParams = new RelativeLayout.LayoutParams(Utility.getDimension(ctx, R.dimen.star), Utility.getDimension(ctx, R.dimen.star));
            
        }
        // The shared starParams gets the same rules and margins on every call, so the repeated
        // calls leave it unchanged.
        starParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        starParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        starParams.setMargins(Utility.getDimension(ctx, R.dimen.padding_small), Utility.getDimension(ctx, R.dimen.padding_small), 0, 0);
        
        view.setLayoutParams(starParams);
    }

    private void setLayoutParams(RelativeLayout layout, int wid, int height, int margin)
    {
    	if (layoutParams == null)
    	{
            layoutParams = new LinearLayout.LayoutParams(wid, height);
        }

        layoutParams.setMargins(0, 0, 0, margin);   
        layout.setLayoutParams(layoutParams);
        
    }
    
    private void setColors(ViewHolder holder, int pos)
    {
    	// Picks the backing vector lazily if it was not chosen yet.
    	if(vector==null)
    		setResources();
    	
    	// A null entry leaves the recycled row's old contents in place.
    	if(vector.elementAt(pos)!=null)
        {
        	holder.textBackground.setBackgroundColor(Utility.getColor(ctx, R.color.gray));
        	holder.hempel.setText(Html.fromHtml("<b>"+Utility.hempelTag+"</b>: "+vector.elementAt(pos).getHempel()));
        	// When CustomActivity.czyOk rejects the Hempel code, the short no-equivalent text is
        	// shown instead.
        	if(!CustomActivity.czyOk(vector.elementAt(pos).getHempel()))
    			holder.hempel.setText(Html.fromHtml("<b>"+Utility.hempelTag+"</b>: "+Utility.noEquivVeryShort));
        	holder.ral.setText(Html.fromHtml("<b>"+Utility.ralTag+"</b>: "+vector.elementAt(pos).getRal()));
	        // Color.parseColor needs a form such as "#ff0010", as JSONreader builds, and throws
	        // IllegalArgumentException otherwise.
	        holder.color.setBackgroundColor(Color.parseColor(vector.elementAt(pos).getRgb()));
	       
	        
	        MainActivity.setFont(holder.ral);
	        MainActivity.setFont(holder.hempel);
	        
	        // The star is shown only when ColorManager reports the colour as a favourite.
	        holder.star.setVisibility(colorManager.isFav(vector.elementAt(pos))?View.VISIBLE:View.GONE);

        	
       }
    }
	
	private void setGroups(ViewHolder holder, int pos)
	{
		holder.name.setBackgroundColor(Utility.getColor(ctx, R.color.gray));
		holder.textBackground.setBackgroundColor(Utility.getColor(ctx, R.color.gray));
		holder.name.setText(Html.fromHtml("<b>"+vector.elementAt(pos).getName()+"</b>"));
        MainActivity.setFont(holder.name);
        
        holder.color.setBackgroundColor(Color.parseColor(vector.elementAt(pos).getRgb()));
	}
	
	/**
	 * Group rows fill name, color and textBackground. Other rows fill color, textBackground,
	 * hempel, ral and star.
	 */
	private class ViewHolder 
	{
        View color;
        LinearLayout textBackground;
        TextView hempel;
        TextView ral;
        View star;
        TextView name;
    }
    
	@Override
	public int getCount() 
	{
		// Picks the backing vector lazily, so the count also works before the first getView.
		if(vector==null)
			setResources();
		
		return vector.size();
	}
}
