/*
 * SQLite store of accounts keyed by ID, each with a name, two cookie strings, a time and picture
 * URLs. savePerson updates a row or inserts it if missing; getPerson and getAllPeople return open
 * cursors for the caller to close, the latter sorted newest first by time.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeopleDatabase extends SQLiteOpenHelper {

    public PeopleDatabase(Context context) {
        super(context, "people_table", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE people_table (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, name TEXT, fbCookie TEXT, messCookie TEXT, time LONG, profilePicUrl TEXT, coverUrl TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to version 2 adds the two URL columns that onCreate already includes for fresh
        // installs.
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE people_table ADD COLUMN profilePicUrl TEXT;");
            db.execSQL("ALTER TABLE people_table ADD COLUMN coverUrl TEXT;");
            db.needUpgrade(newVersion);
        }
    }

    /**
     * Returns true when no row matched and one was inserted, false when an existing row was
     * updated.
     */
    public boolean savePerson(String ID, String name, String fbCookie, String messCookie, long time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", ID);
        // Null fields are left out so an update keeps their stored values; savePerson(id, null, c,
        // null, t) changes only fbCookie and time.
        if (name != null) values.put("name", name);
        if (fbCookie != null) values.put("fbCookie", fbCookie);
        if (messCookie != null) values.put("messCookie", messCookie);
        values.put("time", time);
        // Update runs first; only when it touches zero rows does the insert happen.
        int update = db.update("people_table", values, "ID=?", new String[]{ID});
        if (update <= 0) db.insertWithOnConflict("people_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return (update <= 0);
    }

    public Cursor getPerson(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM people_table WHERE ID = ?", new String[]{String.valueOf(ID)});
    }

    public Cursor getAllPeople() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("people_table", null, null, null, null, null, "time DESC");
    }

}
