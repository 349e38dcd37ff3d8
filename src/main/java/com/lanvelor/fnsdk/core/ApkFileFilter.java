/*
 * Accepts file names ending in .apk or .temp, ignoring case, so a listing picks up finished and
 * partial downloads; a null name is rejected.
 */
package com.lanvelor.fnsdk.core;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter
{
    ApkFileFilter(UpdateManager.UpdateInfo item)
	{
    	this.item = item;
	}

	public boolean accept(File dir, String fileName)
    {
        return fileName != null && (fileName.toLowerCase().endsWith(".apk") || fileName.toLowerCase().endsWith(".temp"));
    }

    final UpdateManager.UpdateInfo item;
}
