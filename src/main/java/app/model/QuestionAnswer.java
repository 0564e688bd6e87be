package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The right option, "a" to "d", of the question at the same position.
 */
public class QuestionAnswer {

    /**
     * A single letter, matched to its Question by list position rather than by any id.
     */
    @SerializedName("answer")
    public String answer;

    public String getAnswer() {
        return answer;
    }

}
