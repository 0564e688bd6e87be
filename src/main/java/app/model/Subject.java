package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Subject record mapped by SerializedName key names; subId is boxed and can be null when the key is missing.
 */
public class Subject {
    @SerializedName("sub_id")
    public Integer subId;


    @SerializedName("sub_name")
    public String subName;


    @SerializedName("sub_fullname")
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
