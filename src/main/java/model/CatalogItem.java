/*
 * One entry of a catalog list or of a home-screen section: its title, an optional subtitle, the
 * icon shown with it and the screen it opens. HomeHorizontalViewItem keeps these in a list that it
 * writes to a Parcel, so the entry is Serializable.
 */
package model;

import java.io.Serializable;

public class CatalogItem implements Serializable {

    private String title;
    private String subtitle;
    private int iconRes;
    private Class<?> activityClass;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
