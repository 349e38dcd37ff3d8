/*
 * Three bridge methods, each opening an external app through a custom-scheme URI built from one
 * required parameter. Each one rejects null params or a blank value with code -1 and returns
 * false. Otherwise it resolves the Activity from the params, starts an Intent whose only content
 * is the data URI, reports code 1 and returns true. Any exception on the way, including no app
 * handling the URI or a null Activity, is reported as code -1 with the not-installed message and
 * returns false.
 */
package tutu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.SdkLog;

public class QqHandler extends ApiBase {

	public boolean joinQqGroup( BridgeParams param, BridgeCallback callback ) {
		try {
			if( param == null ){
				if( callback != null ) {
					callback.onResult( -1, "参数不能为null", null );
				}
				return false;
			}
			String key = param.get("key");
			// Whitespace-only keys are rejected, but an accepted key is used untrimmed.
			if( key == null || key.trim().length() == 0 ) {
				if( callback != null ) {
					callback.onResult( -1, "param.put(\"key\", \"[值]\") 的值为空", null );
				}
				return false;
			}
			Activity act = ActivityResolver.getActivity( param );
			Intent intent = new Intent();
			// The key is concatenated onto the end of the fixed URI text without further encoding.
			String uriStr = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
			Uri data = Uri.parse(uriStr);
			SdkLog.logInfo( "joinQQGroup: " + data );
			intent.setData(data);
			// startActivity throws ActivityNotFoundException when no installed app handles the
			// URI, which lands in the catch below.
			act.startActivity(intent);
			
			if( callback != null ) {
				callback.onResult( 1, "succ", null);
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			if( callback != null ) {
				callback.onResult( -1, "未安装手Q或安装的版本不支持", null );
			}
		}
		return false;
	}
	
	public boolean openQqGroup( BridgeParams param, BridgeCallback callback ) {
		try {
			if( param == null ){
				if( callback != null ) {
					callback.onResult( -1, "参数不能为null", null );
				}
				return false;
			}
			
			String groupNumber = param.get("groupNumber");
			if( groupNumber == null || groupNumber.trim().length() == 0 ) {
				if( callback != null ) {
					callback.onResult( -1, "param.put(\"groupNumber\", \"[值]\") 的值为空", null );
				}
				return false;
			}
			
			Activity act = ActivityResolver.getActivity( param );
			Intent intent = new Intent();
			// The placeholder replaceNumber is swapped for the group number, so "12345" gives
			// uin=12345.
			String uriStr = "mqqwpa://im/chat?chat_type=group&uin=replaceNumber&version=1".replace("replaceNumber", groupNumber );
			SdkLog.logInfo( "openQQGroup: " + uriStr );
			intent.setData(Uri.parse(uriStr));
			act.startActivity(intent);
			
			if( callback != null ) {
				callback.onResult( 1, "succ", null);
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			if( callback != null ) {
				callback.onResult( -1, "未安装手Q或安装的版本不支持", null );
			}
		}
		return false;
	}
	
	
	public boolean openQqChat( BridgeParams param, BridgeCallback callback ) {
		try {
			if( param == null ){
				if( callback != null ) {
					callback.onResult( -1, "参数不能为null", null );
				}
				return false;
			}
			
			String qqNumber = param.get("qqNumber");
			if( qqNumber == null || qqNumber.trim().length() == 0 ) {
				if( callback != null ) {
					callback.onResult( -1, "param.put(\"qqNumber\", \"[值]\") 的值为空", null );
				}
				return false;
			}
			
			Activity act = ActivityResolver.getActivity( param );
			Intent intent = new Intent();
			// Built like the URI in openQqGroup, differing only in the chat_type value of the
			// template.
			String uriStr = "mqqwpa://im/chat?chat_type=wpa&uin=replaceNumber&version=1".replace("replaceNumber", qqNumber );
			SdkLog.logInfo( "openQQContacter: " + uriStr );
			intent.setData( Uri.parse(uriStr) );
			act.startActivity(intent);
			
			if( callback != null ) {
				callback.onResult( 1, "succ", null);
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			if( callback != null ) {
				callback.onResult( -1, "未安装手Q或安装的版本不支持", null );
			}
		}
		return false;
	}
}
