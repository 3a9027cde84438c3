/*
 * Holds one colour's Hempel and RAL codes, RGB string, group number, category and favourite and
 * popular flags. The code getters return a localized no-equivalent string whenever
 * Utility.isCodeValid rejects the stored code; that lookup uses the static ctx, so setContext must
 * run first.
 */
package pl.elralia.hempel;

import android.content.Context;

class CustomColor {
    static Context ctx;
    String hempel;
    String ral;
    String name;
    String rgb;
    int groupNumber;
    boolean fav = false;
    boolean popular = false;
    int category;

    CustomColor() {

    }

    CustomColor(String name) {
        this.name = name;
        popular = false;
    }

    CustomColor(String hempel, String ral, String rgb, int num, int category) {
        this.hempel = hempel;
        this.ral = ral;
        this.rgb = rgb;
        groupNumber = num;
        popular = false;
        this.category = category;
    }
    public static void setContext(Context context)
    {
		ctx = context;
    }
    public void setGroupNumber(int num) {
        groupNumber = num;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The flag keeps a colour from being added to the shared popular vector twice. It needs
     * CustomActivity.colorManager to be set beforehand.
     */
    public void setPopular() {
        if (!popular) {
            popular = true;
            CustomActivity.colorManager.popularVector.add(this);
        }
    }

    public void setFav(boolean f) {
        fav = f;
    }

    public boolean getFav() {
        return fav;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getRgb() {
        return rgb;
    }

    public void setHempel(String hempel) {
        this.hempel = hempel;
    }

    public String getHempel() {
        return !Utility.isCodeValid(hempel) ? Utility.getString(ctx, R.string.noEquivalentVeryShort) : hempel;
    }
	
	public void setRal(String ral) {
        this.ral = ral;
    }

    /**
     * Uses the short no-equivalent string, whereas getHempel uses the very short one.
     */
    public String getRal() {
        return !Utility.isCodeValid(ral) ? Utility.getString(ctx, R.string.noEquivalentShort) : ral;
    }
    
    public void setCategory(int category)
    {
    	this.category = category;
    }
}
