/*
 * Describes one poster: the background size, the ordered items to draw and the fonts listed for
 * it. A negative bgWidth or bgHeight makes the renderer use the largest item width or height
 * instead.
 */
package tutu;

import com.lanvelor.fnsdk.core.share.page.ShareText;

import java.util.List;

public class PosterTemplate {
    public String location;
    public int bgWidth;
    public int bgHeight;
    public List<TemplateItem> items;
    public List<ShareText> fonts;
    
    @Override
    public String toString() {
        String strItems = "";
        if(items != null && items.size() > 0) {
            for(int i=0; i<items.size(); i++){
                strItems += "["+i+"]" + items.get(i) + "\n";
            }
        }
        return "location:" + location +", bgw:"+bgWidth+", bgh:"
               + bgHeight+", list:\n"+strItems+"\n" ;
    }
}
