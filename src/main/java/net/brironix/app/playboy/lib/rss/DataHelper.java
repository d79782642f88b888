package net.brironix.app.playboy.lib.rss;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the card database, creating the rsscard table on first use. Each call opens a handle of
 * its own, which its caller closes; write-ahead logging lets one handle read while another holds a
 * write transaction.
 */
public class DataHelper {

	private static final String DATABASE_NAME = "rsscard.db";

	public static SQLiteDatabase getReadableDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
		// Runs at every open, and "if not exists" makes it a no-op once the table is there, so any
		// caller may be the first.
		db.execSQL("create table if not exists rsscard (id integer primary key autoincrement,"
				+ " title text, description text, link text, pictureType integer,"
				+ " cardType integer, pictureUrl text)");
		return db;
	}
}
