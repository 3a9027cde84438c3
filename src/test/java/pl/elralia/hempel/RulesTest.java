/*
 * Checks the rules under the screens directly on the shared objects that CustomActivity holds
 * after a launch: the ColorManager's maps, groups, popular list and favourites, the BlockManager's
 * screen chains, RatioLinearLayout's measuring and Utility's code and title helpers. Each test
 * launches first, so the colour data is loaded and the screen statics are reset.
 */
package pl.elralia.hempel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: data loading, favourites file, navigation chains, codes and titles. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	ColorManager manager;

	@Before
	public void start() throws Exception
	{
		RunApp.launch();
		// colorManager is static, so this is the same manager the screens use.
		manager = CustomActivity.colorManager;
	}

	@Test
	public void loaderKeepsTheFirstEntryAndFillsMissingCodes()
	{
		// 12340 stands in both maps: the RAL map is read first, so Yellow holds it once
		assertEquals(4, manager.getGroup(0).colors.size());
		// a RAL with no paint code gets a generated one, which the screens never show
		assertEquals("98900", manager.ral.get("7001").hempel);
		assertFalse(CustomActivity.czyOk("98900"));
		// a paint code with no RAL takes its colour from the paint code
		assertEquals("aaaa", manager.hempel.get("20500").ral);
		// setHempelValue returns what the RAL field shows, here Utility.noEquivShort in place of
		// aaaa, and getRGB then gives the paint code's colour as lowercase hex.
		assertEquals(Utility.noEquivShort, manager.setHempelValue("20500"));
		assertEquals("#fac83c", manager.getRGB());
		assertEquals(5, manager.popularVector.size());
		assertEquals(-1, manager.popularVector.lastElement().category);
	}

	@Test
	public void onlyFavouritesStillMarkedAreSaved()
	{
		// addFav toggles the current colour: 12340 is added, 37020 is added, and 12340 again is
		// removed. That leaves one entry, which is saved as its code followed by a space.
		manager.setHempelValue("12340");
		manager.addFav();
		manager.setHempelValue("37020");
		manager.addFav();
		manager.setHempelValue("12340");
		manager.addFav();
		assertEquals(1, manager.favsVector.size());
		MainActivity.saveFavourites();
		assertEquals("37020 ", Utility.readFile("favs.favs"));
	}

	@Test
	public void groupNumberFallsBackToTheRalWithoutAPaintCode()
	{
		// 4444 has no paint code, so getGroupNumber falls back to the RAL and gives 0; with no
		// colour set it still returns 0.
		manager.setRalValue("4444");
		assertEquals(0, manager.getGroupNumber());
		manager.setColor(null);
		assertEquals(0, manager.getGroupNumber());
	}

	@Test
	public void imagesInARatioRowAreSquaresOfTheRowHeight()
	{
		// With an exact width of 300 and an unspecified height, the row measures 40 high, and the
		// image is squared to that height despite its 100 minimum.
		RatioLinearLayout row = new RatioLinearLayout(RuntimeEnvironment.getApplication());
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		image.setMinimumWidth(100);
		image.setMinimumHeight(100);
		row.addView(image);
		row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
		assertEquals(40, row.getMeasuredHeight());
		assertEquals(40, image.getMeasuredWidth());
		assertEquals(40, image.getMeasuredHeight());
	}

	/**
	 * Follows goToNext twice from a tab's first screen and joins the ids, for example 0,6,0 for
	 * tab 0.
	 */
	private String chain(int tab)
	{
		ViewBlock block = CustomActivity.blockManager.getBlock(tab);
		String ids = Integer.toString(block.getId());
		for (int i = 0; i < 2; i++)
		{
			block = block.goToNext();
			ids += "," + block.getId();
		}
		return ids;
	}

	@Test
	public void eachTabHasItsChainOfScreens()
	{
		// at the end of a chain, next falls back to the screen before
		assertEquals("0,6,0", chain(0));
		assertEquals("1,6,0", chain(1));
		assertEquals("2,0,6", chain(2));
		assertEquals("3,0,6", chain(3));
		// From the third screen of tab 2, two Back steps return to the tab's first screen, and one
		// more step gives null.
		ViewBlock last = CustomActivity.blockManager.getBlock(2).goToNext().goToNext();
		assertEquals(2, last.goToBack().goToBack().getId());
		assertNull(last.goToBack().goToBack().goToBack());
	}

	@Test
	public void codesStartWithADigitAndTitlesSplitAtTheFirstSpaceOrHyphen()
	{
		// A valid code starts with a digit and may hold letters after it; empty and null are
		// invalid.
		assertTrue(Utility.isCodeValid("4C150"));
		assertFalse(Utility.isCodeValid("aaaa"));
		assertFalse(Utility.isCodeValid(""));
		assertFalse(Utility.isCodeValid(null));
		// Titles split at the first space or hyphen, and with neither the second word is empty.
		assertEquals("Colour", Utility.firstWord("Colour converter"));
		assertEquals("converter", Utility.secondWord("Colour converter"));
		assertEquals("Farb", Utility.firstWord("Farb-Konverter"));
		assertEquals("Konverter", Utility.secondWord("Farb-Konverter"));
		assertEquals("Converter", Utility.firstWord("Converter"));
		assertEquals("", Utility.secondWord("Converter"));
	}
}
