/*
 * Helpers that build JSON strings with org.json, turn objects into maps by reflection, and post
 * messages to Unity through UnityPlayer.UnitySendMessage. Most senders add a message type under
 * SS_SH_Common_Msg_Type to a JSON payload and deliver it to OnCommonJsonMessage on the receiver
 * object, which defaults to DEFAULT_RECEIVER.
 */
package cn.sh.softstar;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JUUtils
{
    /**
     * Not final, so it can be reassigned; GameActivity also uses it as its saved-state key.
     */
    public static String DEFAULT_RECEIVER = "cn.sh.softstar.GameActivity";

    public static void commonJsonMessage(String commonType, String message, String receiver) {
        try {
            if (receiver == null || receiver.equals(""))
                receiver = DEFAULT_RECEIVER; // default community receiver
            // The type is added into message, which must be JSON object text or null/empty; type
            // FB_SHARE with {"result":"cancel"} sends an object holding both keys. Text that does
            // not parse makes packIntoJson return null, and that null is what gets sent.
            UnityPlayer.UnitySendMessage(receiver, "OnCommonJsonMessage", packIntoJson("SS_SH_Common_Msg_Type", commonType, message));
        } catch (Exception e) {
            Log.d("[test-dev] " + DEFAULT_RECEIVER, "failed, please check params. e : " + e.toString());
        }
    }

    public static void sendObject(String commonType, Object msgObj, String receiver) {
        try {
            if (receiver == null || receiver.equals(""))
                receiver = DEFAULT_RECEIVER; // default community receiver
            // The payload is built from msgObj's declared fields, as in objectToJsonString.
            UnityPlayer.UnitySendMessage(receiver, "OnCommonJsonMessage", packIntoJson("SS_SH_Common_Msg_Type", commonType, new JSONObject(objectToMap(msgObj)).toString()));
        } catch (Exception e) {
            Log.d("[test-dev] " + DEFAULT_RECEIVER, "failed, please check params. e : " + e.toString());
        }
    }

    public static String packLogMessage(String message) {
        return packIntoJson("SS_SH_Common_Msg_Log", message, null);
    }

    public static void commonStringMessage(String message, String receiver) {
        try {
            if (receiver == null || receiver.equals(""))
                receiver = DEFAULT_RECEIVER; // default community receiver
            Log.d("[test-dev] commonStringMessage", message + " " + receiver);
            UnityPlayer.UnitySendMessage(receiver, "OnCommonStringMessage", message);
        } catch (Exception e) {
            Log.d("[test-dev] " + DEFAULT_RECEIVER + ".SoftstarActivity.OnCommonStringMessage", "failed, please check params. e : " + e.toString());
        }
    }

    /**
     * Adds or replaces one key in a JSON object string, starting from {} when json is null or
     * empty; ("a", 1, "{\"b\":2}") gives an object holding both a and b. Returns null when json is
     * not an object or the put fails.
     */
    public static String packIntoJson(String key, Object value, String json) {
        try {
            String jsonStr = json;
            if (jsonStr == null || jsonStr.equals(""))
                jsonStr = "{}";
            JSONObject jsonObj = new JSONObject(jsonStr);
            jsonObj.put(key, value);
            return jsonObj.toString();
        } catch (Exception e) {
            Log.d("[test-dev] " + DEFAULT_RECEIVER + ".packIntoJson", "failed, please check params. e : " + e.toString());
        }
        return null;
    }

    /**
     * Reads every field declared on the runtime class itself, private and static ones included but
     * inherited ones not, and turns Long, Double and Float values into strings, so a long field of
     * 5 becomes "5"; other values go in unchanged.
     */
    public static Map<String, Object> objectToMap(Object object) throws Exception
    {
        if (object == null)
            return null;
        Map<String, Object> map= new HashMap<String, Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields)
        {
            field.setAccessible(true);
            Object fieldValue=field.get(object);
            if(fieldValue instanceof Long || fieldValue instanceof Double || fieldValue instanceof Float)
            {
                fieldValue = fieldValue.toString();
            }
            map.put(field.getName(), fieldValue);
        }
        return map;
    }

    public static String objectToJsonString(Object object) throws Exception
    {
        if (object == null)
            return null;
        return new JSONObject(JUUtils.objectToMap(object)).toString();
    }

    public static String packFuncResult(Object param, boolean isFailed)
    {
        // result is the inverse of isFailed, so ("success", false) gives result true and value
        // "success".
        String result = packIntoJson("result", !isFailed, null); // 是否成功
        result = packIntoJson("value", param, result); // 回调参数
        return result;
    }

    // 发送错误
    public static void sendError(String error, String tag) {
        // A null error sends nothing; a null tag becomes "default".
        if (error == null) {
            return;
        }
        String paramJson = JUUtils.packIntoJson("tag", tag == null ? "default" : tag, null);
        paramJson = JUUtils.packIntoJson("error", error, paramJson);
        commonJsonMessage("JUUtils_Error", paramJson, null);
    }

    // 发送故障
    public static void sendFault(String fault, String tag) {
        if (fault == null) {
            return;
        }
        String paramJson = JUUtils.packIntoJson("tag", tag == null ? "default" : tag, null);
        paramJson = JUUtils.packIntoJson("fault", fault, paramJson);
        commonJsonMessage("JUUtils_Fault", paramJson, null);
    }
}
