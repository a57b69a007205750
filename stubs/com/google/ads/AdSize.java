/*
 * Stand-in for AdMob's AdSize (the old Google AdMob Ads SDK, which no registry
 * serves): only the banner size that the app asks for.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
