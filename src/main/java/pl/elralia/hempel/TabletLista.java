/*
 * Builds the tablet colour-groups panel: a title above a scroll view with no scrollbars, holding
 * rows of three tiles, each a colour swatch over its name. Tiles come from the static colors
 * vector, which callers fill through clear and addColor before makeLayout runs. Each tile's view
 * id is its index in that vector, and the single shared click listener reads that id as the group
 * number. A click advances MainActivity.actBlock, stores the group for that block's tab and
 * switches to the in-group view. Several LayoutParams objects are cached in fields and shared by
 * all views of one kind.
 */
package pl.elralia.hempel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

class TabletLista
{

	Context ctx;

	/**
	 * Static, so its contents are shared by every instance; a tile's position here becomes its
	 * view id and the group number its click reports.
	 */
	static Vector<CustomColor> colors = new Vector<CustomColor>();

	/**
	 * Created lazily by addOnClickListener and then set on every tile.
	 */
	View.OnClickListener listener = null;

	TabletLista(Context ctx)
	{
		this.ctx = ctx;
	}

	public static void clear()
	{
		colors.clear();
	}

	public static void addColor(CustomColor col)
	{
		colors.add(col);
	}

	View.OnClickListener addOnClickListener()
	{
		if (listener == null)
		{
			listener = new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The id is the tile's index in colors, set in addElement; it also indexes
					// Utility.colorGroups for the label sent with the click.
					int id = v.getId();
					Log.d("click",
							Integer.toString(id));

					// Clicks are ignored while the active block is the in-group one. Otherwise the
					// group is stored for the next block's tab before switching.
					if (MainActivity.actBlock.getId() != Utility.INGROUP_TAB)
					{
						// goToNext returns the next block, or the back block when none follows;
						// the group number is then stored under the new block's tab before setTab
						// shows that tab.
						MainActivity.actBlock = MainActivity.actBlock.goToNext();
						MainActivity.blockManager.setGroupNumberTab(id,
								MainActivity.actBlock.getTabId());

						MainActivity.blockManager.setTab(MainActivity.actBlock,
								MainActivity.actBlock.getTabId());

						((MainActivity) ctx).sendClick(
								Utility.flurryTabletGroups,
								Utility.colorGroups[id], null);
						((CustomActivity) ctx).changeToIngroup();
					}
				}

			};
		}
		return listener;
	}

	public LinearLayout makeLayout()
	{
		// The title is added first, so it sits above the scroll area in the vertical layout.
		LinearLayout finalLayout = new LinearLayout(ctx);
		finalLayout.addView(addTitle());
		finalLayout.setOrientation(LinearLayout.VERTICAL);
		finalLayout.setId(R.id.tabletColorGroups);
		setFinalParams(finalLayout);

		ScrollView scroll = new ScrollView(ctx);
		setScrollParams(scroll);
		LinearLayout layout = new LinearLayout(ctx);

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics (metrics);
		// Uses the shorter screen side, so the grid has the same width in either orientation,
		// minus the frame margin on both sides.
		int widthTotal = Math.min(metrics.widthPixels, metrics.heightPixels) - Utility.getDimension(ctx, R.dimen.main_frame_margin) * 2;
		setMainParams(layout, widthTotal);

		int widthElement = Math.min(metrics.widthPixels, metrics.heightPixels) - (Utility.getDimension(ctx, R.dimen.main_frame_margin) * 2);
		widthElement -= Utility.getDimension(ctx, R.dimen.tablet_list_padding) * 2;
		widthElement /= 3;
		// E.g. with a shorter side of 800, a margin of 20 and a padding of 10: widthTotal is 760,
		// each tile is (760 - 20) / 3 = 246 wide, and the swatch is 246 * 4 / 11 = 89 high.
		int height = (int) (widthElement * 4.0 / 11.0);

		// po trzy kolory w każdej warstwie
		for (int i = 0; i < colors.size(); i += 3)
		{
			LinearLayout layer = new LinearLayout(ctx);
			setLayerParams(layer, widthTotal, height);
			// Each pass takes the three consecutive colours i, i+1 and i+2, with a padding-wide
			// divider between neighbouring tiles.
			layer.addView(addElement(colors.elementAt(i), widthElement, height, i));
			layer.addView(addDivider(Utility.getDimension(ctx, R.dimen.tablet_list_padding), height));
			layer.addView(addElement(colors.elementAt(i + 1), widthElement, height, i + 1));
			layer.addView(addDivider(Utility.getDimension(ctx, R.dimen.tablet_list_padding), height));
			layer.addView(addElement(colors.elementAt(i + 2), widthElement, height, i + 2));
			layout.addView(layer);
		}

		scroll.addView(layout);
		finalLayout.addView(scroll);

		return finalLayout;
	}

	private void setFinalParams(LinearLayout finalLayout)
	{
		// The rules place the panel between the main_buttons and logo views, so it must be added
		// to a RelativeLayout that contains views with those ids.
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(RelativeLayout.BELOW, R.id.main_buttons);
		scrollParams.addRule(RelativeLayout.ABOVE, R.id.logo);
		finalLayout.setLayoutParams(scrollParams);
		finalLayout.setBackgroundColor(0xFF0000);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setScrollParams(ScrollView scroll)
	{
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll.setLayoutParams(scrollParams);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setVerticalFadingEdgeEnabled(false);
		// setOverScrollMode exists only from API 9, so the over-scroll effect is turned off only
		// on those releases.
		if (Build.VERSION.SDK_INT >= 9) {
			scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	LinearLayout.LayoutParams dividerParams;
	private View addDivider(int width, int height)
	{
		View v = new View(ctx);
		// Built on the first call and reused for every later divider, so later width and height
		// arguments are not applied; the other cached LayoutParams fields below follow the same
		// pattern.
		if (dividerParams == null)
			dividerParams = new LinearLayout.LayoutParams(width, height);
		v.setLayoutParams(dividerParams);
		return v;
	}

	LinearLayout.LayoutParams layerParams;
	private void setLayerParams(LinearLayout layer, int width, int height)
	{
		layer.setOrientation(LinearLayout.HORIZONTAL);
		if (layerParams == null)
		{
			layerParams = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A bottom margin of one padding gives the vertical gap between rows, matching the
			// horizontal gap left by the dividers.
			layerParams.setMargins(0, 0, 0,
					Utility.getDimension(ctx, R.dimen.tablet_list_padding));
		}
		layer.setLayoutParams(layerParams);
	}

	private View addElement(CustomColor color, int width, int height, int num)
	{
		LinearLayout elementLayout = new LinearLayout(ctx);
		elementLayout.setOrientation(LinearLayout.VERTICAL);
		// The index becomes the view id so the shared listener can tell which group was clicked.
		elementLayout.setId(num);
		setElementParams(elementLayout, width);
		elementLayout.addView(addElementColor(color, width, height));
		elementLayout.addView(addElementText(color));
		elementLayout.setOnClickListener(addOnClickListener());

		return elementLayout;
	}

	private TextView addElementText(CustomColor color)
	{
		TextView text = new TextView(ctx);
		text.setText(color.getName());
		// Duplicating the parent's state lets the label, and likewise the swatch, follow the
		// tile's pressed state.
		text.setDuplicateParentStateEnabled(true);
		CustomActivity.setFont(text);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(ctx, R.dimen.text_size_small9));

		setElementTextParams(text);

		return text;
	}

	LinearLayout.LayoutParams elementTextParams;
	private void setElementTextParams(TextView text)
	{
		if (elementTextParams == null)
		{
			 elementTextParams = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.MATCH_PARENT,
					 LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(elementTextParams);
		text.setTextColor(Utility.getColor(ctx, R.color.blue_font));
	}
	
	private View addElementColor(CustomColor color, int width, int height)
	{
		View view = new View(ctx);
		setElementColorParams(view, width, height);
		// A null colour or a missing rgb value leaves the swatch with no background colour;
		// parseColor accepts forms such as #RRGGBB.
		if(color != null && color.getRgb() != null)
		view.setBackgroundColor(Color.parseColor(color.getRgb()));
		view.setDuplicateParentStateEnabled(true);
		return view;
	}

	LinearLayout.LayoutParams elementColorParams;
	private void setElementColorParams(View v, int width, int height)
	{
		if (elementColorParams == null)
			elementColorParams = new LinearLayout.LayoutParams(width, height);
		v.setLayoutParams(elementColorParams);
	}

	LinearLayout.LayoutParams elementParams;
	private void setElementParams(LinearLayout layout, int width)
	{
		if (elementParams == null)
			elementParams = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(elementParams);
	}

	LinearLayout.LayoutParams mainParams;
	private void setMainParams(LinearLayout layout, int width)
	{
		if (mainParams == null)
			mainParams = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(mainParams);
		layout.setOrientation(LinearLayout.VERTICAL);
	}

	LinearLayout.LayoutParams textParams;
	private View addTitle()
	{
		TextView title = new TextView(ctx);
		title.setText(Utility.getString(ctx, R.string.colorGroupsTitle));
		title.setTextColor(Utility.getColor(ctx, R.color.blue_font));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(ctx, R.dimen.text_size_big));
		CustomActivity.setFont(title);

		if (textParams == null)
			textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		title.setLayoutParams(textParams);
		return title;
	}
}
