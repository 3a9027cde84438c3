/*
 * Drives MainActivity's converter screen under Robolectric. Each test starts from a fresh RunApp
 * launch through Splash, enters text into the paint-code field hempel or the RAL field ral, and
 * checks the other field, the swatch, button visibility, toasts, the full-screen view and the
 * FlurryAgent log. The assertions come straight after setText or append, so they rely on
 * conversion running on the same call, with no looper idling in between.
 */
package pl.elralia.hempel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The converter screen: jobs 2, 3, 4, 5, 14 and 16, each started from Splash. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest
{
	/**
	 * Kept so a test can drive the lifecycle (pause, resume, stop) of the same activity that main
	 * points to.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start() throws Exception
	{
		// launch resets the CustomActivity statics and BlockManager first, so no test inherits
		// another test's tab or screen chain.
		controller = RunApp.launch();
		main = controller.get();
	}

	/** Types one character at a time into the paint-code field, as a keyboard does. */
	private void type(String text)
	{
		// Clearing first makes every call start from an empty field, and one append per character
		// runs the input filter and text listeners once per keystroke, so a lookup is tried at
		// every length and not only at the end.
		main.hempel.setText("");
		for (char c : text.toCharArray())
			main.hempel.append(String.valueOf(c));
	}

	private String text(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int swatch(View view)
	{
		// The cast holds only for views whose background is a ColorDrawable, as the swatch and the
		// full-screen colour rectangle are.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void paintCodeGivesRalColourAndPriceGroup()
	{
		// Five characters form a full code: after the last append the RAL field reads 1000 and the
		// swatch, favourite and similar buttons become visible.
		type("12340");
		assertEquals("1000", main.ral.getText().toString());
		assertEquals(0xFFBEBD7F, swatch(main.color));
		assertEquals(View.VISIBLE, main.favs.getVisibility());
		assertEquals(View.VISIBLE, main.similar.getVisibility());
		assertEquals("1", text(R.id.price_group_number));

		// an unknown code pasted over a known one hides the colour and its buttons
		main.hempel.setText("77777");
		// setText replaces the whole text in one change, so the toast comes from the single lookup
		// of the five-character code.
		assertEquals(main.getString(R.string.hempelConversionError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, main.favs.getVisibility());
		assertEquals(View.INVISIBLE, main.similar.getVisibility());

		// 20500 is a known code with no RAL, so the RAL field stays empty and shows the short
		// no-equivalent hint, while the swatch still shows a colour.
		type("20500");
		assertEquals("", main.ral.getText().toString());
		assertEquals(main.getString(R.string.noEquivalentShort), main.ral.getHint().toString());
		assertEquals(0xFFFAC83C, swatch(main.color));
	}

	@Test
	public void lettersAfterTheFirstDigitAreCodesAndOtherCharactersAreDropped()
	{
		// The hyphen is dropped by the letters-and-digits filter before it reaches the field,
		// which leaves 4c150. That still converts because it starts with a digit.
		type("4c-150");
		assertEquals("4c150", main.hempel.getText().toString());
		assertEquals("6018", main.ral.getText().toString());
	}

	@Test
	public void ralGivesPaintCodeOrNoEquivalent()
	{
		// Conversion also runs the other way: a known RAL fills the paint-code field and the
		// swatch.
		main.ral.setText("5015");
		assertEquals("37020", main.hempel.getText().toString());
		assertEquals(0xFF2271B3, swatch(main.color));

		// 4444 is not in the RAL map, so the error toast shows and the swatch is hidden along with
		// the buttons.
		main.ral.setText("4444");
		assertEquals(main.getString(R.string.ralConversionError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, main.favs.getVisibility());
		assertEquals(View.INVISIBLE, main.color.getVisibility());

		// 7001 has no paint code: the loader gave it a generated one, which is never shown
		main.ral.setText("7001");
		assertEquals("", main.hempel.getText().toString());
		assertEquals(main.getString(R.string.noEquivalentShort), main.hempel.getHint().toString());
		assertEquals(0xFF8A9597, swatch(main.color));
	}

	@Test
	public void fourCharactersAreCompletedOnDoneAndBack()
	{
		// Four characters alone do not convert, but Done appends a 0: 1234 becomes 12340, which is
		// then looked up.
		type("1234");
		main.hempel.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("12340", main.hempel.getText().toString());
		assertEquals("1000", main.ral.getText().toString());

		type("1217");
		// The Back key is sent before the IME, so it reaches CustomEdit.onKeyPreIme. Only its
		// ACTION_UP calls checkForZero, which turns 1217 into 12170 here.
		main.hempel.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("12170", main.hempel.getText().toString());
		assertEquals("7035", main.ral.getText().toString());

		// When completing gives no known code, the field keeps 7777 as typed and the conversion
		// error toast shows.
		type("7777");
		main.hempel.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("7777", main.hempel.getText().toString());
		assertEquals(main.getString(R.string.hempelConversionError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachKeystrokeIsHandledOnceAfterTheScreenResumes()
	{
		// After pause and resume, one unknown code must give exactly one toast; if a keystroke
		// were handled twice, the count would be two.
		controller.pause().resume();
		main.findViewById(R.id.general).performClick();
		main.hempel.setText("77777");
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void swatchOpensFullScreenColourAndTapOrBackReturns()
	{
		type("12340");
		// A tap on the swatch opens the full-screen view with both codes, the price group and the
		// same colour, and without the favourite star.
		main.color.performClick();
		String codes = text(R.id.full_text);
		assertTrue(codes, codes.startsWith("HEMPEL: 12340") && codes.endsWith("RAL: 1000"));
		assertEquals("1", text(R.id.price_group_number));
		assertEquals(View.GONE, main.findViewById(R.id.favourite_star).getVisibility());
		assertEquals(0xFFBEBD7F, swatch(main.findViewById(R.id.color_rect)));

		// A tap on the full-screen colour returns to the converter with the code still entered.
		main.findViewById(R.id.color_rect).performClick();
		assertEquals("12340", main.hempel.getText().toString());

		// A RAL with no paint code shows the long no-equivalent text in the full view. Back then
		// returns to the converter with the RAL and the visible swatch kept.
		main.ral.setText("7001");
		main.color.performClick();
		assertTrue(text(R.id.full_text).startsWith("HEMPEL: " + main.getString(R.string.noEquivalentFull)));
		RunApp.pressBack(main);
		assertEquals("7001", main.ral.getText().toString());
		assertEquals(View.VISIBLE, main.color.getVisibility());
	}

	@Test
	public void keyboardButtonShowsWithTheKeyboardAndSwitchesInput()
	{
		// The keyboard-switch button takes the bottom logo's place only while the keyboard is up;
		// a touch release on the code field is what shows it here.
		View button = main.findViewById(R.id.keyboard_change);
		View logo = main.findViewById(R.id.logo_bottom);
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.VISIBLE, logo.getVisibility());

		main.hempel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, logo.getVisibility());

		// Each click switches both fields between a letters keyboard and a digits keyboard, and
		// the label names the mode that the next click will give.
		button.performClick();
		int letters = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		assertEquals(letters, main.hempel.getInputType());
		assertEquals(letters, main.ral.getInputType());
		assertEquals(main.getString(R.string.keyboard_change_digits), text(R.id.keyboard_change));
		button.performClick();
		assertEquals(InputType.TYPE_CLASS_NUMBER, main.ral.getInputType());
		assertEquals(main.getString(R.string.keyboard_change_letters), text(R.id.keyboard_change));
	}

	@Test
	public void sessionAndConversionReachAnalytics() throws Exception
	{
		// a user types more than TimeInterval's 300 ms after the screen opened
		Thread.sleep(400);
		// The conversion reaches the log as a Converter event keyed by the colour's group name,
		// with both codes, and as a Search HEMPEL code event.
		type("12340");
		// The stop is needed for the onEndSession line that the last assertion reads.
		controller.pause().stop();
		// FlurryAgent writes each call to the log under its own tag, so the assertions read that
		// log.
		String log = ShadowLog.getLogsForTag("FlurryAgent").toString();
		assertTrue(log, log.contains("onStartSession MainActivity"));
		assertTrue(log, log.contains("logEvent Converter {Yellow=[HEMPEL 12340 | RAL 1000]"));
		assertTrue(log, log.contains("Search HEMPEL code=[HEMPEL 12340 | RAL 1000]"));
		assertTrue(log, log.contains("onEndSession MainActivity"));
	}
}
