/*
 * Holds an int type code, 0 unless set, and a list of CatalogItem entries, and carries them across
 * a Parcel. writeToParcel writes the type and then the list, and the Parcel constructor reads them
 * back in that order into a fresh ArrayList, loading elements with CatalogItem's class loader.
 */
package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import model.CatalogItem;

public class HomeHorizontalViewItem implements Parcelable {
    int type = 0;
    ArrayList<CatalogItem> items;

    public HomeHorizontalViewItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeList(this.items);
    }

    protected HomeHorizontalViewItem(Parcel in) {
        this.type = in.readInt();
        this.items = new ArrayList<CatalogItem>();
        in.readList(this.items, CatalogItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeHorizontalViewItem> CREATOR = new Parcelable.Creator<HomeHorizontalViewItem>() {
        @Override
        public HomeHorizontalViewItem createFromParcel(Parcel source) {
            return new HomeHorizontalViewItem(source);
        }

        @Override
        public HomeHorizontalViewItem[] newArray(int size) {
            return new HomeHorizontalViewItem[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this item.
     */
    public ArrayList<CatalogItem> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public void setItems(ArrayList<CatalogItem> items) {
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }
}
