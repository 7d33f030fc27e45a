/*
 * Holds the shared preferences file name, the key for the selected category, and the server
 * endpoints, each formed by appending a p value to Base_Link.
 */
package com.alretix.dquotes;

public class Variables {
    public static String sharedpref="data";
    public static String Selected_category_id="category";
    public static String Base_Link="https://quotes-api.example/API/DQuotesAPI/?p=";
    public static String quotes_list=Base_Link+"GetQuote";
    public static String Categories_list=Base_Link+"GetCategories";
    public static String add_fav=Base_Link+"AddToFav";
    public static String GetAllFavQuote=Base_Link+"GetAllFavQuote";
}
