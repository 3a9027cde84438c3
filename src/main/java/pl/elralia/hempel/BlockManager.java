/*
 * Keeps five parallel slots, addressed by an id from 0 to 4, each holding a current ViewBlock, a
 * group number, a full-screen flag and a color; any other id throws
 * ArrayIndexOutOfBoundsException. Block ids are always read through the block stored in the slot.
 */
package pl.elralia.hempel;

import android.util.Log;

class BlockManager {
	CustomColor colorTab[] = new CustomColor[5];
	ViewBlock blockTab[] = {null, null, null, null, null};
	int groupNumberTab[] = {0, 0, 0, 0, 0};
	boolean fullTab[] = {false, false, false, false, false};
	
	void setTab(ViewBlock block, int id) {
		blockTab[id] = block;
	}
	
	void setGroupNumberTab(int group, int id) {
		groupNumberTab[id] = group;
	}
	
	int getGroupNumberTab(int id) {
		return groupNumberTab[id];
	}
	
	public void setFull(boolean full, int id) {
		Log.d("blockman", "ustawiam Fullscreen na " + Boolean.toString(full));
		fullTab[id] = full;
	}
	
	public boolean getFull(int id) {
		return fullTab[id];
	}
	
	public CustomColor getColor(int id) {
		return colorTab[id];
	}
	
	void setColor(CustomColor color, int id) {
		if(color != null)
			Log.d("blockman", "ustawiam kolor na " + color.getHempel());
		else
			Log.d("blockman", "col w " + Integer.toString(id) + " jest nullem!");
		
		colorTab[id] = color;
	}
	
	int getId(int id) {
		return blockTab[id].getId();
	}
		
	/**
	 * Replaces the stored block with the one goToNext returns before reading its id, so repeated
	 * calls keep walking forward from slot to slot; an empty slot throws NullPointerException.
	 */
	int getNextId(int id) {
		blockTab[id] = blockTab[id].goToNext();
		return blockTab[id].getId();
	}
	
	ViewBlock getBlock(int id) {
		return blockTab[id];
	}
	
	int getBackId(int id) {
		blockTab[id] = blockTab[id].goToBack();
		return blockTab[id].getId();
	}
}
