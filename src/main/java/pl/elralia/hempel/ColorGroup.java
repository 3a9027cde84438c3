/*
 * A named, ordered list of colors; getColor reads by position and throws past the end, and the
 * second constructor keeps the given vector itself as the list.
 */
package pl.elralia.hempel;

import java.util.Vector;

class ColorGroup {
	Vector<CustomColor> colors;
	String name;
	public ColorGroup(String nameIn) {
		name = nameIn;
		colors = new Vector<CustomColor>();
	}
	
	public ColorGroup(Vector<CustomColor> colorsIn, String nameIn) {
		colors = colorsIn;
		name = nameIn;
	}
	
	public String getName() {
		return name;
	}
	
	public void addColor(CustomColor col) {
		colors.add(col);
	}
	
	public CustomColor getColor(int number) {
		return colors.elementAt(number);
	}
}
