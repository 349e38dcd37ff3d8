/*
 * Converts between org.json objects and plain Java objects by reflection. toJsonObject2 walks an
 * object's non-static, non-final, non-private fields and turns each value through convertValue:
 * scalars pass as they are, JsonParams recurse, and lists go through toJsonArray. It then adds the
 * entries held in a JsonParams's map() and mapObj(). fillFromJson goes the other way: for each
 * JSON key it finds a field whose name matches ignoring case and hands the value, as text, to
 * setFieldValue, which parses it by the field's type, recursing for nested objects and using
 * parseJsonList for generic lists. Most failures are printed and swallowed, leaving nulls or
 * defaults instead of exceptions.
 */
package tutu;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonHelper {


    /**
     * Chooses a conversion by the declared class. Strings and the listed primitive and boxed types
     * pass through unchanged, JsonParams become a JSONObject, lists become a JSONArray, and a
     * declared Object is re-dispatched on the value's runtime class. A null value or any other
     * declared type yields null, which callers treat as absent. For example, a field declared
     * Object holding Integer 5 recurses with Integer.class and returns 5.
     */
    private static Object convertValue(Object value, Class clazz, boolean putNull) {
        Object object = null;
        Class type = clazz;
        if (value != null) {
            if (type == String.class || type == int.class || type == Integer.class || type == boolean.class
                    || type == Boolean.class || type == float.class || type == Float.class || type == double.class
                    || type == Double.class || type == long.class || type == Long.class
                    || type == byte.class || type == Byte.class || type == short.class || type == Short.class || type == char.class) {
                object = value;
            } else if (JsonParams.class.isAssignableFrom(type)) {
                object = toJsonObject2(value, putNull);
            } else if (List.class.isAssignableFrom(type)) {
                object = toJsonArray((List) value);
            } else if (type == Object.class) {
                type = value.getClass();
                // Stops the recursion when the runtime class is Object itself; re-dispatching with
                // Object.class again would recurse without end.
                if (type != Object.class) {
                    object = convertValue(value, type, putNull);
                }
            }
        }
        return object;
    }

    /**
     * Reads the field reflectively and converts it by the field's declared type, not the runtime
     * type. If the read throws, the trace is printed and null is converted, so the field counts as
     * absent.
     */
    private static Object convertFieldValue(Object object, Field field, boolean putNull) {
        Object value = null;
        try {
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertValue(value, field.getType(), putNull);
    }

    /**
     * 将字串转换为具体的类型对象
     * type 为某种数据类型对象, 该方法自动识别对象类型
     */
    protected static <T> T parseValue(String s, T type) {
        // The type argument is a default whose runtime class picks the parser; because it arrives
        // boxed, only the boxed-class tests can match. The default is returned when s is null,
        // when parsing throws, or when the class is none of those listed: parseValue("12", 0)
        // gives 12, and parseValue("abc", 0) gives 0.
        T value = type;
        try {
            Class clazz = type.getClass();
            if (s != null) {
                if (clazz == int.class || clazz == Integer.class) {
                    value = (T) Integer.valueOf(s);
                } else if (clazz == boolean.class || clazz == Boolean.class) {
                    // Any text other than "true" in any case or "1" becomes false, so "yes" or "2"
                    // give false rather than the default.
                    value = (T) Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equalsIgnoreCase(s));
                } else if (clazz == float.class || clazz == Float.class) {
                    value = (T) Float.valueOf(s);
                } else if (clazz == long.class || clazz == Long.class) {
                    value = (T) Long.valueOf(s);
                } else if (clazz == double.class || clazz == Double.class) {
                    value = (T) Double.valueOf(s);
                } else if (clazz == short.class || clazz == Short.class) {
                    value = (T) Short.valueOf(s);
                } else if (clazz == byte.class || clazz == Byte.class) {
                    value = (T) Byte.valueOf(s);
                }
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * list 转换成 json 数组对象
     */
    @SuppressWarnings("unchecked")
    private static Object toJsonArray(List list) {
        // A null list gives null rather than an empty array, and an empty list gives an empty
        // JSONArray. Null elements are skipped, so the array can be shorter than the list and
        // later indexes shift.
        JSONArray array = null;
        if (list != null) {
            array = new JSONArray();
            if (list.size() > 0) {
                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    Object value = itr.next();
                    if (value != null) {
                        Object toPutValue = null;
                        Class vclass = value.getClass();
                        if (vclass == String.class || vclass == int.class || vclass == Integer.class
                                || vclass == boolean.class || vclass == Boolean.class || vclass == float.class
                                || vclass == Float.class || vclass == double.class || vclass == Double.class
                                || vclass == long.class || vclass == Long.class
                                || vclass == byte.class || vclass == Byte.class || vclass == short.class || vclass == Short.class || vclass == char.class) {
                            toPutValue = value;
                        } else if (JsonParams.class.isAssignableFrom(vclass)) {
                            // Nested JsonParams elements are serialized by their own
                            // toJsonObject(), not by toJsonObject2.
                            toPutValue = ((JsonParams) value).toJsonObject();
                        } else if (List.class.isAssignableFrom(vclass)) {
                            toPutValue = toJsonArray((List) value);
                        }
                        // Elements of any other type leave toPutValue null, and that null is still
                        // put.
                        array.put(toPutValue);
                    }
                }
            }
        }
        return array;
    }

    /**
     * 提取出泛型类型的附加参数
     * 例如把 List<String> -> String
     */
    private static String extractGenericArgument(String actualType) {
        String rest = null;
        if (actualType != null) {
            try {
                // Works on the text form of a type. After removing "class " prefixes, it returns
                // what lies between the first '<' and the last character, taking that last
                // character to be the closing '>'. For
                // "java.util.List<java.util.List<java.lang.Integer>>" it returns
                // "java.util.List<java.lang.Integer>".
                actualType = actualType.replace("class ", "");
                int p1 = actualType.indexOf("<");
                // 没有 '<' 时此处抛出异常, 返回 null
                actualType.substring(0, p1);
                rest = actualType.substring(p1 + 1, actualType.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest;
    }

    /**
     * 获取Field对应的泛型 附加参数
     * 例如把 List<String> -> String
     */
    private static String getFieldGenericArgument(Field field) {
        String cls = null;
        try {
            // Returns the text of the field's first type argument, for example "class
            // java.lang.String" for List<String> or "java.util.List<java.lang.Integer>" for
            // List<List<Integer>>. A field with no type arguments fails the cast and gives null.
            ParameterizedType parType = (ParameterizedType) field.getGenericType();
            Type actualType = parType.getActualTypeArguments()[0];
            cls = actualType.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * 提供泛型的类型 解析List
     */
    @SuppressWarnings("unchecked")
    private static List parseJsonList(Class listValType, String listActualType, String rawCls) {
        // listActualType carries the JSON text of the array, and rawCls the text of the list's
        // type argument, which only nested lists use. The result is null when that text fails to
        // parse or an element read throws outside the per-element guard. It is empty when
        // listValType is null, since no element is added then.
        List list = null;
        try {
            list = new ArrayList();
            JSONArray array = new JSONArray(listActualType);
            Class valCls = null;
            for (int i = 0; i < array.length(); i++) {
                Object val = null;
                if (listValType != null) {
                    if (listValType == String.class) {
                        val = array.getString(i);
                    } else if (listValType == int.class || listValType == Integer.class) {
                        // Numbers are read back as text and parsed, so an entry that does not
                        // parse becomes 0 (or false) instead of failing the list.
                        val = parseValue(array.getString(i), 0);
                    } else if (listValType == boolean.class || listValType == Boolean.class) {
                        val = parseValue(array.getString(i), false);
                    } else if (listValType == float.class || listValType == Float.class) {
                        val = parseValue(array.getString(i), 0f);
                    } else if (listValType == double.class || listValType == Double.class) {
                        val = parseValue(array.getString(i), 0d);
                    } else if (listValType == long.class || listValType == Long.class) {
                        val = parseValue(array.getString(i), 0l);
                    } else if (JsonParams.class.isAssignableFrom(listValType)) {
                        val = listValType.newInstance();
                        fillFromJson(val, array.getJSONObject(i));
                    } else if (List.class.isAssignableFrom(listValType)) {
                        // Nested list trace: for a field List<List<Integer>>, listValType is List
                        // and rawCls is "java.util.List<java.lang.Integer>". loadClass gives List,
                        // and the recursion gets Integer as its element class and
                        // "java.lang.Integer" as its own rawCls.
                        valCls = loadClass(rawCls);
                        if (valCls != null && List.class.isAssignableFrom(valCls)) {
                            List subVals = new ArrayList();
                            JSONArray subJsonArr = array.getJSONArray(i);
                            subVals = parseJsonList(loadClass(extractGenericArgument(rawCls)), subJsonArr.toString(),
                                    extractGenericArgument(rawCls));
                            val = subVals;
                        }
                    } else {
                        // Any other element class is built through its no-arg constructor and
                        // filled from the element's JSON object. If that throws, the entry is
                        // still added as null, so indexes stay aligned with the array.
                        try {
                            val = listValType.newInstance();
                            fillFromJson(val, array.getJSONObject(i));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    list.add(val);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 组装Object 成 json
     */
    protected static JSONObject toJsonObject2(Object obj, boolean putNull) {
        // obj must be non-null, since a null falls through to obj.getClass(). Fields come from
        // FIELDS() when it is non-empty, otherwise from getDeclaredFields(), and from getFields()
        // if that is also empty.
        JSONObject jsonObj = new JSONObject();
        JsonParams jo = obj instanceof JsonParams ? (JsonParams) obj : null;
        Field[] fields = null;
        if (jo != null && jo.FIELDS().length > 0) {
            fields = jo.FIELDS();
        } else {
            fields = obj.getClass().getDeclaredFields();
        }

        if (fields == null || fields.length == 0) {
            fields = obj.getClass().getFields();
        }

        if (fields != null) {
            for (Field f : fields) {
                int mode = f.getModifiers();
                // Static, final and private fields are skipped. Each remaining field is written
                // under its exact Java name, and a null converted value is written only when
                // putNull is set.
                if (!Modifier.isStatic(mode) && !Modifier.isFinal(mode) && !Modifier.isPrivate(mode)) {
                    String propName = f.getName();
                    Object propValue = convertFieldValue(obj, f, putNull);
                    if (propValue != null || putNull) {
                        try {
                            jsonObj.put(propName, propValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // The string map is applied after the fields and the object map after that, so on a shared
        // key the later value replaces the earlier one. A field name = "a" and a map() entry name
        // -> "b" give "b".
        if (jo != null) {
            Set<Map.Entry<String, String>> vals = jo.map().entrySet();
            if (vals != null) {
                for (Map.Entry<String, String> e : vals) {
                    try {
                        jsonObj.put(e.getKey(), e.getValue());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            Set<Map.Entry<String, Object>> objVals = jo.mapObj().entrySet();
            if (objVals != null) {
                for (Map.Entry<String, Object> e : objVals) {
                    try {
                        Object v = e.getValue();
                        // Null object-map values are skipped regardless of putNull; non-null ones
                        // are converted by their runtime class.
                        if (v != null) {
                            Object oValue = convertValue(v, v.getClass(), putNull);
                            jsonObj.put(e.getKey(), oValue);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return jsonObj;

    }

    /**
     * 为对象的某个属性赋值
     */
    private static void setFieldValue(Object obj, Field f, String strValue) {
        // strValue is the raw text from the JSON, and the field type decides how it becomes a
        // value. For primitive types a null or unparsable text becomes the default 0 or false, and
        // String fields take the text as is. A JsonParams field is rebuilt from the text as a JSON
        // object and becomes null if that fails.
        Object defaultVal = strValue;
        if (f != null) {
            Class valCls = f.getType();

            // 如果Field类型是 Object 则自动获取其继承对象的泛型参数
            if (valCls == Object.class) {
                try {
                    // A field declared Object takes the first type argument of the owner's generic
                    // superclass, for example Integer for a class extending Base<Integer>. If the
                    // superclass is not parameterized or its argument is not a Class, the cast
                    // throws, the field type stays Object and it receives the raw string.
                    Class superCls = obj.getClass();
                    ParameterizedType pt = (ParameterizedType) superCls.getGenericSuperclass();
                    Class<?> realCls = (Class<?>) pt.getActualTypeArguments()[0];
                    if (realCls != null) {
                        valCls = realCls;
                    }
                } catch (Throwable e) {

                }
            }

            if (valCls == int.class || valCls == Integer.class) {
                defaultVal = parseValue(strValue, 0);
            } else if (valCls == boolean.class || valCls == Boolean.class) {
                defaultVal = parseValue(strValue, false);
            } else if (valCls == float.class || valCls == Float.class) {
                defaultVal = parseValue(strValue, 0f);
            } else if (valCls == double.class || valCls == Double.class) {
                defaultVal = parseValue(strValue, 0d);
            } else if (valCls == long.class || valCls == Long.class) {
                defaultVal = parseValue(strValue, 0l);
            } else if (valCls == String.class) {

            } else if (JsonParams.class.isAssignableFrom(valCls)) {
                if (strValue != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(strValue);
                        Object newobj = valCls.newInstance();
                        fillFromJson(newobj, jsonObj);
                        defaultVal = newobj;
                    } catch (Exception e) {
                        defaultVal = null;
                        e.printStackTrace();
                    }
                }
            } else if (List.class.isAssignableFrom(valCls)) {
                // If getGenericClass cannot resolve an element type it returns null, and
                // parseJsonList then yields an empty list for valid array text. A raw List field
                // therefore ends up empty.
                if (strValue != null) {
                    Class listValCls = getGenericClass(f);
                    defaultVal = parseJsonList(listValCls, strValue, getFieldGenericArgument(f));
                }
            }

            // Types matched by no branch keep the string, which set rejects for incompatible
            // fields. That failure, like any other here, is ignored and leaves the field
            // unchanged.
            try {
                f.set(obj, defaultVal);
            } catch (Exception re) {

            }
        }

    }

    /**
     * 将json 转换 Object
     * 填充Object
     */
    protected static void fillFromJson(Object obj, JSONObject c2s) {
        // A null obj or null JSON does nothing. Each key is processed in its own try, so a key
        // that throws is printed and the rest still load. Nested objects and arrays reach
        // setFieldValue as their JSON text, which it parses again by the field type.
        if (obj != null && c2s != null) {
            JsonParams jo = obj instanceof JsonParams ? (JsonParams) obj : null;
            Iterator<String> itr = c2s.keys();
            while (itr.hasNext()) {
                try {
                    String key = itr.next();
                    boolean find = false;
                    Object val = null;
                    String strVal = c2s.getString(key);
                    // 上面方法会把原生主动为null的字段填充为 null （字串）， 故改用 字串"null"比较
                    if ("null".equalsIgnoreCase(strVal)) {
                        // Comparing the raw value tells a JSON null, which is not a String, apart
                        // from a genuine string "null", which is kept as text.
                        val = c2s.get(key);
                        if (val == null || val.getClass() != String.class) {
                            strVal = null;
                        }
                    }


                    // When obj is a JsonParams only FIELDS() is used, falling back to public
                    // fields when it is empty. Unlike toJsonObject2, the declared fields are
                    // consulted only for objects that are not JsonParams.
                    Field[] fields = jo != null ? jo.FIELDS() : obj.getClass().getDeclaredFields();
                    if (fields != null) {
                        if (fields.length == 0) {
                            fields = obj.getClass().getFields();
                        }

                        for (Field f : fields) {
                            int mode = f.getModifiers();
                            if (!Modifier.isStatic(mode) && !Modifier.isFinal(mode) && !Modifier.isPrivate(mode)) {
                                // Names match ignoring case and the first matching field wins, so
                                // keys "Title" and "title" both set a field named title, and
                                // whichever key is processed last stays.
                                if (f.getName().equalsIgnoreCase(key)) {
                                    find = true;

                                    setFieldValue(obj, f, strVal);
                                    break;
                                }
                            }
                        }
                    }
                    // 如果Object里面没有匹配到该字段对应的属性， 则尝试存放到map中
                    if (!find && jo != null) {
                        // Keys with no matching field are kept only on JsonParams; for other
                        // objects they are dropped.
                        Object listValue = null;
                        // Unmatched values that look like a non-empty array become a list for
                        // putObj: JSON object items are wrapped as BridgeParams, and other items
                        // are kept as read. Because of the length check, "[]" stays a plain
                        // string.
                        if (strVal != null && strVal.length() > 2 && strVal.charAt(0) == '['
                                && strVal.charAt(strVal.length() - 1) == ']') {
                            try {
                                JSONArray arr = new JSONArray(strVal);
                                listValue = new ArrayList();
                                try {
                                    // A failure while converting items keeps the items converted
                                    // so far; only a failure to parse the array falls back to
                                    // storing the text.
                                    for (int i = 0; i < arr.length(); i++) {
                                        Object item = arr.get(i);
                                        if (item.getClass() == JSONObject.class) {
                                            BridgeParams subObj = new BridgeParams();
                                            subObj.fromJson((JSONObject) item);
                                            ((List) listValue).add(subObj);
                                        } else {
                                            ((List) listValue).add(item);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                                listValue = null;
                            }
                        }

                        if (listValue == null) {
                            jo.put(key, strVal);
                        } else {
                            jo.putObj(key, listValue);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 尝试加载类, 失败时返回 null
     */
    private static Class loadClass(String name) {
        if (name != null) {
            try {
                name = name.replace("class ", "");
                // Strips "class " and cuts at the first '<', so
                // "java.util.List<java.lang.Integer>" loads java.util.List. An unknown name prints
                // the error and gives null.
                return Class.forName(name.split("<")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取Field类型的泛型类
     */
    private static Class getGenericClass(Field field) {
        Class realCls = null;
        try {
            // Resolves the raw class of the field's first type argument from its text: "class
            // java.lang.String" gives String, and "java.util.List<java.lang.Integer>" gives List.
            // A field without type arguments, or an argument such as a type variable or wildcard
            // whose text is not a class name, ends in a caught exception and null.
            ParameterizedType parType = (ParameterizedType) field.getGenericType();
            Type actualType = parType.getActualTypeArguments()[0];
            String cls = actualType.toString();
            if (cls.contains("<") && cls.contains(">")) {
                cls = cls.replace("class ", "");
                int p1 = cls.indexOf("<");
                String mainClsName = cls.substring(0, p1);
                String rest = cls.substring(p1 + 1, cls.length() - 1);
                realCls = Class.forName(mainClsName);
            } else {
                cls = cls.replace("class ", "");
                realCls = Class.forName(cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realCls;
    }
}
