/*
 * Wraps a question for a multi-type list adapter, whose getItemType reports the type chosen by the
 * creator rather than one derived from the question. All three fields go through a Parcel, so the
 * item, including any answer the user has picked, can be passed or saved and restored; the nested
 * question is written as its own Parcelable.
 */
package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * List row whose view type is fixed at construction, carrying a question and the user's chosen
 * answer for it ("" means not answered yet).
 */
public class MultiQuestionItem implements MultiItemEntity, Parcelable {
    /**
     * Any int the caller passes is kept as is; the adapter picks a layout by it, so it has to
     * match a registered view type.
     */
    private int itemType;
    private String userAnswer = "";
    QuestionItem question;

    public MultiQuestionItem(int itemType, QuestionItem question) {
        this.itemType = itemType;
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order itemType, userAnswer, question must match the constructor.
        dest.writeInt(this.itemType);
        dest.writeString(this.userAnswer);
        dest.writeParcelable(this.question, flags);
    }

    protected MultiQuestionItem(Parcel in) {
        this.itemType = in.readInt();
        this.userAnswer = in.readString();
        // Uses QuestionItem's class loader so the nested object can be rebuilt even when the
        // default loader cannot see app classes.
        this.question = in.readParcelable(QuestionItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<MultiQuestionItem> CREATOR = new Parcelable.Creator<MultiQuestionItem>() {
        @Override
        public MultiQuestionItem createFromParcel(Parcel source) {
            return new MultiQuestionItem(source);
        }

        @Override
        public MultiQuestionItem[] newArray(int size) {
            return new MultiQuestionItem[size];
        }
    };

    public String getUserAnswer() {
        return userAnswer;
    }

    public QuestionItem getQuestionItem() {
        return question;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * No null check: passing null here makes getUserAnswer return null instead of "".
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
