/*
 * Float versions of java.lang.Math calls and one shared Random, so game code can work in float
 * without casts. Every method is static, and only random touches shared state.
 */
package dk.dorvito.puxlia.system;

import java.util.Random;

public class GameMath {

    public static final float PI = (float) Math.PI;

    /**
     * One generator for the whole process, seeded by the default Random constructor, so sequences
     * differ between runs.
     */
    private static final Random generator = new Random();

    /**
     * In [0, 1): 1 is never returned.
     */
    public static float random()                    {   return generator.nextFloat();   }

    /**
     * Toward minus infinity, so -0.5 gives -1.
     */
    public static int floor(float x)                {   return (int) Math.floor(x);     }
    /**
     * Math.round on a float rounds halves toward plus infinity: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int round(float x)                {   return Math.round(x);           }

    /**
     * Keeps the dividend's sign, as Java's % does: fmod(-1, 5) gives -1.
     */
    public static float fmod(float x, float y)      {   return x % y;                   }

    public static float sin(float x)                {   return (float) Math.sin(x);     }
    public static float cos(float x)                {   return (float) Math.cos(x);     }
    public static float min(float a, float b)       {   return Math.min(a, b);          }
    public static float max(float a, float b)       {   return Math.max(a, b);          }
    public static float abs(float x)                {   return Math.abs(x);             }
    public static float sqrt(float x)               {   return (float) Math.sqrt(x);    }
    public static float pow(float x, float y)       {   return (float) Math.pow(x, y);  }
}
