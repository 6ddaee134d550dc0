/*
 * Wraps one named private SharedPreferences file and stores values in three ways: lists and maps
 * as Gson JSON strings, Serializable objects as Base64 text of Java serialization, and Integer,
 * String, Boolean, Long and Float through the typed preference calls. The public typed getter
 * builds a sample instance with getT, and the private getValue picks the matching typed read from
 * that sample's runtime type. Every write ends with commit, so it is written synchronously on the
 * calling thread and its boolean result is ignored.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SPUtil {

    private static String TAG = "SharedPreferenceUtil";
    private Context mContext = null;
    private String mName = null;
    private SharedPreferences preferences = null;

    public SPUtil(Context context, String name) {
        mContext = context;
        mName = name;
        preferences = getPerferences();
    }

    private SharedPreferences getPerferences() {
        return mContext.getSharedPreferences(mName,
                mContext.MODE_PRIVATE);
    }

    /**
     * Returns an instance used only for its runtime type, never for its value. Integer, Boolean,
     * Long and Float come from their one-argument constructors and String from its no-argument
     * constructor. Any other class leaves t null, as does a reflective failure, which is logged
     * and swallowed; getValue then returns null.
     */
    private static <T> T getT(Class<T> type) {
        T t = null;
        String basicType = type.getName();
        Log.e(TAG, "基本类型名字是[" + basicType + "]");
        try {
            if ("java.lang.Integer".equals(basicType)) {
                Constructor<T> constructor = type.getConstructor(int.class);
                t = constructor.newInstance(1);
            } else if ("java.lang.String".equals(basicType)) {
                t = type.newInstance();
            } else if ("java.lang.Boolean".equals(basicType)) {
                Constructor<T> constructor = type.getConstructor(boolean.class);
                t = constructor.newInstance(false);
            } else if ("java.lang.Long".equals(basicType)) {
                Constructor<T> constructor = type.getConstructor(long.class);
                t = constructor.newInstance(0l);
            } else if ("java.lang.Float".equals(basicType)) {
                Constructor<T> constructor = type.getConstructor(float.class);
                t = constructor.newInstance(0.0f);
            }
        } catch (InstantiationException e) {
            Log.e(TAG, "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Reads the JSON array written by setDataList and converts each element to cls with Gson. A
     * missing key, or the "" left by removeValue, gives a new empty list.
     */
    public <T> List<T> getDataList(String tag, Class<T> cls) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        Log.i(TAG, "strJson-" + strJson);
        if (null == strJson || strJson.equals("")) {
            return datalist;
        }

        Gson gson = new Gson();
        // The stored text must be a JSON array; getAsJsonArray throws IllegalStateException for
        // any other JSON element.
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();

        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            datalist.add(gson.fromJson(element, cls));
        }
        return datalist;
    }

    public String getDataListString(String tag) {
        return preferences.getString(tag, null);
    }

    /**
     * 取出Map<String,T>
     *
     * @param tag    存储标签
     * @param clsV   实体类
     * @param <V>    实体类
     * @return 对应实体类的map
     */
    public <V> Map<String, V> getHashMapData(String tag, Class<V> clsV) {
        Map<String, V> datalist = new HashMap<String, V>();
        // Defaulting to "" lets a missing key and a key blanked by removeValue both return the
        // empty map.
        String strJson = preferences.getString(tag, "");
        if (strJson.equals("")) {
            return datalist;
        }
        Gson gson = new Gson();
        JsonParser parsrer = new JsonParser();
        JsonElement element = parsrer.parse(strJson);
        JsonObject jsonv = element.getAsJsonObject();
        Set<Entry<String, JsonElement>> entryseSet = jsonv.entrySet();
        for (Entry<String, JsonElement> entry : entryseSet) {
            // Each value is cast to JsonObject, so every map value must be stored as a JSON
            // object; a string or number value throws ClassCastException here.
            V v = gson.fromJson((JsonObject) entry.getValue(), clsV);
            datalist.put(entry.getKey(), v);
        }
        return datalist;
    }

    /**
     * Reverses setObject by Base64-decoding the stored string and reading one serialized object,
     * cast unchecked to T, so a wrong T fails only at the caller. A missing key, corrupt data or
     * an unknown class gives null.
     */
    public <T> T getObject(String key) {
        // contains is still true for a key blanked by removeValue; its empty string decodes to no
        // bytes, so opening the stream fails with an IOException and null is returned.
        if (preferences.contains(key)) {
            byte[] base64Bytes = Base64.decode(preferences.getString(key, null),
                    Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                @SuppressWarnings("unchecked")
                T readObject = (T) ois.readObject();
                return readObject;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Example: getValue("n", Integer.class) makes getT build an Integer, whose type selects
     * getInt, which returns 0 when "n" is absent.
     */
    public <T> T getValue(String tag, Class<T> cls) {
        if (mContext == null) {
            throw new RuntimeException("context is null");
        }
        T t = getT(cls);
        return getValue(tag, t, preferences);
    }

    /**
     * 删除key对应的数据
     * @param tag
     */
    public void removeValue(String tag){
        Editor editor = preferences.edit();
        // Non-string values are removed outright; a string, or an absent key, is overwritten with
        // "" so the key stays present and the list and map readers see it as empty.
        Object old = preferences.getAll().get(tag);
        if (old != null && !(old instanceof String)) {
            editor.remove(tag);
        } else {
            editor.putString(tag, "");
        }
        editor.commit();
        Log.i(TAG, "setDataList-null-success-type:" + tag);
    }

    /**
     * Replaces whatever was stored under tag with the whole list as JSON; an empty list is stored
     * as "[]" and a null list writes nothing.
     */
    public <T> void setDataList(String tag, List<T> datalist) {
        if (null == datalist || datalist.size() < 0) {
            return;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        Editor editor = preferences.edit();
        editor.putString(tag, strJson);
        editor.commit();
        Log.i(TAG, "setDataList-success-" + strJson);
    }

    public void setDataListString(String tag, String json) {
        Editor editor = preferences.edit();
        editor.putString(tag, json);
        editor.commit();
        Log.i(TAG, "setDataList-success-" + json);
    }

    /**
     * Gson writes the map as a JSON object with each key in its string form, which getHashMapData
     * reads back with String keys. A null map writes nothing.
     */
    public <K, V> void setHashMapData(String key,
                                      Map<K, V> datalist) {
        if (null == datalist) {
            return;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        Editor editor = preferences.edit();
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * obj must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException, which is caught so nothing is stored.
     */
    public void setObject(String key, Object obj) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objectStr = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            Editor editor = preferences.edit();
            editor.putString(key, objectStr);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setValue(String tag, Object value) {
        if (mContext == null) {
            throw new RuntimeException("context is null");
        }
        setValue(tag, value, preferences);
    }

    /**
     * get data from preference
     *
     * @param tag
     * @param nullValue 仅用于判断类型：Integer、String、Boolean、Long、Float，为null时返回null
     * @return
     */
    private static <T> T getValue(String tag, T nullValue,
                                  SharedPreferences preference) {
        // getT gives null for unsupported classes, so this returns null before reading anything.
        if (nullValue == null) {
            return null;
        }

        if (preference == null) {
            return null;
        }

        // Absent keys give 0, "", false, 0L or 0.0f; a key holding a different type makes the
        // typed SharedPreferences getter throw ClassCastException.
        if (nullValue instanceof Integer) {
            return (T) Integer.valueOf(preference.getInt(tag, 0));
        } else if (nullValue instanceof String) {
            return (T) preference.getString(tag, "");
        } else if (nullValue instanceof Boolean) {
            return (T) Boolean
                    .valueOf(preference.getBoolean(tag, false));
        } else if (nullValue instanceof Long) {
            return (T) Long.valueOf(preference.getLong(tag, 0l));
        } else if (nullValue instanceof Float) {
            return (T) Float.valueOf(preference.getFloat(tag, 0.0f));
        }

        Log.e(TAG, "无法找到" + tag + "对应的值");
        return null;
    }

    /**
     * save Data in preference
     */
    private static void setValue(String tag, Object value,
                                 SharedPreferences preference) {
        // A value of any other type, including null, matches no branch, so commit runs an empty
        // edit and the stored value is unchanged.
        Editor editor = preference.edit();
        if (value instanceof Integer) {
            editor.putInt(tag, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(tag, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(tag, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(tag, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(tag, (Float) value);
        }
        editor.commit();
    }

}
