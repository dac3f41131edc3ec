/*
 * Keeps a separate SQLite database of saved events, each row holding a copy of the event's
 * details, with methods to add, check, remove and list them. open() must be called before any
 * other method, since they all use the handle it sets, and close() releases that handle. Saved
 * rows are matched on the event id text: CheckFavorites reports how many rows share an id, and
 * deleteProduct removes all of them.
 */
package com.ralvetro.iloverimini;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbFavorites {
	Context mContext;
	private DbHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * The autoincrement _id gives every insert its own row, so saving the same event id twice
	 * stores two rows. All other columns are NOT NULL, so a null argument makes the insert fail.
	 */
	private static final String FAVORITES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaData.FAVORITES_TABLE
			+ " ("
			+ ProductsMetaData.ID
			+ " integer primary key autoincrement, "
			+ ProductsMetaData.FAVORITES_ID_EVENT_KEY
			+ " text not null, "
			+ ProductsMetaData.FAVORITES_CATEGORY_KEY
			+ " text not null, "
			+ ProductsMetaData.FAVORITES_CITTA_KEY
			+ " text not null, "
			+ ProductsMetaData.FAVORITES_TITLE_KEY
			+ " text not null, "
			+ ProductsMetaData.FAVORITES_ENTRANCE_KEY
			+ " text not null, "
			+ ProductsMetaData.FAVORITES_DATA_END_KEY
			+ " text not null )";

	public DbFavorites(Context ctx) {
		mContext = ctx;
		// The database is named Favoritesdb at schema version 1; a higher version would run
		// onUpgrade and discard saved rows.
		mDbHelper = new DbHelper(ctx, "Favoritesdb", null, 1);
	}

	// apro il db per avere accesso in scrittura
	public void open() {
		mDb = mDbHelper.getWritableDatabase();
	}

	// chiudo il db
	public void close() {
		mDb.close();
	}

	// metodi di accesso al dati
	public void insertProduct(String id_evento, String category, String citta,
			String title, String entrance, String data_end) {

		ContentValues cv = new ContentValues();
		cv.put(ProductsMetaData.FAVORITES_ID_EVENT_KEY, id_evento);
		cv.put(ProductsMetaData.FAVORITES_CATEGORY_KEY, category);
		cv.put(ProductsMetaData.FAVORITES_CITTA_KEY, citta);
		cv.put(ProductsMetaData.FAVORITES_TITLE_KEY, title);
		cv.put(ProductsMetaData.FAVORITES_ENTRANCE_KEY, entrance);
		cv.put(ProductsMetaData.FAVORITES_DATA_END_KEY, data_end);

		mDb.insert(ProductsMetaData.FAVORITES_TABLE, null, cv);
	}
	
	/*
	 * Controllo se l'evento e' presente
	 * @param id
	 * @return int
	 */
	public int CheckFavorites(String id) {
		
		String sql = "SELECT count(id_evento) FROM favorites WHERE id_evento=?";
		String[] selectionArgs = { id };
		Cursor c = mDb.rawQuery(sql, selectionArgs);
		// A count query always returns exactly one row, so moveToFirst succeeds; the result is 0
		// when the id is absent and can exceed 1 if the event was saved twice.
		c.moveToFirst();
		int jcount = c.getInt(0);
		c.close();
		return jcount;

	}
	
	/*
	 * Cancello l'evento dai preferiti
	 * @param id_evento
	 */
	public void deleteProduct(String id_evento) {

		ContentValues cv = new ContentValues();
		cv.put(ProductsMetaData.FAVORITES_ID_EVENT_KEY, id_evento);
		String whereClause = ProductsMetaData.FAVORITES_ID_EVENT_KEY + " = ?";
		String[] whereArgs = { id_evento };

		// Removes every row whose id_evento equals the argument, including duplicates; when
		// nothing matches, nothing is deleted.
		mDb.delete(ProductsMetaData.FAVORITES_TABLE, whereClause, whereArgs);

	}

	/*
	 * Estraggo i dati dai preferiti
	 * @return cursor
	 */
	public Cursor fetchProducts1() {
		// Returns all columns of every row in no stated order, and the caller must close the
		// cursor.
		return mDb.query(ProductsMetaData.FAVORITES_TABLE, null, null, null, null,
				null, null);

	}
	
	/*
	 * Estraggo i dati dai preferiti ordinati per data fine
	 * @return cursor
	 */
	public Cursor fetchProducts(String date_end) {
		// data_end is compared as text, so date_end should use the same zero-padded yyyy-MM-dd
		// form for the comparison to follow the calendar. Rows ending before it are left out, and
		// the earliest ending comes first.
		String sql="SELECT * FROM favorites WHERE data_end >=? ORDER BY data_end ASC";
		String selectionArgs[]={date_end};
		return mDb.rawQuery(sql, selectionArgs);

	}

	static class ProductsMetaData {
		static final String ID = "_id";
		static final String FAVORITES_TABLE = "favorites";
		static final String FAVORITES_ID_EVENT_KEY = "id_evento";
		static final String FAVORITES_CATEGORY_KEY = "category";
		static final String FAVORITES_CITTA_KEY = "citta";
		static final String FAVORITES_TITLE_KEY = "title";
		static final String FAVORITES_ENTRANCE_KEY = "entrance";
		static final String FAVORITES_DATA_END_KEY = "data_end";

	}

	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		// creazione tabelle DB
		@Override
		public void onCreate(SQLiteDatabase _db) {

			_db.execSQL(FAVORITES_TABLE_CREATE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion,
				int newVersion) {

			// Dropping and recreating the table on a version change empties the saved list.
			_db.execSQL("DROP TABLE IF EXISTS "
					+ ProductsMetaData.FAVORITES_TABLE);
			onCreate(_db);

		}

	}
}
