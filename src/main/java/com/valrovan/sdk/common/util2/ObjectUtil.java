/*
 * Static null-tolerant helpers for comparing, testing equality and converting objects to strings,
 * plus element-by-element conversion between boxed and primitive int and long arrays.
 */
package com.valrovan.sdk.common.util2;

public class ObjectUtil
{
    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private ObjectUtil()
    {
        throw new AssertionError();
    }

    /**
     * Null sorts before any value: compare(null, "a") is -1, compare("a", null) is 1 and two nulls
     * give 0. Otherwise first is cast to Comparable, so a first argument that is not comparable
     * throws ClassCastException.
     */
    public static <V> int compare(V first, V second)
    {
        if (first == null)
        {
            return second == null ? 0 : -1;
        }
        if (second == null)
        {
            return 1;
        }

        return ((Comparable)first).compareTo(second);
    }

    public static boolean isEqual(Object first, Object second)
    {
        return (first == second) || ((null == first) ? (null == second) : first.equals(second));
    }

    public static String asString(Object value)
    {
        if (null == value)
        {
            return "";
        }
        return (value instanceof String) ? (String)value : value.toString();
    }

    public static int[] toIntArray(Integer[] src)
    {
        // A null element in src fails on unboxing with NullPointerException; an empty array gives
        // an empty result.
        int[] dest = new int[src.length];
        for (int i = 0; i < src.length; ++i)
        {
            dest[i] = src[i];
        }
        return dest;
    }

    public static Integer[] toIntegerArray(int[] src)
    {
        Integer[] dest = new Integer[src.length];
        for (int i = 0; i < src.length; ++i)
        {
            dest[i] = src[i];
        }
        return dest;
    }

    public static long[] toLongArray(Long[] src)
    {
        long[] dest = new long[src.length];
        for (int i = 0; i < src.length; ++i)
        {
            dest[i] = src[i];
        }
        return dest;
    }

    public static Long[] toLongObjectArray(long[] src)
    {
        Long[] dest = new Long[src.length];
        for (int i = 0; i < src.length; ++i)
        {
            dest[i] = src[i];
        }
        return dest;
    }
}
