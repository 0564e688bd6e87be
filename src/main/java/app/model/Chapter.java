package app.model;

import b.b.c.b0.b_2;

/**
 * Chapter record whose fields are bound by the b_2 name annotations, so those key strings must
 * match the incoming data.
 */
public class Chapter {

    @b_2("chap_id")
    public String chapId;


    @b_2("chap_name")
    public String chapName;

    @b_2("sub_id")
    public Integer subId;

    /**
     * Boxed Integer, so it stays null when the key is absent.
     */
    @b_2("timer_time")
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
