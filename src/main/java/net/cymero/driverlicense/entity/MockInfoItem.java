package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Summary of one finished mock test (a mock_info row): its mock number, the time it was taken in
 * seconds, and the raw score, kept in totalCount.
 */
public class MockInfoItem implements Parcelable {

    int foreignMockNumber = 0;
    int mockTime = 0;
    int totalCount = 0;

    public MockInfoItem() {

    }

    public int getForeignMockNumber() {
        return foreignMockNumber;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getMockTime() {
        return mockTime;
    }

    public void setForeignMockNumber(int foreignMockNumber) {
        this.foreignMockNumber = foreignMockNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order number, time, score has to match the Parcel constructor.
        dest.writeInt(this.foreignMockNumber);
        dest.writeInt(this.mockTime);
        dest.writeInt(this.totalCount);
    }

    protected MockInfoItem(Parcel in) {
        this.foreignMockNumber = in.readInt();
        this.mockTime = in.readInt();
        this.totalCount = in.readInt();
    }

    public static final Parcelable.Creator<MockInfoItem> CREATOR = new Parcelable.Creator<MockInfoItem>() {
        @Override
        public MockInfoItem createFromParcel(Parcel source) {
            return new MockInfoItem(source);
        }

        @Override
        public MockInfoItem[] newArray(int size) {
            return new MockInfoItem[size];
        }
    };

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setMockTime(int mockTime) {
        this.mockTime = mockTime;
    }
}
