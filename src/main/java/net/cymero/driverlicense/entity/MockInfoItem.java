package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counts for a mock test result: errors, correct answers and total.
 */
public class MockInfoItem implements Parcelable {

    int errorCount = 0;
    int correctCount = 0;
    int totalCount = 0;

    public MockInfoItem() {

    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order error, correct, total has to match the Parcel constructor.
        dest.writeInt(this.errorCount);
        dest.writeInt(this.correctCount);
        dest.writeInt(this.totalCount);
    }

    protected MockInfoItem(Parcel in) {
        this.errorCount = in.readInt();
        this.correctCount = in.readInt();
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

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }
}
