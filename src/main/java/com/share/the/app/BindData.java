/*
 * Holds what one list row displays: two texts, an icon, a third text and an install mode, each set
 * by the constructor.
 */
package com.share.the.app;

import android.graphics.drawable.Drawable;

class BindData {
 String text1;
 String text2;
 String install_mode;
 Drawable icon;
 String text3;
 
 public BindData(String text1, String text2, Drawable icon, String text3, String install_mode) {
      this.text1 = text1;
      this.text2 = text2;
      this.icon = icon;
      this.text3 = text3;
      this.install_mode = install_mode;
 }
}
