/*
 * Turns a JSON array string into a Java list. parseList walks the array and hands the toString()
 * of each element to an ElementConverter; parseIntList supplies a converter that parses an int,
 * and parseStringList one that keeps the text.
 */
package com.valrovan.sdk.zhitou;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonListParser {

    interface ElementConverter<T> {
        T convert(String element);
    }

    public static List<Integer> parseIntList(String json) throws JSONException {
        return parseList(json, new ElementConverter<Integer>() {
            @Override
            public Integer convert(String element) {
                return Integer.parseInt(element);
            }
        });
    }

    public static List<String> parseStringList(String json) throws JSONException {
        return parseList(json, new ElementConverter<String>() {
            @Override
            public String convert(String element) {
                return element;
            }
        });
    }

    public static <T> List<T> parseList(String json, ElementConverter<T> converter)
            throws JSONException {
        JSONArray array = new JSONArray(json);
        List<T> list = new ArrayList<>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            // Each element goes through toString first, so [1,"2"] gives 1 and 2 from
            // parseIntList. A non-integer element such as 1.5 makes Integer.parseInt throw
            // NumberFormatException, which is not a JSONException.
            list.add(converter.convert(array.get(i).toString()));
        }
        return list;
    }
}
