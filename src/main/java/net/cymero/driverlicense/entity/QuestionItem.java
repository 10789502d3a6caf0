package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Question record. The boxed fields go through writeValue so a null survives a round trip;
 * questionId -1 is the default before a value is set.
 */
public class QuestionItem implements Parcelable {
    Integer questionId = -1;
    Integer answerIndex = 0;
    String type = "";
    String answer = "";
    String question = "";
    String optionA = "";
    String optionB = "";
    String optionC = "";
    String analysis = "";
    String optionD = "";
    Boolean marked = false;
    Boolean favorite = false;

    public QuestionItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: two Integers, eight Strings, then two Booleans. Adding a field means
        // changing both methods in the same position.
        dest.writeValue(this.questionId);
        dest.writeValue(this.answerIndex);
        dest.writeString(this.type);
        dest.writeString(this.answer);
        dest.writeString(this.question);
        dest.writeString(this.optionA);
        dest.writeString(this.optionB);
        dest.writeString(this.optionC);
        // analysis is written before optionD, and the reader follows the same unusual order.
        dest.writeString(this.analysis);
        dest.writeString(this.optionD);
        dest.writeValue(this.marked);
        dest.writeValue(this.favorite);
    }

    protected QuestionItem(Parcel in) {
        // readValue returns Object, so the cast depends on writeValue having stored an Integer or
        // a null.
        this.questionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.answerIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readString();
        this.answer = in.readString();
        this.question = in.readString();
        this.optionA = in.readString();
        this.optionB = in.readString();
        this.optionC = in.readString();
        this.analysis = in.readString();
        this.optionD = in.readString();
        this.marked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.favorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel source) {
            return new QuestionItem(source);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };

    public void setAnswerIndex(Integer answerIndex) {
        this.answerIndex = answerIndex;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getAnswer() {
        return answer;
    }

    public Boolean getMarked() {
        return marked;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public Integer getAnswerIndex() {
        return answerIndex;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setMarked(Boolean marked) {
        this.marked = marked;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }
}
