/*
 * Persists, per chapter, the elapsed test time and a text of random numbers in a SQLite table
 * whose schema is defined here rather than in TempTimer. addTime creates the chapter's row or,
 * when asked, overwrites its time. addRandomNumbers only updates an existing row, so it takes
 * effect only after addTime has inserted one. The private existence checks feed those two writers,
 * the fetch methods read the chapter's first matching row with fallback values, and the clear
 * methods delete rows.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TempTimerHelper extends SQLiteOpenHelper {
	
	/**
	 * onUpgrade adds the RandomNumbers column only when upgrading from version 1; versions above 1
	 * already have it.
	 */
	public static int VERSION = 4;
	
	public static final String TEMP_TABLE_NAME = "TempTimeDB";
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_TIMER_TIME = "TimerTime";
	public static final String COLUMN_CHAPTER_ID = "ChapterID";
	public static final String COLUMN_RANDOM_NUMBERS = "RandomNumbers";

	/**
	 * Sentinel text supplied by the column default until addRandomNumbers writes real numbers;
	 * checkRandomNumbersExistence treats it as absent.
	 */
	public static final String NO_RANDOM_NUMBERS = "null";

	public static final String CREATE_TABLE =  "CREATE TABLE " + TEMP_TABLE_NAME + " ( " +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +  
			COLUMN_CHAPTER_ID + " TEXT, " +
			COLUMN_TIMER_TIME + " INTEGER, " + 
			COLUMN_RANDOM_NUMBERS + " TEXT DEFAULT \"" + NO_RANDOM_NUMBERS + "\" )";
		

	
	public static final String DB_NAME = TEMP_TABLE_NAME;

	public TempTimerHelper(Context context) {
		super(context, DB_NAME, null, VERSION); 
		
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-1 table lacks the RandomNumbers column; adding it with the same default makes
		// existing rows read as the sentinel.
		if (oldVersion < 2)
			db.execSQL("ALTER TABLE " + TEMP_TABLE_NAME + " ADD COLUMN " + COLUMN_RANDOM_NUMBERS + " TEXT DEFAULT \"" + NO_RANDOM_NUMBERS + "\"");
		
	}
	
	/**
	 * Returns true when any timer row exists for the chapter, and false on any query exception.
	 */
	private boolean checkTimerExistence(String chapterId) {
		boolean flag = false;
		String query =  "SELECT " + COLUMN_TIMER_TIME + " FROM " + TEMP_TABLE_NAME + " WHERE " + COLUMN_CHAPTER_ID + " = ?";
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(chapterId)});
			
			if(cursor.getCount() <= 0 ){
				cursor.close();
				return flag;
			}else {
				cursor.close();
				return !flag;
			}
		}catch (Exception e) {
			
		}
		return flag;

	}
	
	/**
	 * True only when the first matching row holds something other than the sentinel; a query
	 * failure, or a null value making equals throw, leaves the result false. Unlike
	 * checkTimerExistence, this method closes the database in finally.
	 */
	private boolean checkRandomNumbersExistence(String chapterId) {
		boolean flag = false;
		String query = "SELECT " + COLUMN_RANDOM_NUMBERS + " FROM " + TEMP_TABLE_NAME + " WHERE " + COLUMN_CHAPTER_ID + " = ?";
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(chapterId)});
			
			if(cursor.moveToFirst()) {
				String numbers = cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_NUMBERS));
					
				if(!numbers.equals(NO_RANDOM_NUMBERS)) {
					flag = true;
				}
			}
			
			cursor.close();
			
		}
		catch (Exception e) {
			
		}
		finally {
			
			db.close();
		}
		
		
		return flag;
		
	}
	
	
	
	public void addTime(String chapterId, long time, boolean update) {
		SQLiteDatabase db = this.getWritableDatabase();

		// With no row for the chapter, a fresh one is inserted, and its RandomNumbers column takes
		// the default sentinel.
		if(!checkTimerExistence(chapterId)) {

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_CHAPTER_ID, chapterId);
			cv.put(COLUMN_TIMER_TIME, time);

			db.insert(TEMP_TABLE_NAME, null, cv);
			
		}
		else {
			// When update is false, an existing saved time is left unchanged and the method
			// returns at once.
			if(!update) {
				return;
			}
			db.execSQL("UPDATE " + TEMP_TABLE_NAME + " SET "+ COLUMN_TIMER_TIME  + " =?" + " WHERE " + COLUMN_CHAPTER_ID + " =?",
					new Object[] {time, String.valueOf(chapterId)});
		}

		db.close();
	}
	
	public void addRandomNumbers(String chapterId, String numbers) {
		
		// Numbers are written only while the stored value is still the sentinel, so the first
		// non-sentinel value for a chapter stays until clearTime removes the row. The UPDATE
		// matches nothing if addTime has not yet created the row.
		if(!checkRandomNumbersExistence(chapterId)) {
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put(COLUMN_RANDOM_NUMBERS, numbers);
			db.execSQL("UPDATE " + TEMP_TABLE_NAME + " SET "+ COLUMN_RANDOM_NUMBERS  + " =?" + " WHERE " + COLUMN_CHAPTER_ID + " =?",
					new Object[] {String.valueOf(numbers), String.valueOf(chapterId)});
			
			db.close();
		}
			
	}
	
	public void clearTime(String chapterId) {

		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("DELETE FROM " + TEMP_TABLE_NAME + " WHERE " + COLUMN_CHAPTER_ID + " =?", new Object[] {String.valueOf(chapterId)});		
		db.close();
	}
	public void clearAllTimers() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TEMP_TABLE_NAME); 
		
		db.close();
		
	
	}
	
	public long fetchTimerTime(String chapterId) {
		
		// Zero is returned when the chapter has no row; if there are duplicate rows, only the
		// first one returned is read.
		long time = 0;
		String query = "SELECT " + COLUMN_TIMER_TIME + " FROM " + TEMP_TABLE_NAME + " WHERE " + COLUMN_CHAPTER_ID + " = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(chapterId)});
		
		if (cursor.moveToFirst())
			time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMER_TIME));
		
		cursor.close();
		db.close();	
		
		return time;
	}
	
	public String fetchRandomNumbers(String chapterId) {
		
		String returnstr = "";
		String query = "SELECT " + COLUMN_RANDOM_NUMBERS + " FROM " + TEMP_TABLE_NAME + " WHERE " + COLUMN_CHAPTER_ID + " = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(chapterId)});
		
		// A row written before any addRandomNumbers call yields the sentinel text rather than the
		// initial value, so the sentinel case differs from the no-row case.
		if (cursor.moveToFirst())
			returnstr = cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_NUMBERS));
		
		cursor.close();
		db.close();
		
		return returnstr;
	}
}
