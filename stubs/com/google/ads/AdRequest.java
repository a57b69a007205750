/*
 * Stand-in for AdMob's AdRequest (the old Google AdMob Ads SDK, which no
 * registry serves): a generic request for an ad.
 */
package com.google.ads;

public class AdRequest {
}
