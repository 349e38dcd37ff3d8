/*
 * Dialog button handler with an empty click, used where a button needs a listener but no action.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
    public void onClick(DialogInterface dialog, int which) 
    {
        
    }
}
