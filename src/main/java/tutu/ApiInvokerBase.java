/*
 * Abstract base for handlers that take an API name plus a JSON string and return a string result;
 * subclasses supply isSupport and invoke. The base converts JsonParams values and nested lists
 * into org.json values and builds UnityCallback objects that all point at one UnityTarget, which
 * bind configures.
 */
package tutu;

import java.util.List;

import org.json.JSONArray;

public abstract class ApiInvokerBase
{
    /**
     * One unityTarget per instance, shared by every task that newCallback builds.
     */
    private UnityTarget unityTarget;

    public ApiInvokerBase()
    {
        super();
        this.unityTarget = new UnityTarget();
    }

    public abstract boolean isSupport(final String api);

    /**
     * Always returns true; since every callback from newCallback holds the same target, binding
     * later also affects callbacks created earlier.
     */
    public final boolean bind(final String method, final String gameObject)
    {
        this.unityTarget.bind(method, gameObject);
        return true;
    }

    protected Object convert(final Object o)
    {
        Object jsonObject;
        if (o instanceof JsonParams)
        {
            jsonObject = ((JsonParams)o).toJsonObject();
        }
        else
        {
            jsonObject = o;
        }
        return jsonObject;
    }

    /**
     * Null gives null and an empty list gives an empty array; null elements are skipped and nested
     * lists become nested arrays, so [1, null, ["a"]] yields [1,["a"]].
     */
    protected JSONArray toJsonArray(final List list)
    {
        JSONArray jsonArray2;
        if (list == null)
        {
            jsonArray2 = null;
        }
        else if (list.size() == 0)
        {
            jsonArray2 = new JSONArray();
        }
        else
        {
            final JSONArray jsonArray = new JSONArray();
            for (final Object next : list)
            {
                if (next != null)
                {
                    if (next instanceof List)
                    {
                        jsonArray.put(this.toJsonArray((List)next));
                    }
                    else
                    {
                        jsonArray.put(this.convert(next));
                    }
                }
            }
            jsonArray2 = jsonArray;
        }
        return jsonArray2;
    }

    protected String toStringList(final List list)
    {
        String string = null;
        final JSONArray jsonArray = this.toJsonArray(list);
        if (jsonArray != null)
        {
            string = jsonArray.toString();
        }
        return string;
    }

    protected UnityCallback newCallback(final String api, final BridgeParams bridgeParams)
    {
        final UnityCallback unityCallback = new UnityCallback(api, bridgeParams);
        unityCallback.setTarget(this.unityTarget);
        return unityCallback;
    }

    public abstract String invoke(final String api, final String json);

    public boolean invokeBoolean(final String api, final String json)
    {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a null or any other
        // result reads as false.
        return Boolean.parseBoolean(this.invoke(api, json));
    }
}
