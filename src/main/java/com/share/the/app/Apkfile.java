package com.share.the.app;

import android.graphics.drawable.Drawable;

public class Apkfile implements Comparable<Apkfile> { 

	public String label;
	public String name;
	public Drawable icon;
	public String install_mode;	
	public String path;
	
	/**
	 * Sets the four string fields to empty, so compareTo and text display do not meet null; icon
	 * stays unset.
	 */
	public void init(){
		label = new String();
		name = new String();	
		path = new String();	
		install_mode = new String();
	}

	/** 
	 * Compare two Apkfile objects by their label
	 * @return int (positive value if the first object is bigger than the second object)	 
	 */
	@Override
	public int compareTo(Apkfile other) {
		// Case-sensitive ordering by label; both labels must be non-null, as after init.
		return (this.label).compareTo(other.label);
	}
}
