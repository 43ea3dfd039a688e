/*
 * Static string helpers for concatenation, null-aware comparison, and conversion to and from ints,
 * floats and booleans.
 */
package dk.dorvito.puxlia.system;

import java.util.List;

public class GameString {
    
    public static int getLength(String inputString)     {   return inputString.length();    }
    
    public static int charCodeAt(String inputString, int pos)   {   return (int) inputString.charAt(pos);  }
    
    /**
     * Two nulls count as equal, and a null on only one side counts as unequal, without throwing.
     */
    public static boolean equals(String str1, String str2)    {   return str1 != null ? str1.equals(str2) : str2 == null;    }
    
    public static String combine(String str1, String str2)    {   return str1 + str2;    }
    
    /**
     * Appends every element in list order; an empty list yields an empty result.
     */
    public static String combineArr(List<String> strArr)     {
        String result = "";
        for(int i=0; i<strArr.size(); i++) {
            result = result + strArr.get(i);
        }
        return result;
    }
    
    public static String intToString(int inputNumber)                 {   return String.valueOf(inputNumber);  }
    public static String numberToString(float inputNumber)               {   return String.valueOf(inputNumber);  }
    public static String booleanToString(boolean inputBoolean)           {   return inputBoolean ? "true" : "false";  }
    
    /**
     * Throws NumberFormatException for text that is not a whole number, such as "1.5".
     */
    public static int stringToInt(String inputString)                 {   return Integer.valueOf(inputString);  }
    public static float stringToNumber(String inputString)               {   return Float.valueOf(inputString);    }
    /**
     * Only the exact lowercase text true gives true; "TRUE", null or any other text gives false.
     */
    public static boolean stringToBoolean(String inputString)            {   return equals(inputString, "true");  }

}
