/*
 * Detects the soft keyboard by comparing the root view's height with its window's height on every
 * global layout. While the keyboard is up, buttonLayout is shown and the registered toggle views
 * are hidden, unless toggling is ignored. The button switches every registered EditText between
 * numeric and text input and returns focus to the last field. setRootView must run before
 * onDestroy, since both use rootView.
 */
package pl.elralia.hempel;

import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardChangeManager extends CustomLogger {

	private List<EditText> fields;
	private List<View> viewsToToggle;

	private boolean isNumericAllowed;
	private MainActivity ctx;
	private View buttonLayout;
	private View rootView;
	private EditText lastField;
	/**
	 * Last state passed to toggleViews, so views added later start in the same state.
	 */
	private boolean currentToggle;
	private boolean isKeyboardToggleIgnored;

	public KeyboardChangeManager(MainActivity ctx, View buttonLayout) {
		this.ctx = ctx;
		this.buttonLayout = buttonLayout;
		fields = new ArrayList<EditText>();
		viewsToToggle = new ArrayList<View>();
		this.TAG = "KeyboardChangeManager";
		this.debugEnabled = false;
	}
	
	public void addField(EditText e) 
	{
		fields.add(e);
	}

	public void isKeyboardDisplayed(boolean isDisplayed, EditText field) {
		log("Keyboard display: " + isDisplayed);
		buttonLayout.setVisibility(isDisplayed ? View.VISIBLE : View.GONE);
		if (!isKeyboardToggleIgnored)
			toggleViews(isDisplayed);
		if (field != null)
			lastField = field;
	}

	/**
	 * The button's selected state flips on each click. Numeric input is chosen when the button was
	 * selected before the click. lastField must already be set through isKeyboardDisplayed.
	 */
	public void onButtonClick(View v) {
		TextView button = (TextView)v;
		boolean isSelected = v.isSelected();
		isNumericAllowed = isSelected;
		button.setSelected(!isSelected);
		button.setText(isSelected ? ctx.getString(R.string.keyboard_change_letters) : ctx.getString(R.string.keyboard_change_digits));
		applyStateToFields();
		// Select-all is off while refocusing so the existing text is not selected, then it is
		// restored and the cursor is moved to the end.
		turnSelectAllInEditText(false);
		lastField.requestFocus();
		turnSelectAllInEditText(true);
		setCursorsAtTheEndOfLastField();
	}

	private void setCursorsAtTheEndOfLastField() {
		lastField.setSelection(lastField.getText().toString().length());
	}

	private void turnSelectAllInEditText(boolean flag) {
		for (EditText e: fields) {
			e.setSelectAllOnFocus(flag);
		}
	}

	private void applyStateToFields() {
		for (EditText e: fields) {
			e.setInputType(isNumericAllowed ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	public void addToggleView(View viewToToggle) 
	{
		viewsToToggle.add(viewToToggle);
		// A newly added view takes the current state at once.
		toggleViews(currentToggle);
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
	}

	public void onDestroy() {
		rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
	}

	public void toggleViews(boolean toggle) 
	{
		currentToggle = toggle;
		for (View v: viewsToToggle) 
		{
			// true means the keyboard is shown, so the views are hidden.
			v.setVisibility(toggle ? View.GONE : View.VISIBLE);
		}
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() 
	{
		@Override 
		public void onGlobalLayout() 
		{
			log("Layout change!");
			int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
			int totalHeight = rootView.getRootView().getHeight();
			log(String.format("Layout values diff: %d content: %d", heightDiff, totalHeight));
			// The keyboard counts as shown when the gap is at least 20% of the window. For
			// example, 720 / 1920 = 0.375 means shown, and 70 / 1920 ≈ 0.04 means hidden.
			if (heightDiff / (float)totalHeight < 0.20f) 
			{
				log("Hide!");
				isKeyboardDisplayed(false, lastField);
			} else 
			{ 
				log("Displayed!");
				isKeyboardDisplayed(true, lastField);
			}
		}
	};

	public void ignoreKeyboardToggle(boolean enabled) {
		isKeyboardToggleIgnored = enabled;
		
	}

	public void setButtonView(View view) {
		// A null view keeps the current buttonLayout.
		if (view != null)
			buttonLayout = view;
		
	}

}
