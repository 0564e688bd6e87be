/*
 * Plain holder for one student's id, email, department, semester and name, filled through either
 * constructor or the setters.
 */
package app.quiz;

public class StudentInfo {

    /**
     * All fields are public, so they can be read or written directly as well as through the
     * accessors.
     */
    public String uid;
    public String email;
    public String dept;
    public String sem;
    public String userName;
    /**
     * Leaves every field null until the setters fill them.
     */
    public StudentInfo(){

    }

    /**
     * Stores all five values as given, userName last.
     */
    public StudentInfo(String uid, String email, String dept, String sem,String userName) {
        this.uid = uid;
        this.email = email;
        this.dept = dept;
        this.sem = sem;
        this.userName = userName;
    }


    public String getDept() {
        return dept;
    }

    public String getEmail() {
        return email;
    }

    public String getSem() {
        return sem;
    }

    public String getuserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSem(String sem) {
        this.sem = sem;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName){ this.userName=userName;}
}
