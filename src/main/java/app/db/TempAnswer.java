package app.db;

/**
 * A class that manages user selected answers in a database if they decide to come back to a test later.
 *
 */
public class TempAnswer {

	/**
	 * Table name and database file name are the same string, "TempAnswerDB".
	 */
	public static String TEMP_TABLE_NAME = "TempAnswerDB";
	
	public static String COLUMN_ID = "ID";
	public static String COLUMN_QUESTION_NUMBER = "QUESTIONNUMBER";
	public static String COLUMN_SELECTEDANSWER = "SELECTEDANSWER";
	
	/**
	 * Chapter ids are stored as TEXT, so lookups compare them as strings.
	 */
	public static String COLUMN_CHAPTERID = "ChapterID"; // identifies the chapter the answer belongs to
	/**
	 * QUESTIONNUMBER is INTEGER while the Java field is a long; the helper writes it from an int.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TEMP_TABLE_NAME + " ( " +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_QUESTION_NUMBER + " INTEGER, " + 
			COLUMN_SELECTEDANSWER + " TEXT, " +
			COLUMN_CHAPTERID + " TEXT )";
	
	
	
	
	/**
	 * for saving test page, in case user wants to resume the test.
	 * ChapterID member 
	 * 
	 */
	
	public String chapterId;
	/**
	 * For saving test page, in case user wants to resume the test.
	 * Question number which identifies which question the answer corresponds to
	 */
	public long QuestionNumber;
	/**
	 * For saving test page, in case user wants to resume the test. 
	 */
	public String selectedAnswer;
	
	
	public TempAnswer () {
		
	}
	/**
	 * Argument order is question number, chapter id, selected answer.
	 */
	public TempAnswer (long qn, String chapterid, String sa ) {
		QuestionNumber = qn;
 		chapterId = chapterid;
		selectedAnswer = sa;
		
		
	}
	public String getChapterId() {
		return chapterId;
	}
	public long getQuestionNumber() {
		return QuestionNumber;
	}
	
	public void setQuestionNumber(long qn) {
		 QuestionNumber = qn;
	}
	public String getSelectedAnswer() {
		return selectedAnswer;
	}
	public void setSelectedAnswer(String s) {
		selectedAnswer = s;
	}
	public void setChapterId(String s) {
		chapterId = s;
	}
}
