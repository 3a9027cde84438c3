/*
 * Base activity that shows one screen at a time by inflating a layout in place of the current
 * content container: general, full-screen colour, colour groups, colours within a group,
 * favourites, popular and info. Navigation state sits in static fields shared by every instance.
 * actBlock is the current ViewBlock, and blockManager keeps each tab's block, chosen colour, group
 * number and full flag. tabElement and actElement record the tab and screen on display. List taps
 * move actBlock forward with goToNext, and back presses move it with goToBack; each then opens the
 * matching screen. Subclasses supply refresh, setTab, initTabs and resetLastSent.
 */
package pl.elralia.hempel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("Registered")
public abstract class CustomActivity extends Activity {
    /**
     * Counter handed out by getNum. While both fields keep their starting value of 98900, every
     * code from getNum is at or above limit, so czyOk rejects it.
     */
    static int hempelNum = 98900;
    static int limit = 98900;
    public static int tabElement;
    public static int returnLayoutId;
    public static int actLayoutId;
    public static int actElement;
    /**
     * Shared colour state: the current colour and its codes, the favourites and popular vectors,
     * and the Hempel lookup map used by initKeyboard.
     */
    public static ColorManager colorManager;
    static int viewHeight;
    static int viewWidth;

    /**
     * While true, changeToGeneral shows the two-word first-screen title and then clears this flag.
     * A back press at the root of the block chain sets it again.
     */
    protected static boolean firstLaunch = true;
    protected KeyboardChangeManager keyboardChangeManager;
    protected ColorCategoryManager colorCategoryManager;
    TextView titleBig;
    TextView titleSmall;
    LinearLayout[] tabs;
    LinearLayout tabHost;
    EditText ral;
    EditText hempel;
    Button favs;
    Button similar;
    View color;
    ListAdapter listAdapter;
    ListView listView;
    boolean goOnSelection;
    /**
     * When true, the back key resets to the general tab and falls through to Activity handling.
     * Every screen except the first general screen sets it false, so back steps through blocks
     * instead.
     */
    boolean wychodzimy = true;
    View feedback;

    /**
     * Cast to MainActivity whenever a click event is sent, so it must hold a MainActivity before
     * any list tap or changeToSimilarColors.
     */
    static Context ctx;
    static Typeface defaultTypeface;
    static ViewBlock actBlock;
    static BlockManager blockManager = new BlockManager();

    TimeInterval coPierwsze = new TimeInterval();

    /**
     * Dispatches a list tap on the current block id. A group tap records the tapped group index
     * and opens that group's colour list. A popular, favourite or in-group tap stores the tapped
     * colour, makes it current in colorManager and returns to the general screen with its swatch
     * and code. actBlock moves to the next block first, so setTab, setColor and setGroupNumberTab
     * store their values under the tab of the block just reached.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            switch (actBlock.getId()) {
                case Utility.GROUP_TAB:
                    ((MainActivity) ctx).sendClick(Utility.flurryGroups, Utility.colorGroups[pos], null);
                    actBlock = actBlock.goToNext();
                    blockManager.setTab(actBlock, actBlock.getTabId());
                    blockManager.setGroupNumberTab(pos, actBlock.getTabId());
                    Log.d("blockman", "ustawiam " + Integer.toString(pos));
                    changeToIngroup();
                    break;
                case Utility.POPULAR_TAB:
                    actBlock = actBlock.goToNext();
                    blockManager.setTab(actBlock, actBlock.getTabId());
                    blockManager.setColor(colorManager.popularVector.elementAt(pos), actBlock.getTabId());
                    colorManager.setColor(blockManager.getColor(actBlock.getTabId()));
                    changeToGeneral();
                    color.setBackgroundColor(Color.parseColor(colorManager.getRGB()));
                    hempel.setText(colorManager.getHempelValue());
                    ((MainActivity) ctx).sendClick(Utility.flurryPopular, colorManager.getActColor().hempel, colorManager.getActColor().ral);
                    break;
                case Utility.FAVS_TAB:
                    actBlock = actBlock.goToNext();
                    blockManager.setTab(actBlock, actBlock.getTabId());
                    blockManager.setColor(colorManager.favsVector.elementAt(pos), actBlock.getTabId());
                    colorManager.setColor(blockManager.getColor(actBlock.getTabId()));
                    changeToGeneral();
                    color.setBackgroundColor(Color.parseColor(colorManager.getRGB()));
                    hempel.setText(colorManager.getHempelValue());
                    break;
                case Utility.INGROUP_TAB:
                    actBlock = actBlock.goToNext();
                    blockManager.setTab(actBlock, actBlock.getTabId());
                    // Takes the colour from the adapter built by initList rather than from a
                    // colorManager vector.
                    blockManager.setColor((CustomColor) listAdapter.getItem(pos), actBlock.getTabId());
                    colorManager.setColor(blockManager.getColor(actBlock.getTabId()));
                    changeToGeneral();
                    color.setBackgroundColor(Color.parseColor(colorManager.getRGB()));
                    // Only valid codes are written, so an invalid code leaves the field's previous
                    // text in place.
                    if (Utility.isCodeValid(colorManager.getHempelValue()))
                        hempel.setText(colorManager.getHempelValue());
                    if (Utility.isCodeValid(colorManager.getRalValue()))
                        ral.setText(colorManager.getRalValue());
                    // The favourites button's selected state follows whether the newly chosen
                    // colour is a favourite.
                    favs.setSelected(colorManager.isFav(colorManager.getActColor()));
                    ((MainActivity) ctx).sendClick(Utility.flurryColorIngroup, colorManager.getActColor().hempel, colorManager.getActColor().ral);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the current value, then increments it: the first call gives "98900" and the next
     * gives "98901".
     */
    static String getNum() {
        return Integer.toString(hempelNum++);
    }

    /**
     * Numeric strings at or above limit give false, so "98899" passes and "98900" fails. A
     * non-numeric string such as "A12" passes. A null passes too, because Integer.parseInt throws
     * NumberFormatException for it.
     */
    static boolean czyOk(String s) {
        boolean ok = true;
        try {
            if (Integer.parseInt(s) >= limit) ok = false;
        } catch (NumberFormatException e) {
            // non-numeric codes are accepted
        }
        return ok;
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
    }

    /**
     * Must run before any content view is set, since Android only accepts requestWindowFeature
     * before setContentView.
     */
    void fullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setFont(TextView tv) {
        tv.setTypeface(defaultTypeface);
    }

    public static void setFont(EditText tv) {
        tv.setTypeface(defaultTypeface);
    }

    void setReturnLayoutId(int id) {
        returnLayoutId = id;
    }

    /**
     * Records the container id that the next switchView will replace. It also points the keyboard
     * manager at the keyboard_change button, so call it after the new layout has been inflated.
     */
    void setActLayoutId(int id) {
        actLayoutId = id;
        if (keyboardChangeManager != null) {
            keyboardChangeManager.setButtonView(findViewById(R.id.keyboard_change));
        }
    }

    int getActLayoutId() {
        return actLayoutId;
    }

    /**
     * Back handling has three levels. With wychodzimy true, state resets to the general tab and
     * the press goes to the default Activity handling. Otherwise a tab marked full is unmarked and
     * the general screen is shown. If the tab is not full, actBlock steps back one block. If there
     * is no block behind, the general tab returns to its root: the selected colour, the RAL field
     * and the full flag are cleared and firstLaunch is set again.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("blockman", "back");
            if (wychodzimy == true) {
                Log.d("blockman", "wychodze");

                actBlock = blockManager.getBlock(Utility.GENERAL_TAB);
                tabElement = Utility.GENERAL_TAB;
                actElement = Utility.GENERAL_TAB;
                setTab(Utility.GENERAL_TAB);
                handled = super.onKeyDown(keyCode, event);
            } else {
                if (blockManager.getFull(actBlock.getTabId())) {
                    blockManager.setFull(false, actBlock.getTabId());
                    changeToGeneral();
                } else {

                    if (actBlock.goToBack() == null) {
                        actBlock = blockManager.getBlock(Utility.GENERAL_TAB);
                        // The general tab's stored block may not be its root, so one more goToBack
                        // is taken in that case.
                        if (actBlock.getId() != Utility.GENERAL_TAB)
                            actBlock = actBlock.goToBack();
                        blockManager.setTab(actBlock, actBlock.getTabId());
                        colorManager.setColor(null);
                        if (ral != null) ral.setText("");
                        blockManager.setColor(null, Utility.GENERAL_TAB);
                        blockManager.setFull(false, Utility.GENERAL_TAB);
                        firstLaunch = true;
                        changeToGeneral();
                    } else {
                        actBlock = actBlock.goToBack();
                        blockManager.setTab(actBlock, actBlock.getTabId());
                        changeTo(actBlock.getId());
                    }
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Maps a block id to its screen. FULLSCREEN and INFO ids fall to default, so for them only
     * fixChineseBug runs.
     */
    protected void changeTo(int id) {
        switch (id) {
            case Utility.POPULAR_TAB:
                changeToPopular();
                break;
            case Utility.FAVS_TAB:
                changeToFavs();
                break;
            case Utility.GENERAL_TAB:
                changeToGeneral();
                break;
            case Utility.GROUP_TAB:
                changeToGroup();
                break;
            case Utility.INGROUP_TAB:
                changeToIngroup();
                break;
            default:
                break;
        }
        fixChineseBug();
    }

    /**
     * Runs for locales whose language starts with "zh". It adds the fix dimension to bar_lower's
     * top margin and subtracts it at the bottom, so the view shifts down while its total vertical
     * space stays the same. It acts on the current layout, so it must run after switchView.
     */
    protected void fixChineseBug() {
        if (Locale.getDefault().getLanguage().startsWith("zh")) {
            TextView tv = (TextView) findViewById(R.id.bar_lower);
            int dimen = (int) getResources().getDimension(R.dimen.actionBar_lowerBar_margin);
            int fixDimen = (int) getResources().getDimension(R.dimen.actionBar_lowerBar_fix);
            ViewGroup.MarginLayoutParams lpt = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            lpt.setMargins(0, dimen + fixDimen, 0, -fixDimen);
            tv.invalidate();
        }
    }

    void setDividers() {
        findViewById(R.id.divider1).setBackgroundColor(Utility.getColor(this, R.color.gray));
        findViewById(R.id.divider2).setBackgroundColor(Utility.getColor(this, R.color.gray));
        findViewById(R.id.divider3).setBackgroundColor(Utility.getColor(this, R.color.gray));
        findViewById(R.id.divider4).setBackgroundColor(Utility.getColor(this, R.color.gray));
    }


    abstract void resetLastSent();

    /**
     * If the current tab is marked full, this opens the full-screen colour view instead. Otherwise
     * it inflates the main layout. A view-opened event is logged only when actElement actually
     * changes, so repeated calls do not log twice.
     */
    void changeToGeneral() {
        resetLastSent();
        coPierwsze.resetTime();
        if (blockManager.getFull(actBlock.getTabId())) {
            changeToFullScreenColor();
        } else {
            if (actElement != Utility.GENERAL_TAB)
                sendViewOpened(Utility.GENERAL_TAB);
            actElement = Utility.GENERAL_TAB;
            tabElement = actBlock.getTabId();
            switchView(R.layout.activity_main);
            setActLayoutId(R.id.main_container);
            initTabs(tabElement);
            setTab(tabElement);
            if (!firstLaunch) {
                wychodzimy = false;
                setNormalTitle();
                setBigTitle(Utility.getString(this, R.string.mainTitle));
                setSmallTitle("");
                findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
            } else {
                firstLaunch = false;
                wychodzimy = true;
                setFirstTitle();
                String firstWord = Utility.firstWord(Utility.getString(this, R.string.mainTitle));
                String secondWord = Utility.secondWord(Utility.getString(this, R.string.mainTitle));
                Log.d("words", firstWord + " " + secondWord);
                // A one-word title moves into the big title, and the small title gets an empty
                // string, which hideIfEmpty turns into GONE.
                if (secondWord.length() == 0) {
                    secondWord = firstWord;
                    firstWord = "";
                }
                setBigTitle(secondWord);
                setSmallTitle(firstWord);
                if (!MainActivity.tablet) findViewById(R.id.feedback).setVisibility(View.VISIBLE);
            }

            refresh();
            coPierwsze.resetTime();
            // The swatch is repainted only when a colour with an RGB value is current.
            if (colorManager.getRGB() != null)
                color.setBackgroundColor(Color.parseColor(colorManager.getRGB()));
        }
    }

    /**
     * Logs the current colour's group from colorManager, then opens the in-group list.
     */
    protected void changeToSimilarColors() {
        wychodzimy = false;
        setNormalTitle();

        ((MainActivity) ctx).sendClick(Utility.flurryGroups, Utility.colorGroups[colorManager.getGroupNumber()], null);
        changeToIngroup();
    }

    protected void setPriceGroupNumber(View view) {
        colorCategoryManager.setView(view, keyboardChangeManager);
    }

    /**
     * Shows the current colour filling a rectangle, with its HEMPEL and RAL codes below it. The
     * tab's full flag is not changed here. A back press clears it in onKeyDown and returns to the
     * general screen.
     */
    public void changeToFullScreenColor() {
        wychodzimy = false;
        if (colorManager == null) refresh();
        tabElement = actBlock.getTabId();
        actElement = Utility.FULLSCREEN_TAB;
        switchView(R.layout.activity_full_screen_color);
        setReturnLayoutId(R.layout.activity_main);
        setActLayoutId(R.id.fullscreen_container);
        TextView tv = (TextView) findViewById(R.id.full_text);
        setFont(tv);
        setPriceGroupNumber(null);
        tv.setBackgroundColor(Utility.getColor(this, R.color.gray));
        // The pre tag and the run of nbsp entities keep the gap between the two labels, which HTML
        // would otherwise collapse. A Hempel code that is invalid or rejected by czyOk is shown as
        // Utility.noEquiv.
        tv.setText(Html.fromHtml("<pre><b>HEMPEL</b>: " + (Utility.isCodeValid(colorManager.hempelValue) && czyOk(colorManager.hempelValue) ? colorManager.hempelValue : Utility.noEquiv) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>RAL</b>: " + (Utility.isCodeValid(colorManager.ralValue) ? colorManager.ralValue : Utility.noEquiv) + "</pre>"));
        if (colorManager.getRGB() != null)
            findViewById(R.id.color_rect).setBackgroundColor(Color.parseColor(colorManager.getRGB()));
        setTab(tabElement);
        initTabs(tabElement);
        findViewById(R.id.favourite_star).setVisibility(colorManager.isFav(colorManager.getActColor()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.feedback).setVisibility(View.GONE);
        findViewById(R.id.title_container_gray).setBackgroundResource(R.color.gray);
        findViewById(R.id.title_container_gray).setBackgroundColor(Utility.getColor(this, R.color.gray));
        findViewById(R.id.gray_me).setBackgroundColor(Utility.getColor(this, R.color.gray));
        setDividers();
    }

    /**
     * Opens the colour-group list, using the same sequence as the other list screens: inflate, set
     * the container id, build the list, refresh, then set tabs and titles.
     */
    void changeToGroup() {
        setNormalTitle();
        if (actElement != Utility.GROUP_TAB)
            sendViewOpened(Utility.GROUP_TAB);
        wychodzimy = false;
        actElement = Utility.GROUP_TAB;
        switchView(R.layout.activity_group);
        setActLayoutId(R.id.group_container);
        initList();
        refresh();
        tabElement = actBlock.getTabId();
        setTab(tabElement);
        initTabs(tabElement);
        setBigTitle(Utility.getString(this, R.string.colorGroupsTitle));
        setSmallTitle("");
        findViewById(R.id.feedback).setVisibility(View.GONE);
        setDividers();
    }

    /**
     * With an empty favourites vector, this shows a message and skips initList, so no adapter or
     * click listener is attached. refresh runs both before and after that check.
     */
    void changeToFavs() {
        setNormalTitle();
        if (actElement != Utility.FAVS_TAB)
            sendViewOpened(Utility.FAVS_TAB);
        wychodzimy = false;
        actElement = Utility.FAVS_TAB;
        switchView(R.layout.activity_fav);
        setActLayoutId(R.id.fav_container);
        refresh();
        if (colorManager.favsVector.size() == 0) {
            ((TextView) findViewById(R.id.fav_text)).setText(Utility.getString(this, R.string.emptyFavouriteList));
        } else initList();
        refresh();
        tabElement = actBlock.getTabId();
        setTab(tabElement);
        initTabs(tabElement);
        setBigTitle(Utility.getString(this, R.string.favouriteColorsTitle));
        setSmallTitle("");
        findViewById(R.id.feedback).setVisibility(View.GONE);
        setDividers();
    }

    /**
     * Logs no view-opened event and sets goOnSelection. The big title is the name of the group
     * that the listener stored for the current tab.
     */
    void changeToIngroup() {
        setNormalTitle();
        switchView(R.layout.activity_group);
        setActLayoutId(R.id.group_container);
        goOnSelection = true;
        wychodzimy = false;
        actElement = Utility.INGROUP_TAB;
        initList();
        refresh();
        tabElement = actBlock.getTabId();
        setTab(tabElement);
        initTabs(tabElement);
        setSmallTitle(Utility.getString(this, R.string.colorGroupTitle));
        setBigTitle(colorManager.getGroupName(blockManager.getGroupNumberTab(actBlock.getTabId())));
        findViewById(R.id.feedback).setVisibility(View.GONE);
        setDividers();
    }

    /**
     * Unlike the other screens, tabElement is set to INFO_TAB itself rather than to the block's
     * tab.
     */
    void changeToInfo() {
        setNormalTitle();
        if (actElement != Utility.INFO_TAB)
            sendViewOpened(Utility.INFO_TAB);
        actElement = Utility.INFO_TAB;
        tabElement = actElement;
        switchView(R.layout.activity_info);
        setActLayoutId(R.id.info_container);
        refresh();
        wychodzimy = false;
        setTab(tabElement);
        initTabs(tabElement);
        String text = Utility.getString(this, R.string.hempelLongDisclaimer);
        // Drops everything up to the first "}" plus one more character, so "{x} Text" becomes
        // "Text". A "}" at index 0 is left alone, because the check needs an index above zero.
        if (text.indexOf("}") > 0) text = text.substring(text.indexOf("}") + 2);
        ((TextView) findViewById(R.id.info_text1)).setText(Html.fromHtml(text));
        setBigTitle(Utility.getString(this, R.string.disclaimer));
        setSmallTitle("");
        findViewById(R.id.feedback).setVisibility(View.GONE);
        setDividers();
        fixChineseBug();
    }

    void changeToPopular() {
        setNormalTitle();
        if (actElement != Utility.POPULAR_TAB)
            sendViewOpened(Utility.POPULAR_TAB);
        actElement = Utility.POPULAR_TAB;
        switchView(R.layout.activity_popular);
        setActLayoutId(R.id.popular_container);
        initList();
        refresh();
        wychodzimy = false;
        tabElement = actBlock.getTabId();
        setTab(tabElement);
        initTabs(tabElement);
        setBigTitle(Utility.getString(this, R.string.bestSellers));
        setSmallTitle("");
        findViewById(R.id.feedback).setVisibility(View.GONE);
        setDividers();
    }

    /**
     * element indexes Utility.tabNames, so every tab constant passed in must be a valid index into
     * it.
     */
    private void sendViewOpened(int element) {
        Map<String, String> viewParams = new HashMap<String, String>();
        viewParams.put(Utility.flurryScreen, Utility.tabNames[element]);
        FlurryAgent.logEvent(Utility.flurryTab, viewParams);
    }

    /**
     * Hides the soft keyboard for the focused view and clears focus and selection on both code
     * fields. It then moves focus to feedback so neither field keeps it.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        if (ral != null) ral.clearFocus();
        if (hempel != null) {
            hempel.clearFocus();
            hempel.setSelection(0);
            hempel.setSelected(false);
        }
        if (feedback != null) feedback.requestFocus();

    }

    /**
     * Walks the view tree recursively and attaches a touch listener to every view that is not an
     * EditText, groups included. Touching outside the fields while one is focused hides the
     * keyboard and tries to complete a four-character Hempel code. "1234" becomes "12340" when
     * that key exists in colorManager.hempel; otherwise an error toast is shown. The listener
     * returns false, so the touch still reaches the view's own handling.
     */
    public void initKeyboard(View view) {
        if (!(view instanceof EditText) && view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (hempel.isFocused() || ral.isFocused()) {
                        hideKeyboard();
                        String s = extractHempelValue();
                        if (s.length() == 4 && colorManager.hempel.get(s + "0") != null) {

                            hempel.setText(s + "0");
                            hempel.clearFocus();
                            hempel.setSelection(0);
                            hempel.setSelected(false);
                        } else if (s.length() == 4) {
                            Utility.toast(ctx, R.string.hempelConversionError);
                        }

                    }

                    feedback.requestFocus();
                    hempel.clearFocus();
                    hempel.setSelected(false);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                initKeyboard(innerView);
            }
        }
    }

    /**
     * Replaces the view whose id getActLayoutId returns with a fresh inflation of layoutId, at the
     * same child index in the same parent, so sibling order is kept. It must be followed by
     * setActLayoutId with the new root's id, or the next switch looks up the old id. The keyboard
     * manager receives the new root before it is attached.
     */
    public void switchView(int layoutId) {
        int currentLayoutId = getActLayoutId();
        View view = findViewById(currentLayoutId);
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        view = getLayoutInflater().inflate(layoutId, parent, false);
        if (keyboardChangeManager != null) keyboardChangeManager.setRootView(view);
        parent.addView(view, index);
    }

    /**
     * Builds a new adapter over colorManager on each call, and all lists share the one listener
     * above.
     */
    void initList() {
        listView = (ListView) findViewById(R.id.list_view);
        listAdapter = new ListAdapter(this, colorManager);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Estimates the pixel offset by assuming every row has the first visible child's height. With
     * first visible position 3, a row height of 100 and a top of -40, it returns 340.
     */
    int getScrollPosition() {
        View c = listView.getChildAt(0);
        return -c.getTop() + listView.getFirstVisiblePosition() * c.getHeight();
    }

    /**
     * Hides the view when s is empty and otherwise shows it upper-cased. s must not be null.
     */
    void setBigTitle(String s) {
        hideIfEmpty(s, titleBig);
        titleBig.setText(s.toUpperCase());
    }

    void setSmallTitle(String s) {
        hideIfEmpty(s, titleSmall);
        titleSmall.setText(s.toUpperCase());
    }

    private void hideIfEmpty(String s, TextView title) {
        title.setVisibility(s.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the small title to the big title's size so both words of the first-screen title match,
     * and turns feedbackEnabled on.
     */
    void setFirstTitle() {
        feedbackEnabled = true;
        titleSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleBig.getTextSize());
    }

    /**
     * Restores the medium size for the small title and turns feedbackEnabled off.
     */
    void setNormalTitle() {
        feedbackEnabled = false;
        titleSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(this, R.dimen.text_size_medium));
    }

    void setBigFavs() {
        favs.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(this, R.dimen.buttons_main_big));
    }

    void setSmallFavs() {
        favs.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDimension(this, R.dimen.buttons_main_small));
    }

    protected abstract void initTabs(int id);

    public abstract void refresh();

    public abstract void setTab(int position);

    /**
     * Set by setFirstTitle and cleared by setNormalTitle, so it is true only while the
     * first-screen title is shown.
     */
    boolean feedbackEnabled = true;

    @NonNull
    protected String extractHempelValue() {
        return hempel.getText().toString().toUpperCase();
    }
}
