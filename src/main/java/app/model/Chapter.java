/*
 * Plain data holder for one chapter, filled from keyed data and read by ChapterAdapter for its
 * display name. It also carries an id, a subject id and a timer value.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Chapter record whose fields are bound by the SerializedName annotations, so those key strings must
 * match the incoming data.
 */
public class Chapter {

    @SerializedName("chap_id")
    public String chapId;


    @SerializedName("chap_name")
    public String chapName;

    /**
     * Boxed, so a missing or null key leaves null, and unboxing that to int throws
     * NullPointerException.
     */
    @SerializedName("sub_id")
    public Integer subId;

    /**
     * Boxed like subId, so callers must check for null before treating it as a number.
     */
    @SerializedName("timer_time")
    public Integer timerTime;


    public String getChapId() {
        return chapId;
    }

    public String getChapName() {
        return chapName;
    }

    public Integer getSubId() {
        return subId;
    }

    public Integer getTimerTime() {
        return timerTime;
    }

    public void setChapId(String chapId) {
        this.chapId = chapId;
    }

    public void setChapName(String chapName) {
        this.chapName = chapName;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public void setTimerTime(Integer timerTime) {
        this.timerTime = timerTime;
    }

}
