/*
 * Constants for update statistics: the module name, the action kinds and the event labels. The
 * literals passed to EventReporter in DownloadRetryDialog, such as fn_update, click, redownload,
 * install, show and activity_install, match these values. Keeping them in step lets the events be
 * grouped under one module.
 */
package com.lanvelor.fnsdk.core.update;

public class UpdateStatKeys {
   /**
    * Module name used as the first key of every update event.
    */
   public static final String MODULE_NAME = "fn_update";
   /**
    * Action kinds; each event is one of these combined with one of the labels below.
    */
   public static final String ACTION_CLICK = "click";
   public static final String ACTION_SHOW = "show";
   public static final String ACTION_ERROR = "error";
   public static final String ACTION_DOWNLOAD = "download";
   public static final String SHOW_OCS = "show_ocs";
   public static final String MOBILE_EXIT = "mobile_exit";
   public static final String MOBILE_DOWNLOAD = "mobile_download";
   public static final String SHOW_DETAIL = "show_detail";
   public static final String REDOWNLOAD = "redownload";
   public static final String RETRY_DOWNLOAD = "retrydownload";
   public static final String INSTALL = "install";
   public static final String DIALOG_UPDATE = "dialog_update";
   public static final String DIALOG_INSTALL = "dialog_install";
   public static final String ACTIVITY_INSTALL = "activity_install";
   public static final String CHECK_UPDATE_ERROR = "check_update_error";
   public static final String DOWNLOAD_ERROR = "download_error";
}
