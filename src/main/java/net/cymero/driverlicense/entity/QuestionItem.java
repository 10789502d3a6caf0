/*
 * Carries one question's text, options, answer, analysis, media name, location and per-user flags
 * as a mutable bean that can travel in a Parcel. The Parcel constructor reads field by field in
 * the exact sequence writeToParcel wrote, so it rebuilds every field that was stored. Getters and
 * setters read and write the fields directly, with no checks or copies.
 */
package net.cymero.driverlicense.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Question record, one row of the questions table plus the in-memory playback flag. The boxed id
 * goes through writeValue so a null survives a round trip; id -1 is the default before a value is
 * set. Text fields default to "" so callers can call equals on them without a null check.
 */
public class QuestionItem implements Parcelable {
    /**
     * Compare ids with equals rather than ==, since Integer values outside the small cached range
     * are distinct objects.
     */
    Integer id = -1;
    int number = 0;
    /**
     * Its exact text picks the list view type in MockTestItem.getItemType: for example "law_mc"
     * gives 2 and an unrecognized value gives 0.
     */
    String type = "";
    String answer = "";
    String question = "";
    String option1 = "";
    String option2 = "";
    String option3 = "";
    String analysis = "";
    // The question_image file name; video questions also take their video id from its digits.
    String videoName = "";
    String geoLocation = "";
    /**
     * The flags below are per-user state rather than question content; each goes into the Parcel
     * as one byte, 1 for true and 0 for false.
     */
    boolean favorite = false;
    boolean isWrongAnswer = false;
    boolean isMocked = false;
    /**
     * Though only an in-memory state, it is still written to the Parcel, so a restored item keeps
     * whatever value it had.
     */
    boolean playing = false;

    public QuestionItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Integer id, the int number, nine Strings, then four booleans.
        // Adding a field means changing both methods in the same position.
        dest.writeValue(this.id);
        dest.writeInt(this.number);
        // writeString also carries null, so a text field that was set to null reads back as null
        // rather than the "" default.
        dest.writeString(this.type);
        dest.writeString(this.answer);
        dest.writeString(this.question);
        dest.writeString(this.option1);
        dest.writeString(this.option2);
        dest.writeString(this.option3);
        dest.writeString(this.analysis);
        dest.writeString(this.videoName);
        dest.writeString(this.geoLocation);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWrongAnswer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
    }

    protected QuestionItem(Parcel in) {
        // The cast matches what writeValue stored, an Integer or null, whose type tag readValue
        // reads first.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.number = in.readInt();
        this.type = in.readString();
        this.answer = in.readString();
        this.question = in.readString();
        this.option1 = in.readString();
        this.option2 = in.readString();
        this.option3 = in.readString();
        this.analysis = in.readString();
        this.videoName = in.readString();
        this.geoLocation = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true becomes true again.
        this.favorite = in.readByte() != 0;
        this.isWrongAnswer = in.readByte() != 0;
        this.isMocked = in.readByte() != 0;
        this.playing = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild the object, as when MultiQuestionItem or
     * MockTestItem reads its question through readParcelable.
     */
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

    public void setNumber(int number) {
        this.number = number;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * No null check: passing null replaces the "" default, and equals calls on the type, as in
     * MockTestItem.getItemType, would then throw.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setIsWrongAnswer(boolean isWrongAnswer) {
        this.isWrongAnswer = isWrongAnswer;
    }

    public void setIsMocked(boolean isMocked) {
        this.isMocked = isMocked;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Also the source of a video question's id, so changing the name changes which video is looked
     * up.
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public int getNumber() {
        return number;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }
}
