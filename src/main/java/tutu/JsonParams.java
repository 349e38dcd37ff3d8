/*
 * Holds key-value parameters in two insertion-ordered maps, one for strings and one for objects,
 * and reads the public fields of subclasses by reflection. The single-argument get searches exact
 * keys, then case-insensitive keys, then fields, and the typed get converts that string according
 * to the default's type. JSON input and output are delegated to JsonHelper. copyFrom and toString
 * combine both maps with the non-static, non-final, non-private fields.
 */
package tutu;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.lanvelor.fnsdk.core.SdkLog;

public class JsonParams
{
	/*
	 *  用于key-value相关保存
	 * */
	private final Map<String, String> mMapStr = new LinkedHashMap<String, String>();
	/**
	 * Holds values put by putObj; get reads them through toString.
	 */
	private final Map<String, Object> mMapObj = new LinkedHashMap<String, Object>();

	/**
	 * 当前类声明的所有字段
	 */
	private final Field[] FIELDS;

	/**
	 * Only fields declared by the given class, not inherited ones.
	 */
	private static  Field[] getFields(Class clazz) {
		return clazz != null ? clazz.getDeclaredFields() : new Field[0];
	}

	public JsonParams(){
        // Uses the runtime class, so a subclass captures its own fields, not those of its parents.
        FIELDS =getFields(this.getClass());
	}

	/**
	 * 创建实例并用json填充
	 */
	public static <T extends JsonParams> T parse(Class<T> clazzEntity, String jsonStr){
		// Creates the instance through the no-argument constructor, then fills it from the JSON
		// text.
		T entity = null;
		if(clazzEntity != null){
			try {
				entity = clazzEntity.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			entity.fromJson(jsonStr);
		}
		return entity;
	}

	/**
	 * 返回声明的字段，不会为null
	 */
	protected Field[] FIELDS() {
		// Never returns null, so callers can loop over the result directly.
		return FIELDS == null ? new Field[0] : FIELDS;
	}
	
	
	/**
	 * 清空保存的Key-Value
	 */
	public void clear(){
		mMapStr.clear();
		mMapObj.clear();
	}
	
	public void copyFrom(JsonParams params){
		if(params == null){
			return ;
		}

			// Merges rather than replaces: keys present in params overwrite, and other existing
			// keys are kept.
			mMapStr.putAll(params.mMapStr);
			mMapObj.putAll(params.mMapObj);
			if (FIELDS != null) {
				for (Field field : FIELDS) {
					int modifiers = field.getModifiers();
					// Same field filter as get and toString; a field that cannot be read from
					// params or written here is skipped alone.
					if( Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPrivate(modifiers)){
						continue;
					}
					try {
						Object value = field.get(params);
						field.set(JsonParams.this, value);
					} catch (Exception e) {
						continue;
					}
				}
			}

	}
	
	/**
	 * 若json为null或为空，不做处理
	 * 
	 * @param jsonStr
	 */
	public void fromJson(String jsonStr) {
		// Blank text leaves the object unchanged; malformed JSON is printed and also changes
		// nothing, since parsing fails before any filling.
		if (jsonStr == null || jsonStr.trim().length() <= 0) {
			return ;
		}
		try {
			fromJson(new JSONObject(jsonStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 填充字段
	 * @param json
	 */
	public void fromJson(JSONObject json) {
		JsonHelper.fillFromJson(this, json);
	}


	/**
	 * @param defVal 这个不能为null
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defVal) {

		// A null default is only logged; no type check below matches null, so the method then
		// returns null whatever is stored.
		if (defVal == null) {
			SdkLog.logError("FNParam 的 get 默认值不能为null，因为null无法识别类型，导致返回值也返回null -> FNParam.get(" + key
					+ ", " + defVal + ")");
		}
		String valStr = get(key);

		// Missing or blank values return the default.
		if (valStr == null || valStr.trim().length() <= 0) {
			return defVal;
		}
		try {

			// The default's runtime type picks the conversion: default 0 with stored "42" gives
			// 42, while "abc" throws, is caught and gives 0.
			if (defVal instanceof Integer) {
				return (T) Integer.valueOf(valStr);
			} else if (defVal instanceof Boolean) {
				// Only "true" or "1", in any case, give true; every other value gives false.
				return (T) Boolean.valueOf("true".equalsIgnoreCase(valStr)
						|| "1".equalsIgnoreCase(valStr));
			} else if (defVal instanceof Long) {
				return (T) Long.valueOf(valStr);
			} else if (defVal instanceof Float) {
				return (T) Float.valueOf(valStr);
			} else if (defVal instanceof Double) {
				return (T) Double.valueOf(valStr);
			} else if (defVal instanceof Short) {
				return (T) Short.valueOf(valStr);
			} else if (defVal instanceof Byte) {
				return (T) Byte.valueOf(valStr);
			} else if (defVal instanceof String) {
				return (T) valStr;
			}
		} catch (Exception e) {
		}
		// Also reached for unsupported default types such as Character.
		return defVal;
	}

	public Object getObj(String eachKey) {
		if (eachKey == null) {
			return null;
		}
		// An exact match comes first; otherwise the first case-insensitive key with a non-null
		// value wins.
		Object temp = mMapObj.get(eachKey);
		if (temp == null) {
			Set<Map.Entry<String, Object>> jsonSet = mMapObj.entrySet();
			if(jsonSet != null){
				for(Map.Entry<String, Object> eachJson : jsonSet){
					if (eachKey.equalsIgnoreCase(eachJson.getKey()) && eachJson.getValue() != null) {
						temp = eachJson.getValue();
						break;
					}
				}
			}
		}

		return temp;
	}

	public String get(String eachKey) {

		if (eachKey == null) {
			return null;
		}

		// Exact string keys come first, then exact object keys converted with toString.
		String valStr = mMapStr.get(eachKey);
		if (valStr == null) {
			Object temp = mMapObj.get(eachKey);
			if (temp != null) {
				valStr = temp.toString();
			}
		}

		if (valStr == null) {
			Set<Map.Entry<String, String>> jsonSet = mMapStr.entrySet();
			if (jsonSet != null) {
				for (Map.Entry<String, String> eachJson : jsonSet) {
					// For key "UserId" with stored "userid" mapped to "7", this step returns "7".
					if (eachKey.equalsIgnoreCase(eachJson.getKey())) {
						valStr = eachJson.getValue();
						break;
					}
				}
			}
		}

		// Entries with null values are passed over here.
		if (valStr == null) {
			Set<Map.Entry<String, Object>> objSet = mMapObj.entrySet();
			if (objSet != null) {
				for (Map.Entry<String, Object> eachObj : objSet) {
					if (eachKey.equalsIgnoreCase(eachObj.getKey()) && eachObj.getValue() != null) {
						valStr = eachObj.getValue().toString();
						break;
					}
				}
			}
		}

		// 不包含该key，且获取 不到其value, 那么可能在field里出现
		if (valStr == null && !mMapStr.containsKey(eachKey) && !mMapObj.containsKey(eachKey)) {
			// Fields are tried only when neither map holds the exact key.
			Field field = null;
			try {

				try {
					// getField sees public fields, including inherited ones; a miss falls through
					// to the case-insensitive scan.
					field = getClass().getField(eachKey);
				} catch (Exception e) {/* ignore */}

				if (field != null) {

					int modifiers = field.getModifiers();
					// An exact match that is static or final ends the search with null.
					if( Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPrivate(modifiers)){
						return null;
					}

					Object value = field.get(this);
					if (value != null) {
						valStr = "" + value;
					}

				} else {
					// Scans all public fields, taking the first whose name matches regardless of
					// case.
					final Field[] fields = getClass().getFields();
					if (fields == null || fields.length <= 0) {
						return null;
					}
					for (Field fl : fields) {
						int modifiers = fl.getModifiers();
						if( Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPrivate(modifiers)){
							continue;
						}
						// Any reflection failure is swallowed and the result stays null.
						if (eachKey.equalsIgnoreCase(fl.getName())) {
							Object value = fl.get(this);
							if (value != null) {
								valStr = "" + value;
							}
							break;
						}

					}
				}

			} catch (Throwable throwable) {

			}
		}

		return valStr;
	}
	
	/**
	 * Returns a copy of the string-map keys in insertion order; objKeys does the same for the
	 * object map, so editing either list leaves the maps untouched.
	 */
	public List<String> keys(){
		List<String> mKeyList = new ArrayList<String>();
		List<String> listKeysFromMap = new ArrayList<String>();
		listKeysFromMap.addAll(mMapStr.keySet());

		mKeyList.addAll(listKeysFromMap);
		return mKeyList;
	}

	/**
	 * Returns the live map, so changes to it change this object.
	 */
	public Map<String, String> map() {
		return mMapStr;
	}

	public Map<String, Object> mapObj() {
		return mMapObj;
	}

	public List<String> objKeys() {
		List<String> mKeyList = new ArrayList<String>();

		List<String> listKeysFromMap = new ArrayList<String>();
		listKeysFromMap.addAll(mMapObj.keySet());

		mKeyList.addAll(listKeysFromMap);
		return mKeyList;
	}

	/**
	 * Null keys are ignored; null values are stored.
	 */
	public void put(String key, String val) {
		if (key == null) {
			return ;
		}
		mMapStr.put(key, val);
	}
	
	public void putObj(String key, Object val) {
		if (key == null) {
			return ;
		}
		mMapObj.put(key, val);
	}

	// //////////////// 转化为 json -- Begin ////////////////////////
	public String toJson() {
		return toJsonObject().toString();
	}

	public JSONObject toJsonObject() {
		// The second argument is passed unchanged to JsonHelper.
		return JsonHelper.toJsonObject2(this, true);
	}

	// ////////////////// toJson -- End ////////////////////////

	@Override
	public String toString() {
		// Output looks like "[a=1, k=v]", with fields first, then string entries, then object
		// entries; nothing at all gives "[]".
		StringBuilder sb = new StringBuilder(1024);
		sb.append("[");

		// Falls back to public fields, inherited ones included, when the class declares none.
		Field[] fields = FIELDS;
		if( fields == null || fields.length == 0 ){
			// 没有声明字段时取公有字段
			fields = getClass().getFields();
		}

		if (fields != null) {
			for (Field field : fields) {
				int modifiers = field.getModifiers();
				if( Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPrivate(modifiers)){
					continue;
				}
				try {
					Object onF = field.get(this);
					String fv = "" + onF;
					sb.append(field.getName());
					sb.append("=");
					sb.append(fv);
					sb.append(", ");
				} catch (Throwable e) {
					e.printStackTrace();
					continue;
				}
			}
		}

		Set<Map.Entry<String, String>> jsonSet = map().entrySet();
		if (jsonSet != null) {
			for (Map.Entry<String, String> eachJson : jsonSet) {
				sb.append(eachJson.getKey());
				sb.append("=");
				sb.append(eachJson.getValue());
				sb.append(", ");
			}
		}

		Set<Map.Entry<String, Object>> objSet = mapObj().entrySet();
		if (objSet != null) {
			for (Map.Entry<String, Object> eachJson : objSet) {
				sb.append(eachJson.getKey());
				sb.append("=");
				sb.append(eachJson.getValue());
				sb.append(", ");
			}
		}

		// Removes the ", " left after the last entry.
		if(sb.length() > 2 && sb.charAt(sb.length()-2) == ','){
			sb.delete(sb.length()-2, sb.length());
		}
		sb.append("]");
		return sb.toString();
	}

}
