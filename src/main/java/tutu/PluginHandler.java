/*
 * Bridge methods that read plugin values through the SdkCore2 singleton, choosing between two
 * reads by the isCache flag, which is false when absent. The callback only reports status: code 1
 * with no data, or -1 for null params. The value itself comes back only as the return value, and
 * is null when params is null.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCore2;

public class PluginHandler extends ApiBase {

    public String getPluginValue(BridgeParams params, BridgeCallback callback){
        String retValue = null;
        if( params == null ){
            if( callback != null ){
                callback.onResult( -1, "param is null", null);
            }
        } else {
            String pluginId = params.get("pluginId");
            String key = params.get("key");
            boolean isCache = params.get( "isCache", false );
            if( isCache )
                retValue = SdkCore2.getInstance().readCachedValueOrDefault( pluginId, key);
            else
                retValue = SdkCore2.getInstance().readCachedValue( pluginId, key);

            // The success callback fires whatever the read returned, even null, so callers must
            // check the returned string.
            if( callback != null ){
                callback.onResult( 1, "succ", null);
            }
        }
        return retValue;
    }

    public String getPluginString(BridgeParams params, BridgeCallback callback){
        String retValue = null;
        if( params == null ){
            if( callback != null ){
                callback.onResult( -1, "param is null", null);
            }
        } else {
            String pluginId = params.get("pluginId");
            boolean isCache = params.get( "isCache", false );
            if( isCache )
                retValue = SdkCore2.getInstance().checkCacheFlag( pluginId ) + "";
            else
                retValue = SdkCore2.getInstance().hasCachedValue( pluginId ) + "";

            if( callback != null ){
                callback.onResult( 1, "succ", null);
            }
        }
        return retValue;
    }
}
