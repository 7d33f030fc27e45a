/*
 * Shared constants: a preferences name, a category key, and API URLs built by appending an action
 * to the base link.
 */
package com.zalterio.quotes;

public class Variables {
    public static String sharedpref="data";
    public  static String Selected_category_id="category";
    public static String Base_Link="http://quotes-api.example/quoteapp/API/?p=";
    /**
     * Built once at class load, so reassigning Base_Link later leaves these URLs unchanged.
     */
    public static String quotes_list=Base_Link+"GetQuote";
    public static String Categories_list=Base_Link+"GetCategories";
    public static String add_fav=Base_Link+"AddToFav";
    public static String GetAllFavQuote=Base_Link+"GetAllFavQuote";
}
