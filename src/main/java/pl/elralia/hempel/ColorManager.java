/*
 * Indexes colors under both their Hempel and RAL codes and tracks the currently entered pair of
 * codes. addGroup creates groups by position, and addColor files each color into a group and into
 * maps for color objects, RGB strings and group numbers, plus prefix sets that tell whether a
 * partly typed code could still match. setHempelValue and setRalValue set one code and fill in the
 * other from the maps; getActColor, getRGB, getGroupNumber, isInBase and addFav then read that
 * current pair. Favourites are kept both as a 0/1 flag per code and as an ordered vector.
 */
package pl.elralia.hempel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class ColorManager {
	Map <String, CustomColor> hempel; //map od customcolorow po hempelu
	Map <String, CustomColor> ral;
	Map <String, String> color;
	/**
	 * Every prefix of each added code, from the empty string to the full code, maps to 1; only the
	 * presence of a key is used.
	 */
	Map <String, Integer> existRal;
	Map <String, Integer> existHempel;
	Map <String, Integer> favs;
	Map <String, Integer> groupNumber;
	Vector<ColorGroup> groupsArray;
	Vector<CustomColor> popularVector, favsVector, groupVector;
	String hempelValue, ralValue;
	
	//konstruktor
	public ColorManager() {
		hempel = new HashMap <String, CustomColor> ();
		ral = new HashMap <String, CustomColor> ();
		color = new HashMap <String, String> ();
		existRal = new HashMap <String, Integer> ();
		existHempel = new HashMap <String, Integer> ();
		favs = new HashMap <String, Integer> (); //integer 0/1
		groupNumber =  new HashMap <String, Integer> ();
		groupsArray = new Vector<ColorGroup>();
		popularVector = new Vector<CustomColor>();
		favsVector = new Vector<CustomColor>();
		groupVector = new Vector<CustomColor>();
		hempelValue = "";
		ralValue = "";
	}
	
	public boolean existsHempel(String hempel) {
		return existHempel.containsKey(hempel);
	}
	
	public boolean existsRal(String ral) {
		return existRal.containsKey(ral);
	}
	
	/**
	 * Picks the map by length: a code of Limits.HEMPEL_SIZE characters is looked up as Hempel, any
	 * other as RAL. Existing flags are not checked, so calling this twice for one code adds the
	 * color to favsVector twice.
	 */
	public void addFav(String stringValue) {
		favs.put(stringValue, 1);
		if(stringValue.length() == Limits.HEMPEL_SIZE)
			favsVector.add(hempel.get(stringValue));
		else
			favsVector.add(ral.get(stringValue));
	}
	
	public void addFav() {
		String currentValue = hempelValue;
		if(!Utility.isCodeValid(currentValue))
			currentValue = ralValue;			
		//wartosc w favs moze wynosic 0 lub 1, jesli 0, mozna dodac ulubione; ifem sprawdzamy czy nie ma wartosci lub czy jest 0
		if((favs.get(currentValue) == null) || (favs.get(currentValue).equals(0))) {
			favs.put(currentValue, 1);
			if(currentValue.length() == Limits.HEMPEL_SIZE)
				favsVector.add(hempel.get(hempelValue));
			else
				favsVector.add(ral.get(ralValue));
		}
		else {
			// Removal takes out only the first vector entry whose Hempel or RAL code equals the
			// current code.
			favs.put(currentValue, 0);	//usunac z ulubionych
			int size = favsVector.size();
			for(int i = 0; i < size; i++)
				if((favsVector.elementAt(i).getHempel().equals(currentValue)) || (favsVector.elementAt(i).getRal().equals(currentValue))) {
					favsVector.remove(i); //usuniecie z ulubionych
					break;
				}
		}			
	}
	
	public int getGroupNumber() {
		int result;
		String groupNumberValue = hempelValue;
		// An empty value or a leading non-digit falls back to the RAL value.
		if(groupNumberValue.length() == 0 || Character.isDigit(groupNumberValue.charAt(0)) == false)
			groupNumberValue = ralValue;
		
		Integer integerObject = groupNumber.get(groupNumberValue);
		if(integerObject != null)
			result = integerObject.intValue();
		else
			result = 0;
		
		return result;
	}
	
	public String getRGB() { 
		// The RAL key is tried first; the result is null when neither current code was ever added.
		String colorInside = color.get(ralValue);
		if(colorInside == null) //hempel nie ma rala? - wyszukaj jego wartosc poprzez hempel (ktory, jak zakladamy, bedzie w bazie)
			colorInside = color.get(hempelValue);

		return colorInside;
	}
	
	public void setColor(CustomColor cus) {
		if(cus != null) {
			hempelValue = cus.getHempel();
			ralValue = cus.getRal();
		}
		else {
			hempelValue = "";
			ralValue = "";
		}
		//cus moze byc null !	
	}
	
	public void setColorGroupRGB(String colorString, int n) {
		groupVector.elementAt(n).setRgb(colorString);
	}
	
	public CustomColor getColor(int number, int subID) {
		return getGroup(number).getColor(subID);
	}
	
	public ColorGroup getGroup(int number) {
		return groupsArray.elementAt(number);
	}
	
	public String getGroupName(int i) {
		return groupVector.elementAt(i).getName();
	}
	
	/**
	 * Empty or invalid input changes nothing and returns the current RAL code. A valid code
	 * becomes the Hempel value and clears RAL; a known code then returns its color's RAL, an
	 * unknown one returns an empty string.
	 */
	public String setHempelValue(String value) {
		if(value.length() == 0) {
			return ralValue;
		}
		if(!Utility.isCodeValid(value)) {
			return ralValue;
		} else {
			ralValue = "";
			hempelValue = value;
			
			if((hempel.get(value) == null) || (hempel.get(value).equals(""))) {
				ralValue = "";
				return "";
			} else {
				ralValue = hempel.get(value).getRal();
			}
			
			return ralValue;
		}
	}
	
	public void addGroup(String name) {
		groupsArray.add(new ColorGroup(name));
		// groupVector gets a name-only color at the same index, so getGroupName and
		// setColorGroupRGB take the same index as groupsArray.
		groupVector.add(new CustomColor(name));
	}
	
	public void addColor(CustomColor col, int n) {
		addHempelParts(col.getHempel());
		addRalParts(col.getRal());
		groupsArray.elementAt(n).addColor(col);
		hempel.put(col.getHempel(), col);
		color.put(col.getHempel(), col.getRgb());
		color.put(col.getRal(), col.getRgb());
		groupNumber.put(col.getHempel(), n);
		groupNumber.put(col.getRal(), n);
		ral.put(col.getRal(), col);
	}
	
	/**
	 * For "123" this stores "", "1", "12" and "123".
	 */
	public void addHempelParts(String string) {
		for(int i = 0; i < string.length(); i++) {
			existHempel.put(string.substring(0, i), 1);
		}
		
		existHempel.put(string, 1);
	}
	
	public void addRalParts(String string) {
		for(int i = 0; i < string.length(); i++)
			existRal.put(string.substring(0, i), 1);
		existRal.put(string, 1);
	}
	
	public void addColor(String hempelIn, String ralIn, String colorIn, int group, int category) {
		CustomColor col = new CustomColor(hempelIn, ralIn, colorIn, group, category);
		addHempelParts(hempelIn);
		addRalParts(ralIn);
		// A negative group skips group membership and the group-number maps, so getGroupNumber
		// returns 0 for that code, yet the color is still found by either code.
		if(group >= 0 ) {
			groupsArray.elementAt(group).addColor(col); 
			groupNumber.put(col.getHempel(), group);
			groupNumber.put(col.getRal(), group);
		}
		hempel.put(col.getHempel(), col);
		color.put(hempelIn, colorIn);
		color.put(ralIn, colorIn);
		ral.put(col.getRal(), col);
	}
	
	public boolean isInBase() {
		return hempel.containsKey(hempelValue) || ral.containsKey(ralValue);
	}
	
	//ustawia flage ulubionego (0/1) dla kodu hempel i ral koloru
	public void setFav(CustomColor key, Integer d) {
		favs.put(key.getHempel(), d);
		favs.put(key.getRal(), d);
	}
	
	public boolean isFav(CustomColor key) {
		boolean result = false;
		if(key == null)
			return false;
		// Reads the Hempel code's flag, or the RAL code's flag when the Hempel code fails
		// Utility.isCodeValid; only a flag of 1 counts as favourite.
		String hempelFromKey = key.getHempel();
		if(!Utility.isCodeValid(hempelFromKey))
			hempelFromKey = key.getRal();
		
		if((favs.get(hempelFromKey) != null) && (favs.get(hempelFromKey).equals(1)))
			result = true;
		
		return result;
	}
	
	/**
	 * Unlike setHempelValue there is no validity check: any non-empty value becomes the RAL code,
	 * and the Hempel code is cleared and then refilled from the matching color when one is known.
	 */
	public String setRalValue(String value) {
		if(value.length() == 0) {
			return hempelValue;
		}
		ralValue = value;
		hempelValue = "";
		
		if((ral.get(value) == null) || (ral.get(value).equals("")))
			hempelValue = "";
		else
			hempelValue = ral.get(value).getHempel(); 
		
		return hempelValue;
	}
	
	public String getHempelValue() {
		return hempelValue;
	}

	public String getRalValue() {
		return ralValue;
	}
	
	public static void loadValues() {
		
	}
	
	//moze zwrocic null, gdy kolor nie jest w bazie
	public CustomColor getActColor() {
		// The Hempel lookup wins, so the RAL code is used only when the current Hempel code is not
		// in the map.
		return hempel.get(hempelValue) != null ? hempel.get(hempelValue) : ral.get(ralValue);
	}
	
}
