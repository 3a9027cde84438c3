/*
 * Holds app-wide constants, labels and helpers in static members. init fills the files path, the
 * no-equivalent texts, the event labels and the group and tab names; the Splash loader calls it,
 * and these fields stay null until it has run. The other methods are thin resource getters,
 * reading and writing whole files in the app's files directory, splitting codes into words, and
 * showing one toast at a time. setViewBackground picks, from a drawable array, the background
 * whose ratio is closest to the screen's.
 */
package pl.elralia.hempel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Utility
{

	public static int hempelEms;
	/**
	 * Holds the last toast shown, so the next toast or cancelToast can cancel it.
	 */
	static Toast toast;

	// dla ustalenia kolejności w Vectorze
	static final int TAB_SIZE = 5;
	static final int GENERAL_TAB = 0;
	static final int GROUP_TAB = 1;
	static final int POPULAR_TAB = 2;
	static final int FAVS_TAB = 3;
	static final int INFO_TAB = 4;
	/**
	 * FULLSCREEN_TAB equals TAB_SIZE, so it lies outside the 0..4 range of the ordered tabs;
	 * INGROUP_TAB and GENERAL_NOT_ENDING lie further out.
	 */
	static final int FULLSCREEN_TAB = 5;

	static final int INGROUP_TAB = 6;
	static final int GENERAL_NOT_ENDING = 10;

	static String hempelTag = "HEMPEL";
	static String ralTag = "RAL";

	/**
	 * Files directory path with a trailing slash, set by init; readFile and saveToFile put it in
	 * front of the given name.
	 */
	static String filePath;

	public static String noEquiv;
	public static String noEquivShort;
	public static String noEquivVeryShort;
	static String noEquivalentShort;

	// wysokość logo przy szerokości 768
	static final float LOGO_HEIGHT = 84.0f;

	/**
	 * Labels for usage events, all null until init assigns them; TabletLista sends
	 * flurryTabletGroups together with a group name through MainActivity.sendClick.
	 */
	static String flurryKolor;
	static String flurryHempel;
	static String flurryRal;
	static String flurryConverter;
	static String flurryFavourites;
	static String flurryPopular;
	static String flurryAddFav;
	static String flurryNoFav;
	static String flurryTabletGroups;
	static String flurryGroups;
	public static String flurryShowInAllGroups;
	public static String flurryShowAllGroups;
	static String flurryColorIngroup;
	static String flurryTab;
	static String flurryScreen;
	public static String flurrySearchHempel;
	public static String flurrySearchRal;
	public static String flurryShowRemovedInAllGroups;
	public static String flurryShowAddedInAllGroups;
	public static String flurryRemovedInGroup;
	public static String flurryAddedInGroup;

	/**
	 * TabletLista looks up the clicked tile's index here to name the group in its click event.
	 */
	static String[] colorGroups;
	static String[] tabNames;

	/**
	 * True only for a non-empty string whose first character is a digit: "1234" passes, while "RAL
	 * 1000", "" and null fail.
	 */
	public static boolean isCodeValid(String s)
	{
		if (s != null && s.length() != 0 && Character.isDigit(s.charAt(0)))
		{
			return true;
		} else
			return false;
	}

	static String API_KEY = "YOUR_FLURRY_API_KEY";

	static void init(Context ctx)
	{
		// getFilesDir returns a File whose path is used in the concatenation; the added slash lets
		// names be appended directly.
		filePath = ctx.getFilesDir() + "/";
		noEquiv = Utility.getString(ctx, R.string.noEquivalentFull);
		noEquivShort = Utility.getString(ctx, R.string.noEquivalentShort);
		noEquivVeryShort = Utility.getString(ctx, R.string.noEquivalentVeryShort);
		flurryKolor = "Kolor";
		flurryHempel = "HEMPEL ";
		flurryRal = "RAL ";
		flurryConverter = "Converter";
		flurryFavourites = "Favourites";
		flurryPopular = "Most Popular";
		flurryAddFav = "*Show added in all groups";
		flurryNoFav = "*Show removed in all groups";
		flurryTabletGroups = "Colour groups (main screen in tablet)";
		flurryGroups = "Colour groups";
		flurryShowInAllGroups = "*Show in all groups";
		flurryShowAllGroups = "*Show all groups";
		flurryColorIngroup = "Colour in group";
		colorGroups = new String[] { "Yellow", "Orange", "Red", "Purple",
				"Blue", "Green", "Grey", "Brown", "Black/White", "" };
		tabNames = new String[] { "Converter", "Colour groups", "Most popular",
				"Favourites", "Disclaimer", "Feedback" };

		flurryScreen = "Show all screens";
		flurryTab = "Screen";
		flurrySearchHempel = "Search HEMPEL code";
		flurrySearchRal = "Search RAL code";
		flurryRemovedInGroup = "Removed in group ";
		flurryAddedInGroup = "Added in group ";
		flurryShowRemovedInAllGroups = "*Show removed in all groups";
		flurryShowAddedInAllGroups = "*Show added in all groups";

		noEquivalentShort = "No equiv.";
		hempelEms = 12;
	}

	public static String[] getStringArrayResources(Context ctx, int id)
	{
		return ctx.getResources().getStringArray(id);
	}

	public static int getColor(Context ctx, int id)
	{
		return ctx.getResources().getColor(id);
	}

	public static String getString(Context ctx, int id)
	{
		return ctx.getResources().getString(id);
	}

	public static int getDimension(Context ctx, int id)
	{
		return ctx.getResources().getDimensionPixelSize(id);
	}

	/**
	 * Function to read a file from the app's files directory and return its
	 * contents as a String (without line breaks)
	 **/
	public static String readFile(String name)
	{
		// Returned when opening or reading fails, so callers get null instead of an exception.
		String s = null;
		String line = "";
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(new File(
					filePath + name)));
			StringBuilder sb = new StringBuilder("");
			// readLine drops line breaks, so a file holding "ab\ncd" comes back as "abcd".
			while ((line = br.readLine()) != null)
				sb.append(line);
			line = sb.toString();
			br.close();
			return line;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Function to write a String to a file in the app's files directory
	 **/
	public static boolean saveToFile(String path, String src)
	{
		boolean result = false;
		File file = new File(filePath + path);
		try
		{
			// Opening the stream replaces any existing file; src is encoded in the platform
			// default charset, and a failure returns false.
			FileOutputStream f = new FileOutputStream(file);
			byte[] buffer = src.getBytes();
			f.write(buffer);
			f.close();
			result = true;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Konwertuje InputStream na String
	 * Trick to convert InputStream to String
	 */
	static String convertStreamToString(InputStream is)
	{
		// \A matches only at the start of input, so the single token is the whole stream; an empty
		// stream yields "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	static String firstWord(String s)
	{
		// A space is searched for first and a hyphen only when there is no space: "RAL 1000" gives
		// "RAL", "S-1502" gives "S", "A-B C" gives "A-B", and a string with neither is returned
		// whole.
		int pos = s.indexOf(" ");
		if (pos < 0)
			pos = s.indexOf("-");
		if (pos < 0)
			pos = s.length();
		return s.substring(0, pos);
	}

	static String secondWord(String s)
	{
		// Splits the same way as firstWord but returns what follows the separator: "RAL 1000"
		// gives "1000", and a string with neither separator gives "".
		int pos = s.indexOf(" ");
		if (pos < 0)
			pos = s.indexOf("-");
		if (pos < 0)
			return "";
		return s.substring(pos + 1);
	}

	static void toast(Context ctx, int id)
	{
		// Cancelling the previous toast keeps at most one on screen; id is a string resource id.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(ctx, id, Toast.LENGTH_LONG);
		toast.show();
	}

	static void cancelToast()
	{
		if (toast != null)
			toast.cancel();
	}

	// wybiera tło o proporcjach najbliższych proporcjom ekranu
	@SuppressWarnings("deprecation")
	public static void setViewBackground(Context ctx, ImageView background,
			int screenWidth, int screenHeight, int arrayId)
	{
		// The ratio array stores width/height times 100 and is read at the same indexes as the
		// chosen drawable array, so it needs at least as many entries.
		int[] ratiosArray = ctx.getResources().getIntArray(
				R.array.background_ratio_divide_by_100);
		TypedArray ids = ctx.getResources().obtainTypedArray(arrayId);
		Drawable currentId = ids.getDrawable(0);
		double currentDimen = ratiosArray[0] / 100.0;
		double screenRatio = (float) screenWidth / screenHeight;

		for (int i = 0; i < ids.length(); i++)
		{
			// The strict less-than keeps the earlier entry on a tie; e.g. a 720x1280 screen has
			// ratio 0.5625, so between entries 56 and 75 the first (0.56) wins.
			if (Math.abs(screenRatio - ratiosArray[i] / 100.0) < Math
					.abs(screenRatio - currentDimen))
			{
				currentDimen = ratiosArray[i] / 100.0;
				currentId = ids.getDrawable(i);
			}
		}
		Log.d("viewRatio", "Image ratio: " + currentDimen + " for screen "
				+ screenWidth + "x" + screenHeight);
		// The chosen drawable was fetched before the array is recycled, so it can still be set on
		// the view afterwards.
		ids.recycle();
		background.setImageDrawable(currentId);
	}
}
