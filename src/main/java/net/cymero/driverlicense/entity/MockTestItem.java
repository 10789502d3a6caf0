package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One answered question of a past mock test (a mock_tests row): whether it was wrong, the wrong
 * answer the user gave ("" when correct or unanswered) and the full question.
 */
public class MockTestItem implements MultiItemEntity, Parcelable {

    int mockNumber = 0;
    boolean wrong = false;
    int foreignQuestionId = 0;
    String wrongAnswer = "";
    QuestionItem question;

    public MockTestItem() {

    }

    @Override
    public int getItemType() {
        // Maps the question type to a view type from 1 to 16, the same codes MockTestActivity
        // gives each type; an unknown type gives 0. Throws if question or its type is null.
        return (question.getType().equals("law_tft")) ? 1 : (question.getType().equals("law_mc")) ? 2 : (question.getType().equals("signal_tft")) ? 3 : (question.getType().equals("signal_mc")) ? 4 : (question.getType().equals("scenario_mc")) ? 5 : (question.getType().equals("car_law_tft")) ? 6 : (question.getType().equals("car_law_mc")) ? 7 : (question.getType().equals("car_signal_tft")) ? 8 : (question.getType().equals("car_signal_mc")) ? 9
                : (question.getType().equals("hp_mc")) ? 10 : (question.getType().equals("new_law_mc")) ? 11 : (question.getType().equals("new_signal_mc")) ? 12 : (question.getType().equals("new_car_law_mc")) ? 13 : (question.getType().equals("new_car_signal_mc")) ? 14 : (question.getType().equals("new_car_hp_mc")) ? 15 : (question.getType().equals("new_car_signal_mc_plus")) ? 16 : 0;
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public String getWrongAnswer() {
        return wrongAnswer;
    }

    public boolean isWrong() {
        return wrong;
    }

    public int getForeignQuestionId() {
        return foreignQuestionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mockNumber);
        // A boolean is stored as one byte, 1 or 0, and read back as nonzero.
        dest.writeByte(this.wrong ? (byte) 1 : (byte) 0);
        // The parcel order is mockNumber, wrong, foreignQuestionId, wrongAnswer, question, and it
        // must match the constructor below.
        dest.writeInt(this.foreignQuestionId);
        dest.writeString(this.wrongAnswer);
        // The nested QuestionItem needs its class loader when it is read.
        dest.writeParcelable(this.question, flags);
    }

    protected MockTestItem(Parcel in) {
        this.mockNumber = in.readInt();
        this.wrong = in.readByte() != 0;
        this.foreignQuestionId = in.readInt();
        this.wrongAnswer = in.readString();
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

    public void setForeignQuestionId(int foreignQuestionId) {
        this.foreignQuestionId = foreignQuestionId;
    }

    public void setQuestion(QuestionItem question) {
        this.question = question;
    }

    public void setMockNumber(int mockNumber) {
        this.mockNumber = mockNumber;
    }

    public void setWrongAnswer(String wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }
}
