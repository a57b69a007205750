package com.share.the.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's three text views and its icon.
 */
class ViewHolder
{
	TextView 	textViewA;
	TextView 	textViewB;
	TextView 	textViewC;
	
	ImageView 	imageView;
}
