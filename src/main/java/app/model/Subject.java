package app.model;

import b.b.c.b0.b_2;

/**
 * Subject record mapped by b_2 key names; subId is boxed and can be null when the key is missing.
 */
public class Subject {
    @b_2("sub_id")
    public Integer subId;


    @b_2("sub_name")
    public String subName;


    @b_2("sub_fullname")
    public String subFullname;

    public Integer getSubId() {
        return subId;
    }



    public String getSubName() {
        return subName;
    }




    public String getSubFullname() {
        return subFullname;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setSubFullname(String subFullname) {
        this.subFullname = subFullname;
    }

}
