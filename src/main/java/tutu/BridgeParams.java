/*
 * JsonParams with a reserved "_result_" key for a call's main result, readable as a string, an
 * object or a typed value.
 */
package tutu;

import org.json.JSONObject;

public class BridgeParams extends JsonParams
{
    public static final String RESULT_KEY = "_result_";

    public BridgeParams()
    {
        super();
    }

    public BridgeParams(final String s)
    {
        super();
        // Null or empty input leaves the params empty; text that is not a JSON object is kept
        // whole as the result, so "ok" gives getResult() == "ok".
        if (s != null && s.length() > 0)
        {
            try
            {
                this.fromJson(new JSONObject(s));
            }
            catch (Exception ex)
            {
                this.setResult(s);
            }
        }
    }

    public BridgeParams(final BridgeParams bridgeParams)
    {
        super();
        // A null source gives empty params.
        if (bridgeParams != null)
        {
            this.copyFrom(bridgeParams);
        }
    }

    public String getResult()
    {
        return this.get("_result_");
    }

    public Object getResultObj()
    {
        return this.getObj("_result_");
    }

    public <T> T getResultAs(final T t)
    {
        return this.get("_result_", t);
    }

    public void setResult(final String s)
    {
        this.put("_result_", s);
    }

    public void setResultObj(final Object o)
    {
        this.putObj("_result_", o);
    }
}
