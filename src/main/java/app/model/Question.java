package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Question record mapped by SerializedName key names; the answer is not part of it and comes
 * separately as a QuestionAnswer in the same order. An empty imageLink means no image.
 */
public class Question {

    /**
     * Each field maps by its SerializedName key, so renaming a Java field is harmless while
     * changing a key breaks parsing.
     */
    @SerializedName("question")
    public String question;

    /**
     * Options a to d line up with the letter a QuestionAnswer gives for this question.
     */
    @SerializedName("opt_a")
    public String optA;

    @SerializedName("opt_b")
    public String optB;

    @SerializedName("opt_c")
    public String optC;

    @SerializedName("opt_d")
    public String optD;

    @SerializedName("image_link")
    public String imageLink;

    public String getQuestion() {
        return question;
    }

    public String getOptA() {
        return optA;
    }

    public String getOptB() {
        return optB;
    }

    public String getOptC() {
        return optC;
    }

    public String getOptD() {
        return optD;
    }

    public String getImageLink() {
        return imageLink;
    }

}
