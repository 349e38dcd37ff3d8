/*
 * Shows text from the bridge params as a toast when run, looking up "content" first and "text"
 * second.
 */
package tutu;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable
  implements Runnable
{
  final SystemInfoBridge host;
  private final BridgeParams params;

  ToastRunnable(SystemInfoBridge paramSystemInfoBridge, BridgeParams paramBridgeParams)
  {
    this.host = paramSystemInfoBridge;
    this.params = paramBridgeParams;
  }

  @Override
  public void run()
  {
    Context localContext = ActivityResolver.getContext(this.params);
    String str = this.params.get("content");
    if (str == null)
      str = this.params.get("text");
    // Without a context nothing is shown. With neither key set, "" + null makes the toast show the
    // text "null". Duration 0 is Toast.LENGTH_SHORT.
    if (localContext != null)
      Toast.makeText(localContext, "" + str, 0).show();
  }
}
