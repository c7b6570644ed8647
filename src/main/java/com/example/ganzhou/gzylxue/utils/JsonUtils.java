/*
 * Static helpers that convert between JSON text, maps and objects. org.json does the formatting
 * and the single-key object, and a new Gson per call does the rest, so no state is kept between
 * calls. Failing conversions do not throw. jsonToBean and strToMap return null, and strToJson
 * returns an object without the key.
 */
package com.example.ganzhou.gzylxue.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转换工具类
 */


public class JsonUtils {

    /**
     * 格式化Json
     */
    public static String jsonFormat(String json) {
        // Null or empty input returns a fixed message instead of JSON.
        if (TextUtils.isEmpty(json)) {
            return "Empty/Null json content";
        }

        try {
            json = json.trim();
            // Only text that starts with "{" or "[" after trimming is reformatted, with an indent
            // of 4 spaces, so "[1,2]" becomes one element per line. Any other text, or text that
            // fails to parse, is returned trimmed.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.toString(4);
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                return jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // 无法解析时原样返回
        }
        return json;
    }

    /**
     * 字符串转Json
     *
     * @param key    键
     * @param client 值
     * @return Json
     */
    public static String strToJson(String key, Object client) {
        JSONObject js = new JSONObject();
        try {
            // Example: key "uid" with value 5 gives {"uid":5}.
            js.put(key, client);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }


    /**
     * 字符串转Json
     *
     * @param maps Json Map
     * @return Json
     */
    public static <T> String strToJsonMap(Map<String, T> maps) {
        Gson gson = new Gson();
        return gson.toJson(maps);
    }


    /**
     * JavaBean 转换成 Json
     *
     * @param classz 实体对象
     * @return Json
     */
    public static String beanToJson(Object classz) {
        Gson gson = new Gson();
        return gson.toJson(classz);
    }

    public static <T> T jsonToBean(String jsonString, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            // Any exception is logged and swallowed, which leaves null as the result.
            t = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            LogsUtils.e("JSON转换成对象失败!!{}{}" + e.toString());
        }
        return t;
    }

    /**
     * 字符串转Json 绑定key
     *
     * @param jsonString 字符串
     * @return Map，解析失败时为null
     */
    public static Map<String, Object> strToMap(String jsonString) {
        Gson gson = new Gson();
        Map<String, Object> res = null;
        try {
            // The anonymous TypeToken keeps the generic map type. Gson reads JSON numbers held as
            // Object as Double, so {"uid":5} yields 5.0.
            res = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return res;

    }

}
