/*
 * Static helpers that put raw List and primitive-array operations behind plain function calls, so
 * game code can create, fill, search and read collections without using the collection API itself.
 * Lists are untyped except the string list, so elements come back as Object and the caller, or
 * objectToInt, casts them.
 */
package dk.dorvito.puxlia.system;

import java.util.ArrayList;
import java.util.List;

public class GameArray {
    public static List newArray()       {   return new ArrayList();         }
    /**
     * A fresh ArrayList has size 0 and rejects set at every index; a size of zero or less yields
     * an empty list because the loop never runs.
     */
    public static List newArrayOfSize(int size) { 
        List array = new ArrayList();
        // Pre-fill with nulls so every index up to size can be set
        for(int i=0; i<size; i++) array.add(null);
        return array; 
    }
    public static int[] newIntArray(int size) { return new int[size]; }
    public static float[] newDoubleArray(int size) { return new float[size]; } // doubles are stored as floats
    public static float[] newFloatArray(int size) { return new float[size]; }
    
    /**
     * Empties the given list in place and returns that same list, so the result can be assigned
     * back or chained.
     */
    public static List clearArray(List inputArray)   {
        inputArray.clear();
        return inputArray;
    }
    
    public static List<String> newStringArray(String... source) {
        List<String> list = new ArrayList<String>();
        for(String s : source) list.add(s);
        return list;
    }
    
    public static void deleteArray(List array) {
        array.clear();
    }
    
    public static void deleteIntArray(int[] array) {
        // No-op
    }
    
    public static void deleteDoubleArray(float[] array) {
        // No-op
    }
    
    public static int indexOf(List inputArray, Object inputObject)  {
        return inputArray.indexOf(inputObject);
    }
    
    public static int getSize(List inputArray) { return inputArray.size(); }
    public static int getSize(String[] inputArray) { return inputArray.length; }
    
    public static void addObject(List inputArray, Object inputObject) {
        inputArray.add(inputObject);
    }
    
    /**
     * Removes only the first element equal to inputObject by equals; when none matches it returns
     * false and leaves the list unchanged.
     */
    public static boolean removeObject(List inputArray, Object inputObject) {
        int idx = indexOf(inputArray, inputObject);
        if(idx != -1) {
            inputArray.remove(idx);
            return true;
        }
        return false;
    }
    
    public static void setObject(List inputArray, int index, Object inputObject) {
        inputArray.set(index, inputObject);
    }
    
    public static Object getObject(List inputArray, int index) {
        return inputArray.get(index);
    }
    
    /**
     * The slot must hold an Integer; another type fails the cast, and a null slot, such as one
     * left by newArrayOfSize, fails when unboxed.
     */
    public static int objectToInt(List inputArray, int index) {
        return (Integer) inputArray.get(index);
    }
    
    public static boolean arrayObjectIsNull(List inputArray, int index) {
        return inputArray.get(index) == null;
    }
    
    public static boolean objectIsNull(Object inputObject) {
        return inputObject == null;
    }

}
