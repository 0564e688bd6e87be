package app.db;

/**
 * A class that saves the elapsed timing of a test
 *
 */
public class TempTimer {
	
	/**
	 * Kept equal to TempTimerHelper.TEMP_TABLE_NAME. This schema has no RandomNumbers column; the
	 * helper creates the table from its own schema.
	 */
	public static String TEMP_TABLE_NAME = "TempTimeDB";
	public static String COLUMN_ID = "ID";
	public static String COLUMN_TIMER_TIME = "TimerTime";
	public static String COLUMN_CHAPTER_ID = "ChapterID";
	/**
	 * Timer time is an INTEGER column, read back into a long.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TEMP_TABLE_NAME + " ( " +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_CHAPTER_ID + " TEXT, " +
			COLUMN_TIMER_TIME + " INTEGER)";
	
	/**
	 * for saving test page, in case user wants to resume the test.
	 * ChapterID member 
	 * 
	 */
	public String chapterId;
	/**
	 * For saving test page, in case user wants to resume the test.
	 * Timer is used to keep track how the user spent the whole time on a test
	 */
	public long timerTime;
	
	public TempTimer () {
		
	}
	/**
	 * Argument order is chapter id, then elapsed time.
	 */
	public TempTimer (String ChapID, long timer) {
	
		chapterId = ChapID;
		timerTime = timer;
		
		
	}
	public String getChapterId() {
		return chapterId;
	}
	
	public long getTimerTime() {
		return timerTime;
	}
	public void setTimerTime(long timer) {
		timerTime = timer;
	}
	
	public void setChapterId(String s) {
		chapterId = s;
		
	}
	
}
