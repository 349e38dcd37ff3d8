/*
 * One entry of a poster template: key selects the value in the render data, type chooses text or
 * image drawing, and forceShow lets defaultValue be drawn when the key is absent.
 */
package tutu;

public class TemplateItem {
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_IMAGE = "image";
    public String key;
    public String type;
    public String defaultValue;
    public ItemStyle style;
    public boolean forceShow;

    @Override
    public String toString() {
        return "key:"+key+", type:"+type+", forceshow: "+", "+style+", defval:"+defaultValue;
    }
}
