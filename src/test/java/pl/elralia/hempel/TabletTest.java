/*
 * Runs the launch under a 600dp by 960dp configuration. There MainActivity reports tablet mode,
 * hides the feedback button and adds a grid of the nine colour groups to the converter. Clicking a
 * grid cell opens that group's list as the groups tab does, and a feedback tab still sends the
 * email chooser.
 */
package pl.elralia.hempel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 15: on a 600dp-wide screen the converter also shows the grid of colour groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class TabletTest
{
	MainActivity main;

	@Before
	public void start() throws Exception
	{
		main = RunApp.<MainActivity>launch().get();
	}

	@Test
	public void groupGridOpensAGroupAndFeedbackIsATab()
	{
		assertTrue(main.isTablet());
		assertEquals(View.GONE, main.findViewById(R.id.feedback).getVisibility());
		ViewGroup grid = main.findViewById(R.id.tabletColorGroups);
		StringBuilder names = new StringBuilder();
		// Each grid cell has its group index as its view id, and child 1 of the cell holds the
		// group name.
		for (int i = 0; i < 9; i++)
			names.append(((TextView) ((ViewGroup) grid.findViewById(i)).getChildAt(1)).getText()).append(',');
		assertEquals("Yellow,Orange,Red,Violet,Blue,Green,Grey,Brown,White and black,", names.toString());

		grid.findViewById(4).performClick();
		assertEquals("BLUE", ((TextView) main.findViewById(R.id.bar_lower)).getText().toString());
		assertEquals(3, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());

		// On tablets the feedbackTab view stands in place of the hidden feedback button.
		main.findViewById(R.id.feedbackTab).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
