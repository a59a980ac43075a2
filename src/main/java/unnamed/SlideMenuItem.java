package unnamed;

import java.util.Vector;

public class SlideMenuItem {
    /** -1 means no icon. */
    public int iconID;
    public String title;
    public boolean isTitle;
    /** A String for the fixed entries, a Genre for genre entries. */
    public Object dataContext;
    public String imageUrl;
    public Vector<SlideMenuItem> subMenuItems = new Vector<SlideMenuItem>();

    public SlideMenuItem(int iconID, String title, boolean isTitle) {
        this.iconID = iconID;
        this.title = title;
        this.isTitle = isTitle;
    }
}
