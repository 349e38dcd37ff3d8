/*
 * Adds five public string fields to BridgeParams, with no behaviour of its own.
 */
package tutu;

public class ShareParams extends BridgeParams {
	
	public String extra;
	public String imageUrl;
    public String targetUrl;
	public String title;
	public String content;
	
}
