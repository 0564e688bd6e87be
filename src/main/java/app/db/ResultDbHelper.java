/*
 * Stores quiz results in one SQLite table whose name and schema come from ResultRecord. addResult
 * keeps one row per chapter id: it checks for an existing row first, then either updates the two
 * counts or inserts a new row. Readers map each cursor row back into a ResultRecord column by
 * column, looking up column names through ResultRecord's static getters. Most public methods open
 * a database from this helper and close it before returning.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ResultDbHelper extends SQLiteOpenHelper {

    /**
     * Names the database file, which is separate from the table name in ResultRecord even though
     * both are "ResultDB".
     */
    public static final String DATABASE_NAME = "ResultDB"; //Database name
    /**
     * onCreate runs only when no database file exists. Raising this makes SQLiteOpenHelper call
     * onUpgrade on existing databases instead.
     */
    public static int DB_VERSION = 1; //Database version

    public ResultDbHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    //Creates the database tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        //Creates the table
        db.execSQL(ResultRecord.getCreateTable());

    }

    /**
     * Leaves the existing table as it is when the version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    //Adding record to the table
    public void addResult(String studid,String chaptername, String chapId, int correctAns, int incorrectAns ) {
        SQLiteDatabase db = this.getWritableDatabase();
        // These values are used only on the insert path; an update writes just the two counts.
        ContentValues values = new ContentValues();

        values.put(ResultRecord.getColumnStudentid(), studid);
        values.put(ResultRecord.getColumnChaptername(),chaptername );
        values.put(ResultRecord.getColumnChapterid(), chapId);
        values.put(ResultRecord.getColumnCorrectanswer(), correctAns);
        values.put(ResultRecord.getColumnIncorrectanswer(), incorrectAns);


        // On an existing chapter id, only the counts change, so the student id and chapter name
        // stay as first stored.
        if (checkforexistingresult(chapId)) {
            // The counts are concatenated into the SQL as integers, while the chapter id is bound
            // as a parameter.
            db.execSQL("UPDATE " + ResultRecord.getTableName() + " SET " + ResultRecord.getColumnCorrectanswer() + " = " + String.valueOf(correctAns) + " , " +
                    "" + ResultRecord.getColumnIncorrectanswer() + " = " + String.valueOf(incorrectAns) + " WHERE " + ResultRecord.getColumnChapterid() + " = ?", new Object[]{String.valueOf(chapId)});
        } else {
            db.insert(ResultRecord.getTableName(), null, values);
        }

        db.close();
    }


    //CHecks for records that corresponds to that chapter id
    public boolean checkforexistingresult(String chapId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects whole rows, but only the row count is used.
        String COUNT_QUERY = "SELECT * FROM " + ResultRecord.getTableName() + " WHERE " + ResultRecord.getColumnChapterid() + "=?";
        boolean exists = false;
        try {
            // Any query error is swallowed and reported as not existing, which leads to an insert.
            Cursor cursor = db.rawQuery(COUNT_QUERY, new String[]{String.valueOf(chapId)});
            // Zero matching rows leaves exists false; one or more sets it true.
            if (cursor.getCount() <= 0) {
                cursor.close();
            } else {
                cursor.close();
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }


    //Clears all the records in the table
    public void clearResults() {

        SQLiteDatabase db = this.getWritableDatabase();
        String DELETE_QUERY = "DELETE FROM " + ResultRecord.getTableName();
        db.execSQL(DELETE_QUERY);
        db.close();

    }

    //Gets all records in the table
    public List<ResultRecord> getAllResult() {

        List<ResultRecord> resultDBList = new ArrayList<>();

        // Rows come back in the table's query order, and an empty table gives an empty list
        // because moveToFirst returns false.
        String SELECT_QUERY = "SELECT * FROM " + ResultRecord.getTableName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor.moveToFirst()) {

            do {
                ResultRecord resultDB = new ResultRecord();
                // Each column index is looked up by name, so the mapping holds whatever the column
                // order in the schema.
                resultDB.setChapterName(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChaptername())));
                resultDB.setResultId(cursor.getLong(cursor.getColumnIndex(ResultRecord.getColumnResultid())));
                resultDB.setChapterId(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChapterid())));
                resultDB.setStudentID(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnStudentid())));
                resultDB.setCorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnCorrectanswer())));
                resultDB.setIncorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnIncorrectanswer())));
                resultDBList.add(resultDB);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return resultDBList;
    }


    //Gets the results with a chapter name and returns them
    public List<ResultRecord> getChapterResult(String chapname) {

        List<ResultRecord> resultDBList = new ArrayList<>();

        // Filters by exact chapter name, so several chapter ids sharing one name all appear.
        String SELECT_QUERY = "SELECT * FROM " + ResultRecord.getTableName() + " WHERE " + ResultRecord.getColumnChaptername() + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(chapname)});
        if (cursor.moveToFirst()) {

            do {
                ResultRecord resultDB = new ResultRecord();
                resultDB.setChapterName(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChaptername())));
                resultDB.setResultId(cursor.getLong(cursor.getColumnIndex(ResultRecord.getColumnResultid())));
                resultDB.setChapterId(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChapterid())));
                resultDB.setStudentID(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnStudentid())));
                resultDB.setCorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnCorrectanswer())));
                resultDB.setIncorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnIncorrectanswer())));
                resultDBList.add(resultDB);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return resultDBList;
    }


    //Gets the record with the given result id
    public ResultRecord getResult(long id) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads only the single row whose primary key matches id.
        Cursor cursor = db.query(ResultRecord.getTableName(), new String[]{ResultRecord.getColumnResultid(), ResultRecord.getColumnStudentid(), ResultRecord.getColumnChaptername()
                , ResultRecord.getColumnChapterid(), ResultRecord.getColumnCorrectanswer(), ResultRecord.getColumnIncorrectanswer()},
                ResultRecord.getColumnResultid() + "=?", new String[]{String.valueOf(id)}, null, null, null);
        // With no matching id, moveToFirst returns false and the reads below throw
        // CursorIndexOutOfBoundsException.
        if (cursor != null)
            cursor.moveToFirst();

        ResultRecord result = new ResultRecord();
        result.setChapterName(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChaptername())));
        result.setResultId(cursor.getLong(cursor.getColumnIndex(ResultRecord.getColumnResultid())));
        result.setStudentID(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnStudentid())));
        result.setChapterId(cursor.getString(cursor.getColumnIndex(ResultRecord.getColumnChapterid())));
        result.setCorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnCorrectanswer())));
        result.setIncorrectAnswer(cursor.getInt(cursor.getColumnIndex(ResultRecord.getColumnIncorrectanswer())));
        cursor.close();
        db.close();
        return result;
    }
}
