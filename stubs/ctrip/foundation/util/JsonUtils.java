// Stand-in for the foundation library's JSON helpers, over fastjson.
package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static <T> T parse(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
