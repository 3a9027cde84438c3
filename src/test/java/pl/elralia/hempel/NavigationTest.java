/*
 * Walks MainActivity's tabs, title bar, list screens, info dialog, feedback intent and Back chain
 * after a fresh launch through Splash. Lists are read through the adapter of the shared list_view,
 * and the title is read from bar_lower in the window's decor view, so it can be checked on any
 * screen. The expected counts (nine groups, three Blue colours, five best sellers) come from the
 * bundled colour data.
 */
package pl.elralia.hempel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the screens behind the tabs, title bar and buttons: jobs 1 and 6 to 13. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start() throws Exception
	{
		controller = RunApp.launch();
		main = controller.get();
	}

	/**
	 * Looks up inside the given parent, so views of the decor view and of dialog windows can be
	 * read as well as those of the activity content.
	 */
	private String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String title()
	{
		return text(main.getWindow().getDecorView(), R.id.bar_lower);
	}

	private void click(int id)
	{
		main.findViewById(id).performClick();
	}

	private ListView list()
	{
		return main.findViewById(R.id.list_view);
	}

	/**
	 * Builds a new row from the adapter instead of taking an on-screen child, so a row can be
	 * checked whether or not the list has been laid out.
	 */
	private View row(int position)
	{
		return list().getAdapter().getView(position, null, list());
	}

	private void tapRow(int position)
	{
		// The position is passed as the id too, and the view handed to the click handler is the
		// detached row built by row().
		list().performItemClick(row(position), position, position);
	}

	@Test
	public void splashHandsOverToTheConverterScreen()
	{
		// Integer division: a 3:4 image gives 3*100/4 = 75, while a 9:16 one would give 56.
		Drawable background = ((ImageView) RunApp.splash.findViewById(R.id.splash)).getDrawable();
		// the default 320x470 screen is nearer to the 3:4 image than to the 9:16 one
		assertEquals(75, background.getIntrinsicWidth() * 100 / background.getIntrinsicHeight());
		// Splash has finished after the hand-over, and the title bar shows the title split into an
		// upper and a lower word.
		assertTrue(RunApp.splash.isFinishing());
		assertEquals("COLOUR", text(main.getWindow().getDecorView(), R.id.bar_upper));
		assertEquals("CONVERTER", title());
		// With no code entered, the swatch is invisible.
		assertEquals(View.INVISIBLE, main.color.getVisibility());
	}

	@Test
	public void favouritesAreAddedListedOpenedAndRemoved()
	{
		// Marking selects the favourite button and switches its label to the remove text; the
		// later click on the same colour unmarks it.
		main.hempel.setText("12340");
		click(R.id.favs);
		assertTrue(main.favs.isSelected());
		assertEquals(main.getString(R.string.notFavouriteColorsButton), main.favs.getText().toString());

		// The favourites tab lists the one marked colour, and tapping it loads that colour into
		// the converter.
		click(R.id.fav);
		assertEquals(1, list().getAdapter().getCount());
		tapRow(0);
		assertEquals("1000", main.ral.getText().toString());
		// Unmarking restores the add label. Back then returns to the favourites screen, which by
		// now shows the empty-list text.
		click(R.id.favs);
		assertEquals(main.getString(R.string.favouriteColorsButton), main.favs.getText().toString());

		RunApp.pressBack(main);
		assertEquals(main.getString(R.string.emptyFavouriteList),
				text(main.getWindow().getDecorView(), R.id.fav_text));
	}

	@Test
	public void favouriteSurvivesPauseAndNewStart() throws Exception
	{
		// The activity is destroyed and a new launch follows, so the favourite must be written out
		// before destroy and read back at start.
		main.hempel.setText("37020");
		click(R.id.favs);
		controller.pause().stop().destroy();

		main = RunApp.<MainActivity>launch().get();
		click(R.id.fav);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("37020", ((CustomColor) list().getAdapter().getItem(0)).getHempel());
	}

	@Test
	public void groupsListTheirColoursAndOpenOne()
	{
		// The groups tab has nine rows; row 4 is Blue with its swatch colour, and opening it puts
		// the group name in capitals into the title.
		click(R.id.groups);
		assertEquals(9, list().getAdapter().getCount());
		assertEquals("Blue", text(row(4), R.id.list_name));
		assertEquals(0xFF2271B3, ((ColorDrawable) row(4).findViewById(R.id.list_color).getBackground()).getColor());

		tapRow(4);
		assertEquals("BLUE", title());
		assertEquals(3, list().getAdapter().getCount());
		// Tapping the third colour of the group fills both converter fields.
		tapRow(2);
		assertEquals("37020", main.hempel.getText().toString());
		assertEquals("5015", main.ral.getText().toString());
	}

	@Test
	public void similarListsTheColoursGroupOrIsDisabledWithoutOne()
	{
		// The similar button opens the current colour's group, with the group name as the title.
		main.ral.setText("7001");
		click(R.id.similar_colors);
		assertEquals("GREY", title());
		assertEquals(3, list().getAdapter().getCount());
		// 7001's paint code was generated, so the row shows none
		assertEquals("HEMPEL: " + main.getString(R.string.noEquivalentVeryShort), text(row(0), R.id.list_hempel));
		assertEquals("RAL: 7001", text(row(0), R.id.list_ral));

		RunApp.pressBack(main);
		// 17630 converts but has no group to list, so the similar button is made unclickable and
		// painted in the disabled colour.
		main.hempel.setText("17630");
		assertFalse(main.similar.isClickable());
		assertEquals(main.getColor(R.color.disabled_button), ((ColorDrawable) main.similar.getBackground()).getColor());
	}

	@Test
	public void popularListsTheBestColoursAndOpensOne()
	{
		// The popular tab lists the five best sellers, and a tap on a row fills both fields.
		click(R.id.popular);
		assertEquals(main.getString(R.string.bestSellers).toUpperCase(), title());
		assertEquals(5, list().getAdapter().getCount());
		tapRow(1);
		assertEquals("51600", main.hempel.getText().toString());
		assertEquals("3020", main.ral.getText().toString());
	}

	@Test
	public void infoTabShowsTheDisclaimer()
	{
		click(R.id.info);
		// The disclaimer string holds HTML, so the shown text is compared with its Html.fromHtml
		// rendering.
		assertEquals(main.getString(R.string.disclaimer).toUpperCase(), title());
		assertEquals(Html.fromHtml(main.getString(R.string.hempelLongDisclaimer)).toString(),
				text(main.getWindow().getDecorView(), R.id.info_text1));
	}

	@Test
	public void logoResetsToStartScreenWhereItShowsTheInfoDialog()
	{
		// From another tab, the first logo tap only returns to the converter, and no dialog opens.
		click(R.id.groups);
		click(R.id.logo);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("CONVERTER", title());

		// On the converter screen the logo opens the info dialog with version, build and the
		// Android release.
		click(R.id.logo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Version: 1.0", text(dialog.getWindow().getDecorView(), R.id.dialog_version));
		assertEquals("Build: 1", text(dialog.getWindow().getDecorView(), R.id.dialog_build));
		assertEquals("Android: " + Build.VERSION.RELEASE, text(dialog.getWindow().getDecorView(), R.id.dialog_api));
		// Pausing the activity must dismiss the dialog.
		controller.pause();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackOpensAnEmailChooser()
	{
		// Feedback wraps an ACTION_SEND email addressed to Limits.email in a chooser intent.
		click(R.id.feedback);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { Limits.email }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void backLeavesFullScreenStepsBackThroughTheTabThenStartsOverThenLeaves()
	{
		// Back order: full screen, group list, groups tab, converter, and only then does the
		// activity finish.
		click(R.id.groups);
		tapRow(4);
		tapRow(2);
		main.color.performClick();
		RunApp.pressBack(main);
		assertEquals("37020", main.hempel.getText().toString());
		RunApp.pressBack(main);
		assertEquals("BLUE", title());
		RunApp.pressBack(main);
		assertEquals(main.getString(R.string.colorGroupsTitle).toUpperCase(), title());
		RunApp.pressBack(main);
		assertEquals("CONVERTER", title());
		// Reaching the converter by Back starts it over, with the code field cleared.
		assertEquals("", main.hempel.getText().toString());
		assertFalse(main.isFinishing());
		RunApp.pressBack(main);
		assertTrue(main.isFinishing());
	}
}
