/*
 * One tile of the older grid home screen: its title, icon, colour and the screen it stands for.
 */
package model;

public class HomeItem {

    private String title;
    private int iconResId;
    private int colorResId;
    private Class<?> activityClass;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
