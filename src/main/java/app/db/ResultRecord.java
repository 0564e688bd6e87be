/*
 * Holds the table and column names for the results table, plus one result row as a plain object.
 * Names live in mutable static fields with getters and setters, and CREATE_TABLE is built once
 * from them when the class loads. ResultDbHelper reads the names to build its SQL and fills
 * instances through the setters.
 */
package app.db;

/**
 * One class serves both as the schema description and as the row model.
 */
public class ResultRecord {



    //Table fields
    public static String TABLE_NAME = "ResultDB";

    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getColumnResultid() {
        return COLUMN_RESULTID;
    }

    public static String getColumnStudentid() {
        return COLUMN_STUDENTID;
    }

    public static String getColumnChaptername() {
        return COLUMN_CHAPTERNAME;
    }

    public static String getColumnChapterid() {
        return COLUMN_CHAPTERID;
    }

    public static String getColumnCorrectanswer() {
        return COLUMN_CORRECTANSWER;
    }

    public static String getColumnIncorrectanswer() {
        return COLUMN_INCORRECTANSWER;
    }

    /**
     * Returns the statement built at class load, or whatever setCreateTable last stored.
     */
    public static String getCreateTable() {
        return CREATE_TABLE;
    }


    /**
     * Primary key column; the schema declares it INTEGER PRIMARY KEY AUTOINCREMENT, so inserts
     * that leave it out get a fresh id.
     */
    public static String COLUMN_RESULTID = "ResultID";

    /**
     * Name setters change only what the getters return. CREATE_TABLE keeps the names it was built
     * with, so a rename after class load leaves the schema and the helper's queries using
     * different names unless setCreateTable is also called.
     */
    public static void setTableName(String TABLE_NAME) {
        ResultRecord.TABLE_NAME = TABLE_NAME;
    }



    public static void setColumnStudentid(String COLUMN_STUDENTID) {
        ResultRecord.COLUMN_STUDENTID = COLUMN_STUDENTID;
    }

    public static void setColumnResultid(String COLUMN_RESULTID) {
        ResultRecord.COLUMN_RESULTID = COLUMN_RESULTID;
    }

    public static void setColumnChaptername(String COLUMN_CHAPTERNAME) {
        ResultRecord.COLUMN_CHAPTERNAME = COLUMN_CHAPTERNAME;
    }

    public static void setColumnChapterid(String COLUMN_CHAPTERID) {
        ResultRecord.COLUMN_CHAPTERID = COLUMN_CHAPTERID;
    }

    public static void setColumnCorrectanswer(String COLUMN_CORRECTANSWER) {
        ResultRecord.COLUMN_CORRECTANSWER = COLUMN_CORRECTANSWER;
    }

    public static void setColumnIncorrectanswer(String COLUMN_INCORRECTANSWER) {
        ResultRecord.COLUMN_INCORRECTANSWER = COLUMN_INCORRECTANSWER;
    }

    public static void setCreateTable(String CREATE_TABLE) {
        ResultRecord.CREATE_TABLE = CREATE_TABLE;
    }

    public static String COLUMN_STUDENTID = "StudentID";

    public static String COLUMN_CHAPTERNAME = "ChapterName";
    public static String COLUMN_CHAPTERID = "ChapterID";
    public static String COLUMN_CORRECTANSWER = "CorrectAnswer";
    /**
     * Static fields initialize in text order, so CREATE_TABLE must stay below every name it
     * concatenates. Moving it above any of them would embed "null" in the statement.
     */
    public static String COLUMN_INCORRECTANSWER = "IncorrectAnswer";





    //Table schema
    public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + COLUMN_RESULTID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "" + COLUMN_STUDENTID + " TEXT, " + COLUMN_CHAPTERNAME + " TEXT, " + COLUMN_CHAPTERID + " TEXT, " + COLUMN_CORRECTANSWER +
            " INT, " +
            "" + COLUMN_INCORRECTANSWER + " INT )";


    //Properties

    public long resultId;
    /**
     * Counts are kept as int, matching the INT columns read with getInt.
     */
    public int correctAnswer, incorrectAnswer;
    public String chapterName, chapterId, studentID;

    /**
     * Used by ResultDbHelper, which fills each field through the setters after creating an empty
     * record.
     */
    public ResultRecord(){}

    /**
     * Parameter order differs from the column order: id, the two counts, then student, chapter
     * name and chapter id.
     */
    public ResultRecord(long resultId, int correctAnswer, int incorrectAnswer, String studentID, String chapterName, String chapterId) {
        this.resultId = resultId;
        this.correctAnswer = correctAnswer;
        this.incorrectAnswer = incorrectAnswer;
        this.studentID = studentID;
        this.chapterName = chapterName;
        this.chapterId = chapterId;
    }

    public long getResultId() {
        return resultId;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public int getIncorrectAnswer() {
        return incorrectAnswer;
    }

    public String getStudentID() {
        return studentID;
    }


    public String getChapterName() {
        return chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }


    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setIncorrectAnswer(int incorrectAnswer) {
        this.incorrectAnswer = incorrectAnswer;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
