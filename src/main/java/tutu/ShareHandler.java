/*
 * Bridge methods around ShareManager. register and unregister bind it to the Activity resolved
 * from the params, share only reports a statistic, and shareTo and shareWithDialog perform a
 * share. Every share path first runs checkShareParams, which both validates the params and fills
 * in missing identity values from SdkCore2, so it changes the caller's params. On a validation
 * error the callback gets -1, the message and a copy of the params. shareTo shares directly to one
 * target unless a target list is given, in which case it hands over to shareWithDialog.
 */
package tutu;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareManager;
import com.lanvelor.fnsdk.core.share.ShareReporter;

import java.util.List;

public class ShareHandler extends ApiBase {
	
    public void register(BridgeParams param, BridgeCallback callback ) {
		Activity act = ActivityResolver.getActivity( param );
		ShareManager.getInstance().init2( act );
	}
	
	public void unregister(BridgeParams param, BridgeCallback callback ) {
		Activity act = ActivityResolver.getActivity( param );
		ShareManager.getInstance().release( act );
	}
	
	private boolean isBlank( String value ) {
		return value == null || value.trim().length() == 0;
	}
	
	private String checkShareParams( BridgeParams param ) {
		// Returns an error message or null; only a null param or a blank shareType counts as an
		// error. Blank uid, roleId, roleName and serverId are filled in place from SdkCore2, so
		// later toJson calls carry them.
		if( param == null ) return "参数不能为null";
		
		if( isBlank( param.get("shareType") ) ){
			return "shareType不能为空";
		}
		
		if( isBlank( param.get("uid") ) ){
			param.put( "uid", SdkCore2.getInstance().getLoginUid() );
		}
		if( isBlank( param.get("roleId") ) ){
			param.put( "roleId", SdkCore2.getInstance().getRoleId() );
		}
		if( isBlank( param.get("roleName") ) ){
			param.put( "roleName", SdkCore2.getInstance().getRoleName() );
		}
		if( isBlank( param.get("serverId") ) ){
			param.put( "serverId", SdkCore2.getInstance().getServerId() );
		}
		return null;
	}
	
	public void share(BridgeParams param, BridgeCallback callback ) {
		String err = checkShareParams( param );
		 if( !isBlank( err ) ){
			if( callback!= null ){
				BridgeParams retParam = new BridgeParams();
				// The params are copied through toJson and fromJson, so the callback gets its own
				// object rather than the caller's.
				if( param != null ) retParam.fromJson( param.toJson() );
				callback.onResult( -1, "分享失败 " + err , retParam );
			}
			return;
		 }
		 
		Activity act = ActivityResolver.getActivity( param );
		FNShareItem item = new FNShareItem();
		item.fromJson( param.toJson()); 
		
		// status defaults to 0. The callback reports success right after reportStat without
		// waiting on any result.
		int status = param.get("status", 0);
        ShareReporter.getInstance().reportStat(act, item, status);
		if( callback!= null ){
			callback.onResult( 1, "succ", null );
		}
	}
	public List<String> getShareToSupportList(BridgeParams param, BridgeCallback callback ) {
		List<String > sList = ShareManager.getInstance().getSupportList();
		SdkLog.logDebug( "getShareToSupportList -> " + (sList == null ? 0 : sList.size()) );
		if( callback!= null ){
			// The callback carries an empty BridgeParams; the list is only in the return value and
			// may be null.
			callback.onResult( 1, "succ", new BridgeParams() );
		}
		return sList;
	}

	public void shareTo(BridgeParams param, BridgeCallback callback ) {
		String err = checkShareParams( param );
		 if( !isBlank( err ) ){
			if( callback!= null ){
				BridgeParams retParam = new BridgeParams();
				if( param != null ) retParam.fromJson( param.toJson() );
				callback.onResult( -1, "分享失败 " + err , retParam );
			}
			return;
		 }
		// 如果指定了分享平台列表, 就弹出对话框
		List<String> shareList = null;
		if( shareList == null ) {
			try {
				// A value that is not a List fails the cast and is ignored, leaving shareList
				// null.
				shareList = (List<String>) param.getObj("shareToList");
			} catch (Throwable e) { }
		}
		
		try {
			if( shareList == null )
				shareList =  (List<String>) param.getObj("list");
		} catch (Throwable t) {}
		if( shareList != null ) {
			// Any list under shareToList or list sends the call to shareWithDialog, which runs the
			// validation again. The first pass has already filled the defaults, so the second only
			// rechecks shareType.
			shareWithDialog( param, callback );
			
		}else {			
			// 没指定就直接调用特定分享
			ShareActionListener listener = new ShareActionListener( this, callback );
			String shareTo = param.get("shareTo");
			Activity act = ActivityResolver.getActivity( param );
			FNShareItem item = new FNShareItem();
			item.fromJson( param.toJson() ); 
			// Without a list, the single target named by shareTo is used, with callback wrapped in
			// a ShareActionListener.
			ShareManager.getInstance().share2( act, shareTo, item, listener );
		}
	}
	
	public void shareWithDialog(BridgeParams param, BridgeCallback callback ) {
		String err = checkShareParams( param );
		 if( !isBlank( err ) ){
			if( callback!= null ){
				BridgeParams retParam = new BridgeParams();
				if( param != null ) retParam.fromJson( param.toJson() );
				callback.onResult( -1, "分享失败 " + err , retParam );
			}
			return;
		 }
		 
		ShareActionListener aListener = new ShareActionListener( this, callback );
		ShareDialogListener dListener = null;
		// enableShareDialogCallback defaults to true. When it is false no dialog listener is made,
		// and the shorter shareToList overload is called.
		if( param.get("enableShareDialogCallback", true ) )
				dListener = new ShareDialogListener( this, callback );
		Activity act = ActivityResolver.getActivity( param );
		FNShareItem item = new FNShareItem();
		item.fromJson( param.toJson() ); 
		
		List<String> shareList = null;
		// 指定分享平台列表
		if( shareList == null ) {
			try {
				shareList = (List<String>) param.getObj("shareToList");
			} catch (Throwable e) { e.printStackTrace(); }
		}
		
		if( shareList == null ) {
			try {
				// shareTo is tried as a list here, whereas shareTo() reads it as a single string.
				// A non-list value fails the cast, is printed and is skipped.
				shareList = (List<String>) param.getObj("shareTo");
			} catch (Throwable e) { e.printStackTrace(); }
		}
		
		
		if( shareList == null ) {			
			try {
				shareList =  (List<String>) param.getObj("list");
			} catch (Throwable t) { t.printStackTrace(); }
		}
		
		// 默认采用SDK给定的平台列表
		if( shareList == null ) {			
			// The lookup order is shareToList, shareTo, list, then this default; the first
			// non-null list wins.
			shareList = ShareManager.getInstance().getSupportList();											
		}
		
		
		
		if( dListener != null ) {
			ShareManager.getInstance().shareToList( act, shareList, item, dListener, aListener );
		} else {
			ShareManager.getInstance().shareToList( act, shareList, item, aListener );
		}
	}
}
