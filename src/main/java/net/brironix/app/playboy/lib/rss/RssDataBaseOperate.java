/*
 * Stores feed cards in the rsscard table and reads them back as CardItem objects, with static
 * helpers to insert, skip duplicates, page, step through and delete rows. Each method gets a
 * database from DataHelper and closes it before it returns, so no connection is kept between
 * calls. Rows are rebuilt through the CardItem constructor, which recomputes the display layout
 * from the stored title, description and picture URL; the row id is then copied onto the item.
 * Both insert methods call IsExist for each card before writing.
 */
package net.brironix.app.playboy.lib.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class RssDataBaseOperate {

    private static final String TAG = RssDataBaseOperate.class.getSimpleName();

    /**
     * Skipping a null or already closed handle lets finally blocks call this on every path.
     */
    private static void closeDB(SQLiteDatabase db) {
        if ((db != null) && db.isOpen())
            db.close();
    }
    
    /**
     * Reads the row the cursor is on, by column name, so the caller must have positioned it first.
     * selectById, selectAll, selectLastItem and selectItems repeat the same mapping inline.
     */
    private static CardItem loadCardItem(Cursor cursor) {

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor
                .getColumnIndex("description"));
        String link = cursor.getString(cursor.getColumnIndex("link"));
        int pictureType = cursor.getInt(cursor.getColumnIndex("pictureType"));
        int cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
        String pictureUrl = cursor.getString(cursor
                .getColumnIndex("pictureUrl"));

        CardItem cardItem = new CardItem(title, description, pictureUrl, link,
                pictureType, cardType);
        // The id is not a constructor argument, so it is set afterwards; an item built elsewhere
        // keeps id 0.
        cardItem.id = id;
        return cardItem;

    }

    /**
     * Duplicates are detected by title plus description only; link, picture and card type are
     * ignored. A card without a title or description always counts as new, as NULL never equals.
     */
    private static boolean IsExist(Context context, CardItem cardItem) {
        boolean flag = false;
        if (cardItem.title == null || cardItem.description == null) {
            return flag;
        }
        SQLiteDatabase db = DataHelper.getReadableDatabase(context);

        String sql = "select * from rsscard where title = ? and description = ?";
        String selectionArgs[] = { cardItem.title, cardItem.description };
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor.moveToNext()) {
            cursor.close();
            flag = true;
            closeDB(db);
        } else {
            cursor.close();
            flag = false;
            closeDB(db);
        }

        return flag;
    }

    /**
     * Orders by id with a limit of one, so this returns the lowest-id card. It returns null for an
     * empty table or when reading throws.
     */
    public static CardItem getFirstItem(Context context) {

        SQLiteDatabase db = DataHelper.getReadableDatabase(context);
        CardItem item = null;
        Cursor cursor = db.query("rsscard", null, null, null, null, null, "id",
                "1");
        try {
            // This early return still runs the finally block, which closes the cursor and the
            // database.
            if (cursor.getCount() <= 0)
                return item;

            cursor.moveToFirst();
            item = loadCardItem(cursor);

        } catch (Exception e) {
            Log.e("", "", e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            closeDB(db);
        }
        return item;
    }

    /**
     * Takes the id as a string and returns a row with a greater id. If none exists, or the query
     * throws, it falls back to getFirstItem. For example, with ids 3, 5 and 9: "5" returns id 9,
     * and "9" wraps around to id 3.
     */
    public static CardItem getNextItem(Context context, String id) {
        SQLiteDatabase db = DataHelper.getReadableDatabase(context);
        CardItem item = null;
        try {
            Cursor cursor = db.query("rsscard", null, "id>?",
                    new String[] { id }, null, null, null, "1");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                item = loadCardItem(cursor);
                cursor.close();
                return item;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            // The database is closed here, before getFirstItem opens its own.
            closeDB(db);
        }
        // no following item (or the lookup failed): wrap around to the first one
        return getFirstItem(context);
    }

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public static CardItem selectById(Context context, String id) {

		CardItem cardItem = null;
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);
		try {
			Cursor cursor = db.query("rsscard", null, "id=?",
					new String[] { id }, null, null, null);

			if (cursor.moveToNext()) {
				int itemId = cursor.getInt(cursor.getColumnIndex("id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String link = cursor.getString(cursor.getColumnIndex("link"));
				int pictureType = cursor.getInt(cursor
						.getColumnIndex("pictureType"));
				int cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
				String pictureUrl = cursor.getString(cursor
						.getColumnIndex("pictureUrl"));

				cardItem = new CardItem(title, description, pictureUrl, link,
						pictureType, cardType);

				cardItem.id = itemId;

                cursor.close();
				return cardItem;
			}
            cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "", e);

		} finally {
			closeDB(db);
		}

		return null;
	}

	/**
	 * Returns null rather than an empty list, both for an empty table and on failure, so callers
	 * must check for null and cannot tell the two cases apart.
	 */
	public static ArrayList<CardItem> selectAll(Context context) {
		ArrayList<CardItem> cardItems = new ArrayList<CardItem>();
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);
		try {
			Cursor cursor = db.query("rsscard", null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String link = cursor.getString(cursor.getColumnIndex("link"));
				int pictureType = cursor.getInt(cursor
						.getColumnIndex("pictureType"));
				int cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
				String pictureUrl = cursor.getString(cursor
						.getColumnIndex("pictureUrl"));

				CardItem cardItem = new CardItem(title, description,
						pictureUrl, link, pictureType, cardType);
				cardItem.id = id;
				cardItems.add(cardItem);
			}
            cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;

		} finally {
			closeDB(db);
		}

		if (cardItems.size() <= 0)
			return null;
		else
			return cardItems;
	}

	/**
	 * Matches only on the item's id field. An item never loaded from the table has id 0, so it can
	 * only match a row whose id is 0.
	 */
	public static void deletById(Context context, CardItem cardItem) {
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);
		try {
			db.delete("rsscard", "id=?",
					new String[] { String.valueOf(cardItem.id) });
		} catch (Exception e) {
			Log.e(TAG, "", e);

		} finally {
			closeDB(db);
		}

	}

	/**
	 * A null where clause removes every row. Unlike deletById, exceptions are not caught here and
	 * reach the caller.
	 */
	public static void deletAll(Context context) {
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);
		db.delete("rsscard", null, null);
		db.close();
	}

	/**
	 * Skips the write when a row with the same title and description already exists. The database
	 * opened here is closed on both paths.
	 */
	public static void insert(Context context, CardItem cardItem) {

		SQLiteDatabase db = DataHelper.getReadableDatabase(context);

		if (IsExist(context, cardItem)) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();

		values.put("title", cardItem.title);
		values.put("description", cardItem.description);
		values.put("link", cardItem.link);
		values.put("pictureType", cardItem.pictureType);
		values.put("pictureUrl", cardItem.pictureUrl);
		values.put("cardType", cardItem.cardType);

		db.insert("rsscard", null, values);
		db.close();

	}

	/**
	 * All inserts run in one transaction. If any step throws, setTransactionSuccessful is never
	 * reached, and endTransaction discards every row added in this call. An empty list commits
	 * nothing.
	 */
	public static void insert(Context context, ArrayList<CardItem> cardItems) {

		SQLiteDatabase db = DataHelper.getReadableDatabase(context);
		db.beginTransaction();

		try {
			for (int i = 0; i < cardItems.size(); i++) {
				CardItem cardItem = cardItems.get(i);
				// A duplicate card is skipped without ending the loop, so the remaining cards are
				// still inserted.
				if (IsExist(context, cardItem))
					continue;
				ContentValues values = new ContentValues();

				values.put("title", cardItem.title);
				values.put("description", cardItem.description);
				values.put("link", cardItem.link);
				values.put("pictureType", cardItem.pictureType);
				values.put("pictureUrl", cardItem.pictureUrl);
				values.put("cardType", cardItem.cardType);

				db.insert("rsscard", null, values);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

	}
	
	/**
	 * Uses LIMIT offset,count with offset = count minus min(count, number). For example, with 10
	 * rows and number 3 the offset is 7, which yields the last 3 rows in table order. With number
	 * 20 the offset is 0 and all 10 rows come back. The second argument, the total count, only
	 * caps how many rows are taken. A negative number pushes the offset past the end, so the
	 * result is null.
	 */
	public static ArrayList<CardItem> selectLastItem(Context context, int number) {
		ArrayList<CardItem> cardItems = new ArrayList<CardItem>();
		
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);

		SQLiteStatement s = db.compileStatement("select count(*) from rsscard");
		long count = s.simpleQueryForLong();
		
		// An empty table returns null before any row query is built.
		if(count == 0) { 
			db.close();
			return null;
		}
		
		String sql = "select * from rsscard limit ?,?";
		String selectionArgs[] = { String.valueOf(count - (count>number?number:(int)count)), String.valueOf(count)};
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		
		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String description = cursor.getString(cursor
					.getColumnIndex("description"));
			String link = cursor.getString(cursor.getColumnIndex("link"));
			int pictureType = cursor.getInt(cursor
					.getColumnIndex("pictureType"));
			int cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
			String pictureUrl = cursor.getString(cursor
					.getColumnIndex("pictureUrl"));

			CardItem cardItem = new CardItem(title, description,
					pictureUrl, link, pictureType, cardType);
			cardItem.id = id;
			cardItems.add(cardItem);
		}

		cursor.close();
		db.close();

		// An empty result gives null, not an empty list, the same as selectAll.
		if (cardItems.size() <= 0)
			return null;
		else
			return cardItems;
	}
	
	/**
	 * The SQL count is a long and is narrowed to int here.
	 */
	public static int getCount(Context context) {
	    SQLiteDatabase db = DataHelper.getReadableDatabase(context);

        SQLiteStatement s = db.compileStatement("select count(*) from rsscard");
        long count = s.simpleQueryForLong();

        db.close();

        return (int)count;
	}
	
	/**
	 * In SQLite's "LIMIT offset,count" form, start is the number of rows skipped and end is the
	 * most rows returned, not an end position. For example, start 20 and end 10 returns up to the
	 * 21st through 30th rows in table order.
	 */
	public static ArrayList<CardItem> selectItems(Context context, int start, int end) {
		ArrayList<CardItem> cardItems = new ArrayList<CardItem>();
		
		SQLiteDatabase db = DataHelper.getReadableDatabase(context);

		String sql = "select * from rsscard limit ?,?";
		String selectionArgs[] = { String.valueOf(start), String.valueOf(end) };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		
		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String description = cursor.getString(cursor
					.getColumnIndex("description"));
			String link = cursor.getString(cursor.getColumnIndex("link"));
			int pictureType = cursor.getInt(cursor
					.getColumnIndex("pictureType"));
			int cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
			String pictureUrl = cursor.getString(cursor
					.getColumnIndex("pictureUrl"));

			CardItem cardItem = new CardItem(title, description,
					pictureUrl, link, pictureType, cardType);
			cardItem.id = id;
			cardItems.add(cardItem);
		}

		cursor.close();
		db.close();

		// Returns null when the range holds no rows, for example when start is at or past the row
		// count.
		if (cardItems.size() <= 0)
			return null;
		else
			return cardItems;
	}
	
}
