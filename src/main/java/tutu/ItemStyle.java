/*
 * Layout and look of one template item as read by the renderer: position and size in canvas
 * pixels, text settings, image fit mode and rotation. Defaults give 20 pixel gray text with no
 * outline, left alignment and images stretched to their box.
 */
package tutu;

public class ItemStyle {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int fontSize = 20;       // 默认大小20
    public int color = 0xFF666666;  // 默认颜色
    public int strokeColor = 0xFFFF0000;
    public float strokeWidth = 0;   // 默认不需要描边
    public String align = "left";   // left, center, right
    public String fontName = "";
    public String styles = "";
    public float rotation = 0;      // 旋转角度
    public String fixType = "scale"; // 锁定比例的类型: scale,center,crop

    @Override
    public String toString() {
        return "x:" + posX + ", y:" + posY + ", w:" + width + ", h:" + height
                + ", size:" + fontSize + ", color:"+color
                + ", align:"+align+", rotation:"+rotation+", fixType:"+fixType;
    }
}
