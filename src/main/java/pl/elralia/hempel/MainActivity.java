/*
 * Main screen of a converter between hempel and RAL colour codes: two numeric fields, each with a
 * TextWatcher that looks the typed code up in colorManager, writes the counterpart into the other
 * field, paints a swatch and shows or hides the favourites and similar-colours buttons. The frame
 * of fields, swatch and buttons is built in code by przycisk, which setMain calls when the frame
 * is not yet present, with separate tablet variants. Tab switching goes through blockManager and
 * the ViewBlock chains set up in setNavigationPaths. Favourites are read from a file in setMan and
 * written back in onPause, and searches, clicks and favourite changes are logged as Flurry events.
 */
package pl.elralia.hempel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends CustomActivity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	/**
	 * Runs on each edit of the hempel field. Text shorter than HEMPEL_SIZE hides the colour
	 * controls. At full length it takes one of three paths: an unknown code gives an error toast;
	 * a code at or above limit is replaced by the no-equivalent hint; a known code paints the
	 * swatch and copies its RAL code into the ral field. Writing ral fires ralWatcher, which
	 * writes hempel back only when the text differs, so the exchange stops after one round.
	 */
	TextWatcher hempelWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("watcher", "zmiana");
			// Any length other than the full code hides the controls, except while the hint equals
			// the noEquivalentShort string resource.
			if (s.length() != Limits.HEMPEL_SIZE
					&& !hempel.getHint().equals(
							Utility.getString(ctx, R.string.noEquivalentShort))) {
				disableColor();
			}
			if (s.length() == 0) {
				if (timeIntervalOk() && before != 0
						&& ral.getText().toString().length() != 0) {
				}
				// With the field emptied, the controls are hidden only if colorManager also holds
				// no hempel value.
				if (colorManager.getHempelValue().length() == 0)
					disableColor();
			} else {
				// The lookup is done on the upper-cased text. An unknown code is still stored in
				// colorManager before the controls are hidden and the toast is shown.
				if (s.length() == Limits.HEMPEL_SIZE && !colorManager.existsHempel(s.toString().toUpperCase())) {
					colorManager.setHempelValue(extractHempelValue());
					disableColor();
					Utility.toast(CustomActivity.ctx,
							R.string.hempelConversionError);
				} else if (Utility.isCodeValid(extractHempelValue())
						&& parseIntOrZero(extractHempelValue()) >= limit) {
					// parseIntOrZero turns non-numeric text into 0, so only a valid numeric code
					// at or above limit is blanked here.
					hempel.setText("");
					hempel.setHint(Utility.noEquivShort);

				} else {
					// Only a complete code is converted. setHempelValue returns the matching RAL
					// code, which is mirrored into the ral field below.
					if (s.toString().length() == Limits.HEMPEL_SIZE) {
						String ralText = colorManager
								.setHempelValue(extractHempelValue());

						// Color.parseColor throws IllegalArgumentException if getRGB returns a
						// string it cannot parse.
						color.setBackgroundColor(Color
								.parseColor(colorManager.getRGB()));
						// The colour is stored under the current block's tab, so onTabClick can
						// restore it with blockManager.getColor when the user returns to this tab.
						blockManager.setColor(colorManager.getActColor(),
								actBlock.getTabId());

						enableColor();
						// Refreshes the timestamp once more than interval ms have passed. For
						// example, last sent at 1000 with an interval of 500: 1500 < 1600 at time
						// 1600, so the timestamp becomes 1600.
						if (lastHempelSent + interval < System
								.currentTimeMillis()) {
							resetLastSent();
						}

						// Event kind 1 (search from the hempel field) is logged only when
						// coPierwsze.isUserClick() is true. resetTime is called before the event
						// is sent.
						if (coPierwsze.isUserClick()) {
							coPierwsze.resetTime();
							Log.d("pierwsze", "HEMPEL");
							Log.d("flurry.send", "wysylam");
							sendColorEvent(
									Utility.flurryConverter,
									Utility.flurryKolor,
									extractHempelValue(),
									ralText,
									1);
						}
						// A valid counterpart is written only if it differs from the current text,
						// so ralWatcher is not triggered again with the same value. Otherwise ral
						// keeps its text and gets the no-equivalent hint.
						if (Utility.isCodeValid(ralText)) {
							if (!ral.getText().toString().equals(ralText))
								ral.setText(ralText);
						} else {
							ral.setHint(Utility.noEquivShort);
						}
						hideKeyboard();
					} else {
						// A partial code restores the placeholder hints and clears ral. Clearing
						// ral fires ralWatcher with empty text, which only hides the controls.
						disableColor();
						hempel.setHint("*****");
						ral.setHint("****");
						ral.setText("");
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Mirrors hempelWatcher for the RAL field, with RAL_SIZE as the full length. A converted
	 * hempel code at or above limit is shown as the no-equivalent hint instead of being written
	 * into the hempel field.
	 */
	TextWatcher ralWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() != Limits.RAL_SIZE) {
				disableColor();
			}
			if (s.length() == 0) {
				disableColor();
			} else if (s.length() == Limits.RAL_SIZE
					&& !colorManager.existsRal(s.toString())) {
				// An unknown RAL code is still stored before the controls are hidden and the error
				// toast is shown.
				colorManager.setRalValue(ral.getText().toString());
				disableColor();
				Utility.toast(CustomActivity.ctx,
						R.string.ralConversionError);
			} else {
				if (s.toString().length() == Limits.RAL_SIZE) {
					Log.d("ral", "jestem");
					// setRalValue returns the hempel counterpart, which is used for the analytics
					// event and to fill the hempel field.
					String hempelText = colorManager.setRalValue(ral.getText()
							.toString());
					blockManager.setColor(colorManager.getActColor(),
							actBlock.getTabId());
					enableColor();

					// Event kind 2 (search from the RAL field) is gated on
					// coPierwsze.isUserClick(), like the hempel side. The keyboard is hidden
					// before the event is sent.
					if (coPierwsze.isUserClick()) {
						coPierwsze.resetTime();
						Log.d("pierwsze", "RAL");
						Log.d("flurry.send", "wysylam");
						hideKeyboard();
						sendColorEvent(Utility.flurryConverter, Utility.flurryKolor,
								hempelText,
								ral.getText().toString(), 2);
					}

					color.setBackgroundColor(Color.parseColor(colorManager
							.getRGB()));

					if (Utility.isCodeValid(hempelText)) {
						// The hempel field is written only when its text differs. Blanking it at
						// or above limit fires hempelWatcher with empty text.
						if (!extractHempelValue().equals(hempelText)) {
							if (parseIntOrZero(hempelText) >= limit) {
								hempel.setHint(Utility.noEquivShort);
								hempel.setText("");
							} else
								hempel.setText(hempelText);
						}
					} else {
						hempel.setHint(Utility.noEquivShort);
					}

				} else {
					// A partial RAL code restores the hints and clears hempel, which fires
					// hempelWatcher with an empty string.
					disableColor();
					hempel.setHint("*****");
					ral.setHint("****");

					hempel.setText("");
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Time in ms from System.currentTimeMillis. It is set in onResume and resetLastSent, and
	 * compared against interval in timeIntervalOk and hempelWatcher.
	 */
	long lastHempelSent = 0;
	long interval = 500;
	/**
	 * Last Configuration.keyboardHidden value seen. It is read in onCreate and updated at the end
	 * of each onConfigurationChanged, so the shown-to-hidden change can be detected.
	 */
	int keyboardHidden;
	/**
	 * Written by every isTablet call and read by addButtons, listaTablet and setMain to pick the
	 * tablet layout.
	 */
	static boolean tablet;
	private static int tabletSize = 600;

	/**
	 * Converts the display size to dp by dividing by density and compares the shorter side with
	 * tabletSize. For example, 1200×1920 px at density 2.0 is 600×960 dp, min 600, so it is a
	 * tablet. 1080×1920 px at density 3.0 gives 360 dp, so it is not. Because the smaller side is
	 * used, orientation makes no difference.
	 */
	public boolean isTablet() {
		tablet = false;
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float scaleFactor = metrics.density;

		float widthDp = widthPixels / scaleFactor;
		float heightDp = heightPixels / scaleFactor;

		float smallestWidth = Math.min(widthDp, heightDp);
		Log.d("pixels", Float.toString(widthDp));
		if (smallestWidth >= tabletSize) {
			tablet = true;
		}
		return tablet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		keyboardHidden = getResources().getConfiguration().keyboardHidden;
		isTablet();

		setContentView(R.layout.start);
		setActLayoutId(R.id.start_layout);
		switchView(R.layout.activity_main);
		setActLayoutId(R.id.main_container);

		keyboardChangeManager = new KeyboardChangeManager(this, findViewById(R.id.keyboard_change));
		keyboardChangeManager.setRootView(findViewById(R.id.main_container));
		initTabs(actElement);

		String firstWord = Utility.firstWord(Utility.getString(this,
				R.string.mainTitle));
		String secondWord = Utility.secondWord(Utility.getString(this,
				R.string.mainTitle));
		Log.d("words", firstWord + " " + secondWord);
		// A one-word title goes to the big title and leaves the small title empty. For example, a
		// title of "Converter" gives big "Converter" and small "".
		if (secondWord.length() == 0) {
			secondWord = firstWord;
			firstWord = "";
		}
		setBigTitle(secondWord);
		setSmallTitle(firstWord);

		colorCategoryManager = new ColorCategoryManager(this);

		setMain();
		setNavigationPaths();
		initKeyboard(findViewById(R.id.main_container));

		setFirstTitle();
		firstLaunch = false;
		disableColor();
		// Navigation starts at the head of the general tab's chain.
		actBlock = blockManager.getBlock(Utility.GENERAL_TAB);

		fixChineseBug();

	}

	@Override
	protected void initTabs(int id) {
		tabHost = (LinearLayout) findViewById(R.id.tabHost);
		tabs = new LinearLayout[Utility.TAB_SIZE];
		tabs[0] = (LinearLayout) findViewById(R.id.general);
		tabs[1] = (LinearLayout) findViewById(R.id.groups);
		tabs[2] = (LinearLayout) findViewById(R.id.popular);
		tabs[3] = (LinearLayout) findViewById(R.id.fav);
		tabs[4] = (LinearLayout) findViewById(R.id.info);
		for (int i = 0; i < Utility.TAB_SIZE; i++) {
			setFont((TextView) tabs[i].findViewById(R.id.text));
		}
		LinearLayout tabletTab = (LinearLayout) findViewById(R.id.feedbackTab);
		// Only some layouts contain the feedback tab, so it is styled only when found.
		if (tabletTab != null) {
			setFont((TextView) tabletTab.findViewById(R.id.text));
		}

		titleBig = (TextView) findViewById(R.id.bar_lower);
		titleSmall = (TextView) findViewById(R.id.bar_upper);
		setFont(titleBig);
		setFont(titleSmall);

		setTab(tabElement);
	}

	@Override
	public void setTab(int position) {
		for (int i = 0; i < Utility.TAB_SIZE; i++) {
			tabs[i].setSelected(false);
		}
		tabs[position % Utility.TAB_SIZE].setSelected(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key keeps the default menu handling from running.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the main frame. The hempel row is at the top, with the ral row, the swatch and the
	 * buttons each placed BELOW the previous id, so those ids must stay as set. Each row is wid
	 * wide, where wid is the shorter screen side minus twice main_frame_margin, and height is
	 * wid×2/15; for example, wid 1000 gives height 133.
	 */
	public void przycisk() {
		View.OnKeyListener edit = new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// When Enter is released on either field, a 4-character hempel code is completed
				// with a trailing "0" if that code exists. For example, "1234" becomes "12340".
				// Returning false lets the field handle the key as well.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						String s = extractHempelValue();
						if (s.length() == 4
								&& colorManager.hempel.get(s + "0") != null) {
							hempel.setText(s + "0");
							hideKeyboard();
						}
					}
				}
				return false;
			}
		};

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int wid = Math.min(metrics.heightPixels, metrics.widthPixels)
				- Utility.getDimension(this, R.dimen.main_frame_margin) * 2;
		int height = (int) (wid * 2.0 / 15.0);

		int colorHeight = Utility.getDimension(this, R.dimen.small_color_rect);
		int margin = Utility.getDimension(this, R.dimen.main_margin);
		RelativeLayout pola = (RelativeLayout) findViewById(R.id.main_frame);
		pola.addView(addHempelButton(wid, height, margin));
		pola.addView(addRalButton(wid, height, margin));
		pola.addView(addColorRect(wid, colorHeight, margin));
		pola.addView(addButtons(wid, height, margin));
		// On phones the price group box is placed ABOVE the logo, which is added later.
		// RelativeLayout resolves that rule when it measures, so the order of addView calls does
		// not matter.
		if (!isTablet()) {
			((RelativeLayout) findViewById(R.id.main_container))
					.addView(addPriceGroupNumber());
		}

		hempel.setOnKeyListener(edit);
		ral.setOnKeyListener(edit);

		View logoView = addLogo(metrics.widthPixels);
		((RelativeLayout) findViewById(R.id.main_container)).addView(logoView);
		// The logo is registered with keyboardChangeManager as a toggle view, and so is the price
		// group box on phones.
		keyboardChangeManager.addToggleView(logoView);
		if (!isTablet()) {
			keyboardChangeManager.addToggleView(findViewById(R.id.price_group_number));
		}
	}

	/**
	 * Inflates the price group box, gives it main_frame_margin on the top, bottom and right,
	 * anchors it to the right above the logo, and lets setPriceGroupNumber fill it.
	 */
	private View addPriceGroupNumber() {
		View view = View.inflate(this, R.layout.price_group_number_layout, null);
		RelativeLayout.LayoutParams priceGroupParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float, and the cast truncates it.
		int margin = (int) getResources().getDimension(R.dimen.main_frame_margin);
		priceGroupParams.bottomMargin = margin;
		priceGroupParams.topMargin = margin;
		priceGroupParams.rightMargin = margin;
		priceGroupParams.addRule(RelativeLayout.ABOVE, R.id.logo_bottom);
		priceGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		view.setLayoutParams(priceGroupParams);

		setPriceGroupNumber(view);
		return view;
	}

	private View addLogo(int wid) {
		ImageView view = new ImageView(this);
		view.setId(R.id.logo_bottom);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		view.setBackgroundResource(R.drawable.logo_dol);

		view.setLayoutParams(logoParams);
		return view;
	}

	/**
	 * On phones, builds a RelativeLayout below the swatch with favs on the left and similar on the
	 * right, each buttons_width wide. Both buttons are stored in fields that disableColor and
	 * enableColor use, so those need this to have run.
	 */
	private View addButtons(int wid, int height, int margin) {
		View v;
		if (tablet) {
			v = addButtonsTablet(wid, height, margin);
		} else {
			RelativeLayout butt = new RelativeLayout(this);
			v = butt;
			RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
					wid, height);
			buttonsParams.setMargins(0, margin, 0, margin);
			buttonsParams.addRule(RelativeLayout.BELOW, R.id.color_rect);
			butt.setLayoutParams(buttonsParams);
			butt.setId(R.id.main_buttons);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			int butWid = Utility.getDimension(this, R.dimen.buttons_width);
			Button favs = (Button) inflater.inflate(R.layout.fav_button, null);
			RelativeLayout.LayoutParams favButtonParams = new RelativeLayout.LayoutParams(
					butWid, height);
			favButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			favs.setLayoutParams(favButtonParams);
			this.favs = favs;
			butt.addView(favs);

			Button similar = (Button) inflater.inflate(R.layout.sim_button,
					null);
			RelativeLayout.LayoutParams similarButtonParams = new RelativeLayout.LayoutParams(
					butWid, height);
			similarButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			similar.setLayoutParams(similarButtonParams);
			this.similar = similar;
			butt.addView(similar);
		}
		return v;
	}

	/**
	 * On tablets, builds a centred horizontal row with a 1 px tall spacer, twice main_frame_margin
	 * wide, between the two buttons.
	 */
	private View addButtonsTablet(int wid, int height, int margin) {
		LinearLayout butt = new LinearLayout(this);
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				wid, height);
		buttonsParams.setMargins(0, margin, 0, margin);
		buttonsParams.addRule(RelativeLayout.BELOW, R.id.color_rect);
		butt.setLayoutParams(buttonsParams);
		butt.setId(R.id.main_buttons);
		butt.setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		int butWid = Utility.getDimension(this, R.dimen.buttons_width);
		Button favs = (Button) inflater.inflate(R.layout.fav_button, null);
		LinearLayout.LayoutParams favButtonParams = new LinearLayout.LayoutParams(
				butWid, height);
		favs.setLayoutParams(favButtonParams);
		this.favs = favs;
		butt.addView(favs);

		View v = new View(this);
		LinearLayout.LayoutParams divider = new LinearLayout.LayoutParams(
				Utility.getDimension(this, R.dimen.main_frame_margin) * 2, 1);
		v.setLayoutParams(divider);
		butt.addView(v);

		Button similar = (Button) inflater.inflate(R.layout.sim_button, null);
		LinearLayout.LayoutParams similarButtonParams = new LinearLayout.LayoutParams(
				butWid, height);
		similar.setLayoutParams(similarButtonParams);
		this.similar = similar;
		butt.addView(similar);
		return butt;
	}

	/**
	 * The local ral is the grey row with id R.id.ral, placed below the hempel row. The field
	 * this.ral receives the edit box, which sits centred in a white box 2×height by height on the
	 * right. Input is numeric and capped at RAL_SIZE characters.
	 */
	private View addRalButton(int wid, int height, int margin) {
		RelativeLayout ral = new RelativeLayout(this);
		RelativeLayout.LayoutParams ralParams = new RelativeLayout.LayoutParams(
				wid, height);
		ralParams.addRule(RelativeLayout.BELOW, R.id.hempel);
		ralParams.setMargins(0, 0, 0, margin);
		ral.setLayoutParams(ralParams);
		ral.setBackgroundColor(Utility.getColor(this, R.color.gray));
		ral.setPadding(Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding));
		ral.setId(R.id.ral);

		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		infoParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tv.setText(Html.fromHtml(Utility.getString(this,
				R.string.insertRalDigits)));
		tv.setTextColor(Utility.getColor(this, R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDimension(this, R.dimen.group_size));
		tv.setLayoutParams(infoParam);
		setFont(tv);

		RelativeLayout doEdita = new RelativeLayout(this);
		RelativeLayout.LayoutParams editBackgroundRule = new RelativeLayout.LayoutParams(
				2 * height, height);
		editBackgroundRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		doEdita.setLayoutParams(editBackgroundRule);
		doEdita.setBackgroundResource(R.color.white);

		CustomEdit et = new CustomEdit(this);
		this.ral = et;
		et.setHint("****");
		setFont(et);
		et.setId(R.id.ral_edit);
		et.setGravity(Gravity.CENTER);
		et.setBackgroundResource(R.color.white);
		et.setSelectAllOnFocus(true);
		et.setPadding(Utility.getDimension(this, R.dimen.padding), 0, Utility.getDimension(this, R.dimen.padding), 0);
		setFont(et);
		et.setEllipsize(TextUtils.TruncateAt.END);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Limits.RAL_SIZE) });
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		applyKeyboardChangeListener(et);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		et.setLayoutParams(params);
		doEdita.addView(et);

		ral.addView(tv);
		ral.addView(doEdita);
		return ral;
	}

	/**
	 * Focus changes are reported to keyboardChangeManager without a field, and a touch-up is
	 * reported as keyboard shown along with the touched field. Returning false lets the touch
	 * still reach the field for focus and cursor placement.
	 */
	private void applyKeyboardChangeListener(EditText et) {
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				keyboardChangeManager.isKeyboardDisplayed(hasFocus, null);
			}
		});
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					keyboardChangeManager.isKeyboardDisplayed(true, (EditText) v);
				}
				return false;
			}
		});
		keyboardChangeManager.addField(et);
	}

	/**
	 * The swatch starts invisible and disabled until enableColor runs. Its clicks go through
	 * onClick to the color_rect case of onColorRectClick.
	 */
	private View addColorRect(int wid, int colorHeight, int margin) {
		View v = new View(this);
		color = v;
		v.setId(R.id.color_rect);
		v.setOnClickListener(this);
		v.setClickable(true);
		v.setBackgroundResource(R.color.gray);
		v.setVisibility(View.INVISIBLE);
		v.setEnabled(false);

		RelativeLayout.LayoutParams colorParam = new RelativeLayout.LayoutParams(
				wid, colorHeight);
		colorParam.setMargins(0, margin, 0, margin);
		colorParam.addRule(RelativeLayout.BELOW, R.id.ral);
		v.setLayoutParams(colorParam);

		return v;
	}

	/**
	 * Same structure as addRalButton, for the top row. The edit is capped at HEMPEL_SIZE by the
	 * length filter and is also passed through EditTextFilter.getFilter(). It shows a numeric
	 * keyboard and a Done action.
	 */
	private View addHempelButton(int wid, int height, int margin) {
		RelativeLayout hempel = new RelativeLayout(this);
		RelativeLayout.LayoutParams hempelParams = new RelativeLayout.LayoutParams(
				wid, height);
		hempelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		hempelParams.setMargins(0, 0, 0, margin);
		hempel.setLayoutParams(hempelParams);
		hempel.setBackgroundColor(Utility.getColor(this, R.color.gray));
		hempel.setPadding(Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding),
				Utility.getDimension(this, R.dimen.editPadding));
		hempel.setId(R.id.hempel);

		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		infoParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tv.setText(Html.fromHtml(Utility.getString(this,
				R.string.insertHempelDigits)));
		tv.setTextColor(Utility.getColor(this, R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDimension(this, R.dimen.group_size));
		tv.setInputType(InputType.TYPE_CLASS_NUMBER);
		tv.setLayoutParams(infoParam);
		setFont(tv);

		RelativeLayout doEdita = new RelativeLayout(this);
		RelativeLayout.LayoutParams editBackgroundRule = new RelativeLayout.LayoutParams(
				2 * height, height);
		editBackgroundRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		doEdita.setLayoutParams(editBackgroundRule);
		doEdita.setBackgroundResource(R.color.white);

		CustomEdit et = new CustomEdit(this);
		this.hempel = et;
		et.setHint("*****");
		setFont(et);
		et.setId(R.id.hempel_edit);
		et.setGravity(Gravity.CENTER);
		et.setPadding(Utility.getDimension(this, R.dimen.padding), 0, Utility.getDimension(this, R.dimen.padding), 0);
		setFont(et);
		et.setMaxLines(1);
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et.setEllipsize(TextUtils.TruncateAt.END);
		et.setBackgroundResource(R.color.white);
		et.setSelectAllOnFocus(true);
		et.setId(R.id.hempel_edit);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Limits.HEMPEL_SIZE),  EditTextFilter.getFilter() });
		applyKeyboardChangeListener(et);

		et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// On an editor action, hides the keyboard and completes a 4-character code with "0" when
		// that code exists, or shows an error toast for a 4-character code that has no such match.
		// Focus then moves to feedback, which setMain assigns before any user input. Returning
		// false keeps the default action handling.
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				hideKeyboard();
				String s = extractHempelValue();
				if (s.length() == 4
						&& colorManager.hempel.get(s + "0") != null) {
					MainActivity.this.hempel.setText(s + "0");
					MainActivity.this.hempel.clearFocus();
					MainActivity.this.hempel.setSelection(0);
					MainActivity.this.hempel.setSelected(false);
				} else if (s.length() == 4) {
					Utility.toast(CustomActivity.ctx,
							R.string.hempelConversionError);
				}
				feedback.requestFocus();
				MainActivity.this.hempel.clearFocus();
				MainActivity.this.hempel.setSelected(false);
				return false;
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		et.setLayoutParams(params);
		doEdita.addView(et);

		hempel.addView(tv);
		hempel.addView(doEdita);
		return hempel;
	}

	public void onKeyboardChangeButton(View v) {
		keyboardChangeManager.onButtonClick(v);
	}

	/**
	 * Adds the tablet group list only once: the tabletColorGroups id is looked up first, and
	 * TabletLista is refilled just before the list is created.
	 */
	private void listaTablet() {
		if (tablet) {
			RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.main_frame);
			if (mainLay.findViewById(R.id.tabletColorGroups) == null) {
				addTabletListElements();
				mainLay.addView(new TabletLista(this).makeLayout());
			}
		}
	}

	/**
	 * TabletLista is filled by static calls, so it is cleared first and then given each group of
	 * colorManager.groupVector in order.
	 */
	private void addTabletListElements() {
		TabletLista.clear();
		for (int i = 0; i < colorManager.groupVector.size(); i++) {
			TabletLista.addColor(colorManager.groupVector.elementAt(i));
		}
	}

	/**
	 * Creates the shared ColorManager and fills it in order: groups from resources, then the JSON
	 * colour data, then the saved favourites.
	 */
	public void setMan() {
		colorManager = new ColorManager();
		CustomColor.ctx = getApplicationContext();
		Utility.init(this);
		actElement = Utility.GENERAL_TAB;
		addGroups(this.getApplicationContext());
		JSONreader.getJson(this, colorManager);
		loadFavourites();
	}

	private void setNavigationPaths() {
		Log.d("navi", "init");
		// Navigation chains per tab: general goes to in-group; groups goes to in-group then general;
		// favourites and popular go to general then in-group. The info tab has no chain and is
		// handled by changeToInfo.
		ViewBlock main = new ViewBlock(Utility.GENERAL_TAB, Utility.GENERAL_TAB);
		ViewBlock pom = new ViewBlock(Utility.INGROUP_TAB, Utility.GENERAL_TAB);
		main.setNext(pom);
		pom.setBack(main);
		blockManager.setTab(main, Utility.GENERAL_TAB);

		main = new ViewBlock(Utility.GROUP_TAB, Utility.GROUP_TAB);
		pom = new ViewBlock(Utility.INGROUP_TAB, Utility.GROUP_TAB);
		main.setNext(pom);
		pom.setBack(main);
		blockManager.setTab(main, Utility.GROUP_TAB);

		// Only the head of each chain is registered with blockManager. Later blocks are reached
		// through setNext and setBack, so this extends the groups chain from its in-group block.
		main = pom;
		pom = new ViewBlock(Utility.GENERAL_TAB, Utility.GROUP_TAB);
		main.setNext(pom);
		pom.setBack(main);

		main = new ViewBlock(Utility.FAVS_TAB, Utility.FAVS_TAB);
		pom = new ViewBlock(Utility.GENERAL_TAB, Utility.FAVS_TAB);
		main.setNext(pom);
		pom.setBack(main);
		blockManager.setTab(main, Utility.FAVS_TAB);

		main = pom;
		pom = new ViewBlock(Utility.INGROUP_TAB, Utility.FAVS_TAB);
		main.setNext(pom);
		pom.setBack(main);

		main = new ViewBlock(Utility.POPULAR_TAB, Utility.POPULAR_TAB);
		pom = new ViewBlock(Utility.GENERAL_TAB, Utility.POPULAR_TAB);
		main.setNext(pom);
		pom.setBack(main);
		blockManager.setTab(main, Utility.POPULAR_TAB);

		main = pom;
		pom = new ViewBlock(Utility.INGROUP_TAB, Utility.POPULAR_TAB);
		main.setNext(pom);
		pom.setBack(main);
	}

	/**
	 * Finds the index of the clicked tab. If none matches, as for feedbackTab, pos stays 0 and the
	 * tab selection is not changed.
	 */
	public void onTabClick(View v) {
		int pos = 0;
		for (int i = 0; i < Utility.TAB_SIZE; i++) {
			if (v.getId() == tabs[i].getId()) {
				setTab(i);
				pos = i;
			}
		}
		int tabId;
		switch (pos) {
		// These cases fall through on purpose, so general, groups, popular and favourites all
		// restore their tab's saved block and colour before switching views.
		case Utility.GENERAL_TAB:

		case Utility.GROUP_TAB:

		case Utility.POPULAR_TAB:

		case Utility.FAVS_TAB:
			tabId = pos;
			actBlock = blockManager.getBlock(tabId);
			colorManager.setColor(blockManager.getColor(actBlock.getTabId()));
			changeTo(actBlock.getId());
			break;
		case Utility.INFO_TAB:
			changeToInfo();
			break;
		}
		if (v.getId() == R.id.feedbackTab) {
			sendEmail();
		}
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissInfoDialog();
		saveFavourites();
	}

	private void dismissInfoDialog() {
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
	}

	private AlertDialog infoDialog;

	/**
	 * Fills the dialog with versionName, versionCode and the OS release. If the package lookup
	 * fails, the stack trace is printed and that text keeps its layout value. The dialog is kept
	 * in infoDialog so onPause can dismiss it.
	 */
	private void displayInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(Utility.getString(this, R.string.OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		View view = getLayoutInflater().inflate(R.layout.dialog, null, false);
		TextView versionText = (TextView) view.findViewById(R.id.dialog_version);
		try {
			versionText.setText(Utility
					.getString(this, R.string.logoDialogVersionNumber)
					+ " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView buildText = (TextView) view.findViewById(R.id.dialog_build);
		try {
			buildText.setText(Utility
					.getString(this, R.string.logoDialogBuildNumber)
					+ " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView apiText = (TextView) view.findViewById(R.id.dialog_api);
		apiText.setText(Utility.getString(this, R.string.logoDialogAPIVersion)
				+ " " + Build.VERSION.RELEASE);
		builder.setView(view);
		infoDialog = builder.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		keyboardChangeManager.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session spans onStart to onStop, and the events in this class are logged
		// within it.
		FlurryAgent.onStartSession(this, Utility.API_KEY);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// After default back handling, keyboardChangeManager is told the keyboard is hidden.
		super.onBackPressed();
		Log.d(TAG, "onBackPressed");
		keyboardChangeManager.isKeyboardDisplayed(false, null);

	}

	/**
	 * Adds each entry of the colorGroups array in order. Because the method is static it uses the
	 * static colorManager, which setMan creates before calling this.
	 */
	static void addGroups(Context ctx) {
		String[] colors = Utility
				.getStringArrayResources(ctx, R.array.colorGroups);
		for (int i = 0; i < colors.length; i++) {
			colorManager.addGroup(colors[i]);
		}
	}

	public ColorManager getColorManager() {
		return colorManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		keyboardChangeManager.isKeyboardDisplayed(false, null);
		// Acts only when the last configuration seen reports the hardware keyboard shown and the
		// new one reports it hidden.
		if (keyboardHidden == Configuration.KEYBOARDHIDDEN_NO
				&& newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			// When a hardware keyboard is put away, a 4-character hempel code is completed with
			// "0" if that code exists.
			String s = extractHempelValue();
			if (s.length() == 4 && colorManager.hempel.get(s + "0") != null) {
				hempel.setText(s + "0");
			}
		}
		// Stored last, so the next change is compared with this configuration.
		keyboardHidden = newConfig.keyboardHidden;
	}

	/**
	 * Builds the frame only when R.id.hempel is missing, then restores the fields from
	 * colorManager. setText fires the watchers, so restoring either code runs the full conversion
	 * and may fill the other field.
	 */
	protected void setMain() {
		if (findViewById(R.id.hempel) == null) {
			przycisk();
		}
		if (tablet) {
			listaTablet();
		}
		feedback = findViewById(R.id.feedback);
		if (tablet) {
			feedback.setVisibility(View.GONE);
		}
		// Removing before adding keeps exactly one watcher on each field, even though refresh
		// calls this repeatedly.
		hempel.removeTextChangedListener(hempelWatcher);
		hempel.addTextChangedListener(hempelWatcher);
		ral.removeTextChangedListener(ralWatcher);
		ral.addTextChangedListener(ralWatcher);
		setFont(hempel);
		setFont(ral);
		hempel.setGravity(Gravity.CENTER);
		initKeyboard(findViewById(R.id.main_container));
		RelativeLayout pom = (RelativeLayout) findViewById(R.id.hempel);
		pom.setBackgroundColor(Utility.getColor(this, R.color.gray));

		pom = (RelativeLayout) findViewById(R.id.ral);
		pom.setBackgroundColor(Utility.getColor(this, R.color.gray));

		// colorManager can be null on the first pass. The watchers are already attached at this
		// point, but no text has been set yet.
		if (colorManager == null) {
			setMan();
			initTabs(tabElement);
		}

		if (!colorManager.isInBase()) {
			disableColor();
		}

		// Codes at or above limit are not restored into the hempel field.
		if (Utility.isCodeValid(colorManager.getHempelValue())
				&& parseIntOrZero(colorManager.getHempelValue()) < limit) {
			hempel.setText(colorManager.getHempelValue());
		}

		if (Utility.isCodeValid(colorManager.getRalValue())) {
			ral.setText(colorManager.getRalValue());
		}

		// The swatch is repainted only if enableColor has enabled it.
		if (color.isEnabled()) {
			color.setBackgroundColor(Color.parseColor(colorManager.getRGB()));
		}

		// The favourite state of the current colour sets the button's selection, its label and its
		// size through setSmallFavs or setBigFavs.
		if (colorManager.isFav(colorManager.getActColor())) {
			favs.setSelected(true);
			favs.setText(Utility.getString(this,
					R.string.notFavouriteColorsButton));
			setSmallFavs();
		} else {
			favs.setSelected(false);
			favs.setText(Utility.getString(this, R.string.favouriteColorsButton));
			setBigFavs();
		}
		favs.invalidate();

		setDividers();
		TextView tv = (TextView) findViewById(R.id.mainInfoText);
		if (tv != null) {
			setFont(tv);
			tv.setTextColor(Utility.getColor(this, R.color.blue_font));
		}
	}

	void setGroup() {
		listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ListAdapter(this, colorManager));
	}

	@Override
	public void refresh() {
		switch (actElement) {
		case Utility.GENERAL_TAB:
			setMain();
			break;
		}
		fixChineseBug();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the timestamp to now makes timeIntervalOk false for the next interval ms.
		lastHempelSent = System.currentTimeMillis();
		coPierwsze.resetTime();
		refresh();
		if (actElement == Utility.GENERAL_TAB) {
			initKeyboard(findViewById(R.id.main_container));
		}

		initTabs(actElement);
		initKeyboard(findViewById(R.id.main_container));
	}

	/**
	 * Dispatches by view id, clearing ignoreKeyboardToggle first. The swatch opens full-screen
	 * colour from the general tab, and elsewhere it returns to general. The logo resets the
	 * general chain, takes one step back if its current block is not general (in-group's back
	 * block is general), clears the colour and ral, and returns to general.
	 */
	public void onColorRectClick(View v) {
		keyboardChangeManager.ignoreKeyboardToggle(false);
		switch (v.getId()) {
		case R.id.color_rect:
			if (actElement == Utility.GENERAL_TAB) {
				blockManager.setFull(true, actBlock.getTabId());
				keyboardChangeManager.ignoreKeyboardToggle(true);
				changeToFullScreenColor();
			} else {
				blockManager.setFull(false, actBlock.getTabId());
				changeToGeneral();
				keyboardChangeManager.isKeyboardDisplayed(false, null);
			}
			break;
		case R.id.logo:
			actBlock = blockManager.getBlock(Utility.GENERAL_TAB);
			if (actBlock.getId() != Utility.GENERAL_TAB) {
				actBlock = actBlock.goToBack();
			}
			Log.d("infodialog", firstLaunch ? "1" : "0");
			if (feedbackEnabled) {
				displayInfoDialog();
			}

			blockManager.setTab(actBlock, actBlock.getTabId());

			colorManager.setColor(null);

			if (ral != null) {
				// Clearing ral fires ralWatcher with empty text, which hides the colour controls.
				ral.setText("");
			}
			blockManager.setColor(null, Utility.GENERAL_TAB);
			blockManager.setFull(false, Utility.GENERAL_TAB);

			firstLaunch = true;
			changeToGeneral();
			break;
		case R.id.feedback:
			sendEmail();
			break;
		// Picks the colour by the stored hempel value when valid, otherwise by the ral text, then
		// calls addFav. The branch afterwards depends on isFav: event kind 3 and the small button
		// when it is a favourite, kind 4 and the big button when it is not.
		case R.id.favs:
			CustomColor col;
			if (Utility.isCodeValid(colorManager.getHempelValue())) {
				col = colorManager.hempel.get(colorManager.getHempelValue());
			} else {
				col = colorManager.ral.get(ral.getText().toString());
			}
			colorManager.setColor(col);
			blockManager.setColor(col, actBlock.getTabId());
			colorManager.addFav();
			favs.setSelected(colorManager.isFav(colorManager.getActColor()));
			if (colorManager.isFav(colorManager.getActColor())) {
				setSmallFavs();
				sendFavEvent(Utility.flurryFavourites,
						Utility.flurryAddFav,
						colorManager.getActColor().hempel,
						colorManager.getActColor().ral,
						3);
				favs.setText(Utility.getString(this,
						R.string.notFavouriteColorsButton));
			} else {
				sendFavEvent(Utility.flurryFavourites,
						Utility.flurryNoFav,
						colorManager.getActColor().hempel,
						colorManager.getActColor().ral,
						4);
				setBigFavs();
				favs.setText(Utility.getString(this,
						R.string.favouriteColorsButton));
			}
			break;
		case R.id.similar_colors:
			similar.setSelected(true);
			// Moves forward only while the block is not the in-group one, the end of the
			// similar-colours chain.
			if (actBlock.getId() != Utility.INGROUP_TAB) {
				actBlock = actBlock.goToNext();

				// The new block is recorded for its tab together with the current group number,
				// and then the similar-colours view opens.
				blockManager.setTab(actBlock, actBlock.getTabId());
				blockManager.setGroupNumberTab(colorManager.getGroupNumber(),
						actBlock.getTabId());
				changeToSimilarColors();
			}
			break;
		}
	}

	private void sendEmail() {
		// The message/rfc822 type makes the chooser offer mail apps, with the address and subject
		// taken from Limits.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL,
				new String[] { Limits.email });
		i.putExtra(Intent.EXTRA_SUBJECT, Limits.emailSubject);
		startActivity(Intent.createChooser(i, "Send feedback"));
	}

	/**
	 * Needs przycisk to have created favs, similar and the swatch. It hides and disables all three
	 * and notifies colorCategoryManager.
	 */
	private void disableColor() {
		favs.setVisibility(View.INVISIBLE);
		favs.setEnabled(false);
		similar.setVisibility(View.INVISIBLE);
		similar.setEnabled(false);
		color.setVisibility(View.INVISIBLE);
		color.setEnabled(false);
		color.invalidate();
		colorCategoryManager.onColorDisabled();
		Log.d("ral", "disable");
	}

	/**
	 * The swatch is enabled last. setMain checks color.isEnabled() to decide whether to repaint
	 * it. disableSimilarIfNoGroup may then leave the similar button visible but not clickable.
	 */
	private void enableColor() {
		favs.setVisibility(View.VISIBLE);
		favs.setEnabled(true);
		similar.setVisibility(View.VISIBLE);
		similar.setEnabled(true);
		color.setVisibility(View.VISIBLE);
		keyboardChangeManager.isKeyboardDisplayed(false, null);
		colorCategoryManager.displayIfNeeded();
		disableSimilarIfNoGroup();
		color.setEnabled(true);
	}

	private void disableSimilarIfNoGroup() {
		// A groupNumber of 0 or more counts as belonging to a group. A negative value makes the
		// similar button unclickable and gives it the disabled colour.
		boolean isInGroup = colorManager.getActColor().groupNumber >= 0;
		similar.setClickable(isInGroup);
		similar.setBackgroundColor(getResources().getColor(
				isInGroup ? R.color.blue_dark : R.color.disabled_button));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (item.getItemId() == android.R.id.home) {
		}
		if (id == R.id.feedback) {
			sendEmail();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void resetLastSent() {
		lastHempelSent = System.currentTimeMillis();
	}

	/**
	 * Turns "12340" into 12340 and turns "", "12a" or null into 0, because Integer.parseInt throws
	 * NumberFormatException on all three.
	 */
	private int parseIntOrZero(String s) {
		int res = 0;
		try {
			res = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return res;
	}

	/**
	 * Reads codes that are each followed by a space and passes the text before each space to
	 * addFav, so "12340 56780 " loads "12340" and "56780". Text after the last space is ignored.
	 * Two spaces in a row give an empty string.
	 */
	public static void loadFavourites() {
		String s = Utility.readFile("favs.favs");
		if (s != null) {
			int now = 0;
			int i = s.indexOf(" ");
			while (i != -1) {
				Log.d("save.wczytuje", s.substring(now, i));
				colorManager.addFav(s.substring(now, i));
				now = i + 1;
				i = s.indexOf(' ', now);
			}
		}
	}

	/**
	 * True once more than interval ms have passed since lastHempelSent. For example, with the last
	 * send at 10000 and an interval of 500, it is false at 10500 and true at 10501.
	 */
	protected boolean timeIntervalOk() {
		return lastHempelSent + interval < System.currentTimeMillis();
	}

	/**
	 * Writes only entries whose value is 1. A key of HEMPEL_SIZE is written followed by a space,
	 * and a key of any other length adds just the space, which loadFavourites reads back as an
	 * empty entry.
	 */
	public static void saveFavourites() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Integer> entry : colorManager.favs.entrySet()) {
			if (entry.getValue() != null && entry.getValue() == 1) {
				if (entry.getKey().length() == Limits.HEMPEL_SIZE) {
					Log.d("save", ": " + entry.getKey());
					s.append(entry.getKey());
				}
				s.append(" ");
			}
		}

		Utility.saveToFile("favs.favs", s.toString());
	}

	@Override
	public void onClick(View view) {
		onColorRectClick(view);
	}

	/**
	 * Completes a 4-character hempel code with a trailing "0" when colorManager knows that code,
	 * then hides the keyboard.
	 */
	public void checkForZero() {
		String s = extractHempelValue();
		if (s.length() == 4 && colorManager.hempel.get(s + "0") != null) {
			hempel.setText(s + "0");
			hideKeyboard();
		}
	}

	private void sendColorEvent(String title, String pref, String hempel, String ral, int eventKind) {
		Map<String, String> conParams = new HashMap<String, String>();
		// The group is looked up from the raw code before it may be replaced by the no-equivalent
		// text. Codes that cannot be matched fall to the last group name.
		String pref2 = Utility.colorGroups[getGroupNumber(hempel)] ;

		if (!czyOk(hempel)) {
			hempel = Utility.getString(this, R.string.noEquivalentShort );
		}
		if (!Utility.isCodeValid(ral)) {
			ral = Utility.getString(this, R.string.noEquivalentShort );
		}

		Log.d("flurry", pref2);
		// The same bracketed hempel-and-RAL string is stored under the group name, the all-groups
		// key and, depending on kind, a search key.
		conParams.put(pref2, tworzKolor(hempel, ral));
		conParams.put(Utility.flurryShowInAllGroups, tworzKolor(hempel, ral));

		// eventKind 1 marks a search from the hempel field and 2 a search from the RAL field, as
		// the two watchers pass them.
		if (eventKind == 1) {
			conParams.put(Utility.flurrySearchHempel, tworzKolor(hempel, ral));
		}
		if (eventKind == 2) {
			conParams.put(Utility.flurrySearchRal, tworzKolor(hempel, ral));
		}

		FlurryAgent.logEvent(title, conParams);
	}

	/**
	 * Builds keys from the added or removed prefix plus the group name, and an added or removed
	 * all-groups key, both holding the bracketed codes.
	 */
	private void sendFavEvent(String title, String pref, String hempel, String ral, int eventKind) {
		Map<String, String> conParams = new HashMap<String, String>();
		String colorGroup = Utility.colorGroups[getGroupNumber(hempel)];

		String pref2;
		// eventKind 3 means added to favourites; any other value, as 4 at the caller, means
		// removed.
		if (eventKind == 3) {
			pref2 = Utility.flurryAddedInGroup + colorGroup;
		} else {
			pref2 = Utility.flurryRemovedInGroup + colorGroup;
		}
		if (!czyOk(hempel))
			hempel = Utility.noEquivalentShort;
		if (!Utility.isCodeValid(ral)) {
			ral = Utility.noEquivalentShort;
		}
		conParams.put(pref2, tworzKolor(hempel, ral));

		String pref3;

		if (eventKind == 3) {
			pref3 = Utility.flurryShowAddedInAllGroups;
		} else {
			pref3 = Utility.flurryShowRemovedInAllGroups;
		}
		conParams.put(pref3, tworzKolor(hempel, ral));

		FlurryAgent.logEvent(title, conParams);
	}

	/**
	 * Returns the last index of colorGroups when the code is null or not numeric, or when
	 * colorManager.groupNumber has no entry for it. Otherwise it returns the mapped value. Callers
	 * index Utility.colorGroups with the result, so stored group numbers need to lie between 0 and
	 * its length minus one.
	 */
	private Integer getGroupNumber(String hempel) {
		Integer pom = 0;
		try {
			pom = Integer.valueOf(hempel);
		} catch (NumberFormatException | NullPointerException ex) {
			return Utility.colorGroups.length - 1;
		}
		pom = colorManager.groupNumber.get(hempel);
		if (pom == null) {
			return Utility.colorGroups.length - 1;
		} else {
			return pom;
		}
	}

	/**
	 * With a null ral, only the raw hempel code is logged under the show-all-groups key. Otherwise
	 * both codes are normalised to the no-equivalent text where invalid and logged under the group
	 * name and the all-groups key.
	 */
	void sendClick(String title, String hempel, String ral) {
		Map<String, String> clickParams = new HashMap<String, String>();
		if (ral == null) {
			clickParams.put(Utility.flurryShowAllGroups, hempel);
			FlurryAgent.logEvent(title, clickParams);
		} else {
			if (!czyOk(hempel)) {
				hempel = Utility.getString(this, R.string.noEquivalentShort);
			}
			if (!Utility.isCodeValid(ral)) {
				ral = Utility.getString(this, R.string.noEquivalentShort);
			}

			clickParams.put(Utility.colorGroups[getGroupNumber(hempel)], tworzKolor(hempel, ral));
			clickParams.put(Utility.flurryShowAllGroups, tworzKolor(hempel, ral));
			FlurryAgent.logEvent(title, clickParams);
		}
	}

	/**
	 * For hempel "12340" and RAL "1015", gives "[" + flurryHempel + "12340 | " + flurryRal +
	 * "1015]".
	 */
	private String tworzKolor(String hempel, String ral) {
		return "[" + Utility.flurryHempel + hempel + " | " + Utility.flurryRal + ral + "]";
	}

	public void showKeyboard() {
		showKeyboard(null);
	}

	/**
	 * toggleSoftInput flips the soft keyboard's visibility. When a field is given, showSoftInput
	 * then asks for the keyboard for that field.
	 */
	public void showKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		if (et != null) {
			imm.showSoftInput(et, 0);
		}
	}

}
