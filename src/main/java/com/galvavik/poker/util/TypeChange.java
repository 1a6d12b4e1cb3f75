/*
 * Provides static conversions between String and int, float and java.sql.Date, plus a check that a
 * string is a plain decimal number.
 */
package com.galvavik.poker.util;

import java.sql.Date;
import java.util.regex.Pattern;

//******************************************************************
//TypeChange.java
//数据类型相互转化
//****************************************************************** 
public class TypeChange {

    //**********************************************   
    //* 将String转化为int              
    //**********************************************  
    public static int stringTolnt(String inString) {
        // Trims first, so " 42 " gives 42; non-numeric or out-of-range text throws
        // NumberFormatException, and null throws NullPointerException at trim.
        return (Integer.valueOf(inString.trim())).intValue();
    }


    //**********************************************  
    //* 将int转化为String  
    //**********************************************  
    public static String intToString(int tempint) {
        return (new Integer(tempint)).toString();
    }

    //**********************************************  
    //* 将float转化为String  
    //**********************************************  
    public static String floatToString(float tempint) {
        return (new Float(tempint)).toString();
    }


    //**********************************************  
    //* 将String转化为 float             
    //**********************************************  

    public static float stringToFloat(String inString) {
        return (Float.valueOf(inString)).floatValue();
    }

    //**********************************************  
    //* 将Date 转化为String            
    //**********************************************  

    public static String dateToString(Date date) {
        // java.sql.Date.toString gives the yyyy-mm-dd form, which stringToDate reads back.
        return date.toString();
    }

    //**********************************************  
    //* 将 String转化为Date            
    //**********************************************  
    public static Date stringToDate(String strDate) {
        // Text not in yyyy-[m]m-[d]d form throws IllegalArgumentException.
        return Date.valueOf(strDate);
    }

    public static boolean isNumber(String str) {
        // The pattern is anchored at both ends, so find matches whole strings only: "-3.5" and
        // "42" pass, while "3.", ".5", "+3" and "1e5" fail.
        if (Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$").matcher(str).find())
            return true;
        else
            return false;
    }

}
