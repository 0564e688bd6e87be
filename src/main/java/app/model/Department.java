package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Department record mapped by SerializedName key names; the backend's list starts with a "Select"
 * entry that stands for no choice.
 */
public class Department {

    /**
     * Gson fills these fields by their SerializedName keys, so Java names can change but the keys
     * must match the JSON.
     */
    @SerializedName("dept_id")
    public int deptId;

    @SerializedName("dept_name")
    public String deptName;

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

}
