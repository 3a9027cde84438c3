/*
 * Shows the current color's category number in a text view that the keyboard manager can toggle.
 * setView must run first: it finds the view in the given layout or, when null is passed, in the
 * activity, and the other methods do nothing until a view is set. The current color comes from the
 * shared color manager on CustomActivity.
 */
package pl.elralia.hempel;

import android.view.View;
import android.widget.TextView;

public class ColorCategoryManager extends CustomLogger {
	private final MainActivity ctx;
	TextView view;
	
	ColorCategoryManager(MainActivity context) {
		ctx = context;
		TAG = "ColorCategoryManager";
		debugEnabled = false;
	}
	
	public void setView(View additionalColorView, KeyboardChangeManager keyboardChangeManager) {
		log("Setting view");
		view = additionalColorView == null ? (TextView)ctx.findViewById(R.id.price_group_number) : (TextView)additionalColorView.findViewById(R.id.price_group_number);
		CustomColor actColor = CustomActivity.colorManager.getActColor();
		// A null color or a negative category counts as having no category, so the view is neither
		// registered for toggling nor filled.
		if(hasCurrentColorCategory(actColor)) {

			keyboardChangeManager.addToggleView(view); //Keyboard changes text view visibility - add it here
			onColorSelected(actColor.category);
		}
	}
	
	private boolean hasCurrentColorCategory(CustomColor actColor) {
		return (actColor != null) && (actColor.category >= 0);
	}
	
	public void displayIfNeeded() {
		CustomColor actColor = CustomActivity.colorManager.getActColor();
		if (view != null && hasCurrentColorCategory(actColor)) {
			view.setText(String.valueOf(actColor.category));
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void onColorSelected(int category) {
		log("onColorSelected");
		if(view != null){
			log("Selecting category " + category);
			view.setText(String.valueOf(category));
		}
	}
	
	public void onColorDisabled() {
		log("onColorDisabled");
		if(view != null){
			view.setText("");
		}
	}
}
