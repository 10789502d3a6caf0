package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One question slot in a mock test, holding the chosen answer and whether one was selected.
 */
public class MockTestItem implements MultiItemEntity, Parcelable {

    int itemId = 0;
    boolean selected = false;
    String answer = "";
    int index;
    QuestionItem question;

    public MockTestItem() {

    }

    @Override
    public int getItemType() {
        // Maps the question type to a view type from 1 to 9; an unknown type gives 0. Throws if
        // question or its type is null.
        return (question.getType().equals("law_tft")) ? 1 : (question.getType().equals("law_mc")) ? 2 : (question.getType().equals("signal_tft")) ? 3 : (question.getType().equals("signal_mc")) ? 4 : (question.getType().equals("scenario_mc")) ? 5 : (question.getType().equals("car_law_tft")) ? 6 : (question.getType().equals("car_law_mc")) ? 7 : (question.getType().equals("car_signal_tft")) ? 8 : (question.getType().equals("car_signal_mc")) ? 9 : 0;
    }

    public int getIndex() {
        return index;
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        // A boolean is stored as one byte, 1 or 0, and read back as nonzero.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // The parcel order is itemId, selected, index, answer, question, and it must match the
        // constructor below.
        dest.writeInt(this.index);
        dest.writeString(this.answer);
        // The nested QuestionItem needs its class loader when it is read.
        dest.writeParcelable(this.question, flags);
    }

    protected MockTestItem(Parcel in) {
        this.itemId = in.readInt();
        this.selected = in.readByte() != 0;
        this.index = in.readInt();
        this.answer = in.readString();
        this.question = in.readParcelable(QuestionItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<MockTestItem> CREATOR = new Parcelable.Creator<MockTestItem>() {
        @Override
        public MockTestItem createFromParcel(Parcel source) {
            return new MockTestItem(source);
        }

        @Override
        public MockTestItem[] newArray(int size) {
            return new MockTestItem[size];
        }
    };

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQuestion(QuestionItem question) {
        this.question = question;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
