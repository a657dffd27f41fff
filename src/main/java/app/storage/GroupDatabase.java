/*
 * Stores groups and measures in a local SQLite database and reads groups back as LabelEntry
 * objects. Each query method opens the database with getWritableDatabase, walks a cursor, then
 * closes both the cursor and the database, so the next call opens it again. Tables are built in
 * onCreate when the file is first made, and onUpgrade rebuilds them from scratch.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.LabelEntry;

public final class GroupDatabase extends SQLiteOpenHelper {
    public GroupDatabase(Context context) {
        // Version 1 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on
        // existing databases.
        super(context, "GPSAltimeterDGA.db", null, 1);
    }

    public final ArrayList<LabelEntry> getAllGroups() {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<LabelEntry> groups = new ArrayList<>();
        // Rows come back newest first, because autoincrement ids only grow.
        Cursor cursor = db.rawQuery("SELECT * FROM groups Order BY groupID DESC", null);
        while (cursor.moveToNext()) {
            LabelEntry group = new LabelEntry();
            group.id = cursor.getLong(cursor.getColumnIndex("groupID"));
            group.label = cursor.getString(cursor.getColumnIndex("groupName"));
            group.color = cursor.getInt(cursor.getColumnIndex("groupColor"));
            groups.add(group);
        }
        cursor.close();
        db.close();
        return groups;
    }

    /**
     * Returns null when no row has this id. The loop keeps the last row it reads, though groupID
     * is a primary key, so at most one row matches.
     */
    public final LabelEntry getGroupById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        LabelEntry group = null;
        // The id is a long, so joining it into the SQL text can only add digits and a minus sign.
        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE groupID=" + id + " Order BY groupID DESC", null);
        while (cursor.moveToNext()) {
            group = new LabelEntry();
            group.id = cursor.getLong(cursor.getColumnIndex("groupID"));
            group.label = cursor.getString(cursor.getColumnIndex("groupName"));
            group.color = cursor.getInt(cursor.getColumnIndex("groupColor"));
        }
        cursor.close();
        db.close();
        return group;
    }

    /**
     * The name is passed as a bound argument. A null name becomes the text "null" through
     * String.valueOf, so it matches only a group literally named that.
     */
    public final boolean hasGroupNamed(String groupName) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE groupName=?", new String[]{String.valueOf(groupName)});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // Any count of one or more gives true, so duplicate names still count as a match.
        return (count > 0) ? true : false;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // groupColor is declared text but read with getInt, and SQLite's type affinity converts
        // the stored value when it is read.
        database.execSQL("Create Table groups(groupID integer primary key autoincrement, groupName text,groupColor text,isVisible interger)");
        database.execSQL("Create Table measures(measureID integer primary key autoincrement, measureName text,measureDescription text,groupID integer,measurePerimeter integer,measureArea integer,measureImagePath text,measureType text,measurePointsStr text,isVisible interger,measureIsHistory interger DEFAULT 0,measureCreateDateTime DATETIME DEFAULT (datetime('now','localtime')),measureHistoryDateTime DATETIME DEFAULT (datetime('now','localtime')))");
    }

    /**
     * Drops both tables before recreating them, so every stored group and measure is lost on any
     * version change.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS groups");
        database.execSQL("DROP TABLE IF EXISTS measures");
        onCreate(database);
    }
}
