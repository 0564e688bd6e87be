/*
 * Stores answers chosen on a test in a SQLite table whose schema comes from
 * TempAnswer.CREATE_TABLE, keyed by chapter id and question number. addAnswer keeps one row per
 * pair by first asking checkForExistingQuestionAnswer and then either updating or inserting.
 * fetchSavedAnswers reads a chapter's answers back, and the clear methods delete rows by chapter
 * or all at once. Each public method gets the database from the helper and closes it before
 * returning.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TempAnswerHelper extends SQLiteOpenHelper {
	/**
	 * Schema version passed to the framework; onUpgrade is empty, so raising this value runs no
	 * migration.
	 */
	public static int VERSION = 1;
	public static final String DB_NAME = "TempAnswerDB";
		
	public TempAnswerHelper(Context context) {
		super(context, DB_NAME, null, VERSION); 
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(TempAnswer.CREATE_TABLE);
		
			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		

	}
	
	/**
	 * Any exception during the query is reported as false, which makes addAnswer insert a new row
	 * instead of updating the existing one.
	 */
	public boolean checkForExistingQuestionAnswer(int QuestionNumber, String ChapterID) {
		
		String Query = "SELECT * FROM " + TempAnswer.TEMP_TABLE_NAME + " WHERE " + TempAnswer.COLUMN_CHAPTERID + " = ?" + " AND " + TempAnswer.COLUMN_QUESTION_NUMBER + " = ? ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		try {
			
			// The int question number is bound as text; the column's INTEGER affinity converts the
			// bound value so it still matches the stored integer, for example "3" matching 3.
			cursor = db.rawQuery(Query, new String[] {String.valueOf(ChapterID), String.valueOf(QuestionNumber)});
			if (cursor.getCount() <= 0) {

				cursor.close();
				return false;
			}
			cursor.close();
		}catch (Exception e) {
		return false;
		}
		return true;
		
		
		
	}
	
	/**
	 * Reports whether the chapter has at least one saved answer; a failing query also yields
	 * false.
	 */
	public boolean checkForTempAnswers(String ChapterID) {
		
		String Query = "SELECT * FROM " + TempAnswer.TEMP_TABLE_NAME + " WHERE " + TempAnswer.COLUMN_CHAPTERID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		try {
			
			cursor = db.rawQuery(Query, new String[] {String.valueOf(ChapterID)});
			if (cursor.getCount() <= 0) {

				cursor.close();
				return false;
			}
			cursor.close();
		}catch (Exception e) {
		return false;
		}
		return true;
	}
	
	
	
	public List<String> fetchSavedAnswers(String ChapterID ) {
		
		List<String> SelectedAnswers = new ArrayList<String>();
		// There is no ORDER BY, so the list follows whatever order SQLite returns rather than a
		// guaranteed question order; an unknown chapter gives an empty list.
		String Query = "SELECT " +TempAnswer.COLUMN_SELECTEDANSWER +  " FROM " + TempAnswer.TEMP_TABLE_NAME + " WHERE " + TempAnswer.COLUMN_CHAPTERID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(ChapterID)});
		
		if (cursor.moveToFirst()) {
			do {
				SelectedAnswers.add(cursor.getString(cursor.getColumnIndex(TempAnswer.COLUMN_SELECTEDANSWER)));
				
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return SelectedAnswers;
	}
	
	
	public void addAnswer(String selectedAnswer, String chapterId, int question_number) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A row that already exists for this chapter and question is overwritten in place, so
		// repeated saves for one question replace the answer instead of adding rows.
		if (checkForExistingQuestionAnswer(question_number, chapterId)) {
			
			db.execSQL("UPDATE " + TempAnswer.TEMP_TABLE_NAME + " SET "+ TempAnswer.COLUMN_SELECTEDANSWER  + " =?" + " WHERE " + TempAnswer.COLUMN_QUESTION_NUMBER + " =?" + " AND " + TempAnswer.COLUMN_CHAPTERID + " =?",
					new Object[] {String.valueOf(selectedAnswer), question_number, String.valueOf(chapterId)});
		}
		else {
			ContentValues values = new ContentValues();
			values.put(TempAnswer.COLUMN_CHAPTERID, chapterId);
			values.put(TempAnswer.COLUMN_SELECTEDANSWER, selectedAnswer);
			values.put(TempAnswer.COLUMN_QUESTION_NUMBER, question_number);
			
			db.insert(TempAnswer.TEMP_TABLE_NAME, null, values);
			
			
			}
		
		db.close();

	}
	
	public void clearAnswers(String chapterId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// TempTimer.COLUMN_CHAPTER_ID holds the same text, ChapterID, as
		// TempAnswer.COLUMN_CHAPTERID, so this deletes the chapter's answer rows.
		db.execSQL("DELETE FROM " + TempAnswer.TEMP_TABLE_NAME + " WHERE " + TempTimer.COLUMN_CHAPTER_ID + " =?", new Object[] {String.valueOf(chapterId)});		
		db.close();
		
	}
	
	public void clearAllAnswers() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TempAnswer.TEMP_TABLE_NAME); 
		
		db.close();
	}

}
