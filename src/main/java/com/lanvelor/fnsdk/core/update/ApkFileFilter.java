/*
 * Accepts file names ending in .apk or .temp, ignoring case, for example UPDATE.APK or pkg.Temp.
 * Null names are rejected, and the directory argument is not used.
 */
package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {
   final UpdateInfo updateManager;

   ApkFileFilter(UpdateInfo manager) {
      this.updateManager = manager;
   }

   public boolean accept(File dir, String filename) {
      return filename != null && (filename.toLowerCase().endsWith(".apk") || filename.toLowerCase().endsWith(".temp"));
   }
}
