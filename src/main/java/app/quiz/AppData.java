/*
 * Keeps the quiz's shared state in static fields and checks enrollment numbers; all callers see
 * the same lists, array and map.
 */
package app.quiz;

import app.model.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppData {

    /**
     * Accepts only 12 digits beginning 13 to 19, then 077, then 31 or 01: 170773100000 passes,
     * while an 11-digit value fails on length without reaching substring.
     */
    public static boolean isEnrollmentNo(String enrollmentNo) {
        boolean isDigits = enrollmentNo.matches("[0-9]+");
        boolean isLength = enrollmentNo.length() == 12;
        boolean isCodeFirst = enrollmentNo.startsWith("17") || enrollmentNo.startsWith("18")
                || enrollmentNo.startsWith("19") || enrollmentNo.startsWith("16")
                || enrollmentNo.startsWith("15") || enrollmentNo.startsWith("14") || enrollmentNo.startsWith("13");
        // substrings are only safe once the length is known to be 12
        boolean isCodeSecond = isLength && enrollmentNo.substring(2, 5).equals("077");
        boolean isCodeThird = isLength && (enrollmentNo.substring(5, 7).equals("31") || enrollmentNo.substring(5, 7).equals("01"));
        return isDigits && isLength && isCodeFirst && isCodeSecond && isCodeThird;
    }
    public static String URL;
    public static Question[] questionsLists;
    public static List<String> userAnswers=new ArrayList<>();
    public static List<Integer> randomSeries=new ArrayList<>();
    public static HashMap<String,Integer> deptIds=new HashMap<>();
    /**
     * Writes the static map, so a repeated name replaces its id for every instance.
     */
    public void setDeptIds(String name, int id){
        deptIds.put(name, id);
    }
}
