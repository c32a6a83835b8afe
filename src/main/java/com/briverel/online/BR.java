/*
 * Gives each data-binding variable name a fixed integer id; the binding classes use
 * base_list_title's value 3 in notifyPropertyChanged and setVariable.
 */
package com.briverel.online;

public class BR {
  public static final int _all = 0;

  public static final int bankCard = 1;

  public static final int banner = 2;

  public static final int base_list_title = 3;

  public static final int category = 4;

  public static final int column = 5;

  public static final int footItem = 6;

  public static final int headColumn = 7;

  public static final int industry = 8;

  public static final int vipLevel = 9;
}
