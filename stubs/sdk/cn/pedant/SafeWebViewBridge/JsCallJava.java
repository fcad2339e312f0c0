/*
 * Replacement for the safe-java-js-webview-bridge library (cn.pedant.SafeWebViewBridge), which
 * Maven Central does not serve: the call dispatcher. It gives the script that puts an object named
 * after the bridge into the page, whose functions pass their calls through prompt(); a call is
 * run on the public static method of the hosted class with the same name and argument count (a
 * first WebView parameter gets the calling view) and its result goes back to the page as JSON.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public class JsCallJava {

    private final String injectedName;
    private final Class<?> hostClass;
    private final String preloadScript;

    public JsCallJava(String injectedName, Class<?> hostClass) {
        this.injectedName = injectedName;
        this.hostClass = hostClass;
        Set<String> names = new LinkedHashSet<String>();
        for (Method method : hostClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())) {
                names.add(method.getName());
            }
        }
        JSONArray nameArray = new JSONArray();
        for (String name : names) {
            nameArray.put(name);
        }
        preloadScript = "javascript:(function(b,ms){if(window[b]){return;}var o={};"
                + "ms.forEach(function(m){o[m]=function(){"
                + "var r=prompt(JSON.stringify({bridge:b,method:m,args:Array.prototype.slice.call(arguments)}));"
                + "if(r===null||r===undefined){return undefined;}var j=JSON.parse(r);"
                + "if(j.code!==200){throw new Error(j.result);}return j.result;};});"
                + "window[b]=o;})(" + JSONObject.quote(injectedName) + "," + nameArray + ");";
    }

    public String getPreloadInterfaceJS() {
        return preloadScript;
    }

    /** Whether message is a call through this bridge. */
    public boolean isCall(String message) {
        try {
            return message != null && injectedName.equals(new JSONObject(message).optString("bridge"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** Runs the call in message and answers {"code":200,"result":...} or code 500 with the reason. */
    public String call(WebView webView, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray args = request.optJSONArray("args");
            int argCount = args == null ? 0 : args.length();
            for (Method method : hostClass.getMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                // Unlike the library, whose README requires every hosted public static method to
                // take the WebView as its first parameter, this stub also accepts methods without
                // it; those receive only the page's arguments.
                int offset = types.length > 0 && WebView.class.isAssignableFrom(types[0]) ? 1 : 0;
                if (types.length - offset != argCount) {
                    continue;
                }
                Object[] values = new Object[types.length];
                if (offset == 1) {
                    values[0] = webView;
                }
                for (int i = 0; i < argCount; i++) {
                    values[i + offset] = convert(args.isNull(i) ? null : args.get(i), types[i + offset]);
                }
                Object result = method.invoke(null, values);
                return answer(200, result);
            }
            return answer(500, "no method " + name + " with " + argCount + " arguments");
        } catch (InvocationTargetException e) {
            return answer(500, String.valueOf(e.getCause()));
        } catch (JSONException | IllegalAccessException | IllegalArgumentException e) {
            return answer(500, e.toString());
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        return value;
    }

    private static String answer(int code, Object result) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("result", result == null ? JSONObject.NULL : result);
            return json.toString();
        } catch (JSONException e) {
            return "{\"code\":500,\"result\":null}";
        }
    }
}
