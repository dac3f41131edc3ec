/*
 * Wraps a local SQLite database of events, plus lookup tables for cities, categories and groups,
 * and turns date-range choices into SQL filters for map and list queries. The constructor only
 * prepares the helper: open() must run before any insert or query, because every data method uses
 * the handle it sets, and close() releases that handle. The insert methods write one row per call.
 * fetchEvents and getList share the WHERE clause that returnType builds, while getSpinner,
 * getValue and checkCoords read the tables back. Dates are kept as zero-padded yyyy-MM-dd text, so
 * plain string comparison orders them by day.
 */
package com.ralvetro.iloverimini;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DbEvents {
	Context mContext;
	/**
	 * Built in the constructor with database name Eventsdb and schema version 2; a higher stored
	 * version makes onUpgrade run, which wipes all four tables.
	 */
	private DbHelper mDbHelper = null;
	/**
	 * Null until open() runs, and every insert and query method dereferences it.
	 */
	private SQLiteDatabase mDb;

	/**
	 * The autoincrement _id1 key gives each insert its own row, so the same id_event can be stored
	 * more than once. Every other column is NOT NULL text, so a null for any of them makes the
	 * insert fail.
	 */
	private static final String EVENT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaDataEvent.EVENT_TABLE
			+ " ("
			+ ProductsMetaDataEvent.ID1
			+ " integer primary key autoincrement, "
			+ ProductsMetaDataEvent.EVENT_ID_EVENTO_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_DATA_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_ID_CITTA_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_ID_CATEGORIA_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_ID_GROUP_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_TITOLO_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_INGRESSO_KEY
			+ " text not null, "
			+ ProductsMetaDataEvent.EVENT_LAT_KEY
			+ " text not null ,"
			+ ProductsMetaDataEvent.EVENT_LNG_KEY + " text not null ,"
			+ ProductsMetaDataEvent.EVENT_TOMORROW_KEY + " text not null )";

	/**
	 * id_city is the primary key, so a second insertCity with the same id is rejected and the
	 * first name is kept.
	 */
	private static final String CITY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaDataCity.CITY_TABLE
			+ " ("
			+ ProductsMetaDataCity.CITY_ID_CITY_KEY
			+ " text primary key ,"
			+ ProductsMetaDataCity.CITY_CITY_KEY
			+ " text not null) ";

	private static final String CATEGORY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaDataCategory.CATEGORY_TABLE
			+ " ("
			+ ProductsMetaDataCategory.CATEGORY_ID_CATEGORY_KEY
			+ " text primary key ,"
			+ ProductsMetaDataCategory.CATEGORY_CATEGORY_KEY
			+ " text not null, "
			+ ProductsMetaDataCategory.CATEGORY_SHORT_CATEGORY_KEY
			+ " text not null) ";

	private static final String GROUP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaDataGroup.GROUP_TABLE
			+ " ("
			+ ProductsMetaDataGroup.GROUP_ID_GROUP_KEY
			+ " text primary key ,"
			+ ProductsMetaDataGroup.GROUP_GROUP_KEY
			+ " text not null) ";

	public DbEvents(Context ctx) {
		mContext = ctx;
		mDbHelper = new DbHelper(ctx, "Eventsdb", null, 2);
	}

	// apro il db per avere accesso in scrittura
	public void open() {
		// getWritableDatabase creates the file and runs DbHelper.onCreate on first use, or
		// onUpgrade when the stored version is lower than 2.
		mDb = mDbHelper.getWritableDatabase();
	}

	// chiudo se è aperto
	public void close() {

		// The null check lets close() be called even if open() never ran.
		if (mDb != null) {
			mDb.close();
		}

	}

	// metodi di accesso al dati
	public void insertEvent(String id_evento, String data, String id_citta,
			String id_category, String id_group, String titolo,
			String ingresso, String lat, String lng, String tomorrow) {

		ContentValues cm = new ContentValues();

		cm.put(ProductsMetaDataEvent.EVENT_ID_EVENTO_KEY, id_evento);
		cm.put(ProductsMetaDataEvent.EVENT_DATA_KEY, data);
		cm.put(ProductsMetaDataEvent.EVENT_ID_CITTA_KEY, id_citta);
		cm.put(ProductsMetaDataEvent.EVENT_ID_CATEGORIA_KEY, id_category);
		cm.put(ProductsMetaDataEvent.EVENT_ID_GROUP_KEY, id_group);
		cm.put(ProductsMetaDataEvent.EVENT_TITOLO_KEY, titolo);
		cm.put(ProductsMetaDataEvent.EVENT_INGRESSO_KEY, ingresso);
		cm.put(ProductsMetaDataEvent.EVENT_LAT_KEY, lat);
		cm.put(ProductsMetaDataEvent.EVENT_LNG_KEY, lng);
		cm.put(ProductsMetaDataEvent.EVENT_TOMORROW_KEY, tomorrow);
		// insert reports failure by returning -1 instead of throwing, and the result is dropped
		// here, so a row that breaks a NOT NULL rule is skipped without notice.
		mDb.insert(ProductsMetaDataEvent.EVENT_TABLE, null, cm);
	}

	public void insertCity(String id_citta, String city) {

		ContentValues cm = new ContentValues();

		cm.put(ProductsMetaDataCity.CITY_ID_CITY_KEY, id_citta);
		cm.put(ProductsMetaDataCity.CITY_CITY_KEY, city);

		// A duplicate id_citta violates the primary key, so this insert fails and the existing
		// name stays; the category and group inserts below behave the same way on a repeated id.
		mDb.insert(ProductsMetaDataCity.CITY_TABLE, null, cm);
	}

	public void insertCategory(String id_category, String nome_category,
			String short_name) {
		ContentValues cm = new ContentValues();

		cm.put(ProductsMetaDataCategory.CATEGORY_ID_CATEGORY_KEY, id_category);
		cm.put(ProductsMetaDataCategory.CATEGORY_CATEGORY_KEY, nome_category);
		cm.put(ProductsMetaDataCategory.CATEGORY_SHORT_CATEGORY_KEY, short_name);

		mDb.insert(ProductsMetaDataCategory.CATEGORY_TABLE, null, cm);
	}

	public void insertGroup(String id_group, String groups) {

		ContentValues cm = new ContentValues();
		cm.put(ProductsMetaDataGroup.GROUP_ID_GROUP_KEY, id_group);
		cm.put(ProductsMetaDataGroup.GROUP_GROUP_KEY, groups);
		mDb.insert(ProductsMetaDataGroup.GROUP_TABLE, null, cm);
	}
	
	/*
	 * Formatta la data come yyyy-MM-dd
	 * @param int day, int month, int year
	 * @return string data
	 */

	public String changeData(int day, int month, int year) {
		// Pads day and month to two digits so the result sorts correctly as text: day 5, month 3
		// gives -03-05, whereas unpadded -3-5 would compare after -10-01. The month is expected
		// 1-based, and the year is not padded.
		String month1 = String.valueOf(month);
		String day1 = String.valueOf(day);
		if (day1.length() == 1) {
			day1 = "0" + day1;
		}
		if (month1.length() == 1) {
			month1 = "0" + month1;
		}
		return year + "-" + month1 + "-" + day1;

	}
	
	/*
	 * Ritorna le condizioni per query se 1 --> prossimi 7 giorni, 2 --> prossimi 30 giorni,
	 * 3 --> domani, 4 --> prossimi 3 giorni, altrimenti oggi
	 * @param int type
	 * @return string data
	 */

	public String returnType(int type) {
	
		// Types 1, 2 and 4 build a half-open range from today up to, but not including, today plus
		// 7, 30 or 3 days. Type 3 matches tomorrow's date or rows flagged tomorrow = 1, and any
		// other value matches today only. The clause starts with WHERE, so callers add further
		// conditions with AND.
		String date_to="";
		switch (type) {
		case 1:

			Calendar c = Calendar.getInstance();
			Calendar d = Calendar.getInstance();
			// Adding to DAY_OF_MONTH lets Calendar roll the month and year: on day 28 of a 30-day
			// month the end becomes day 5 of the next month, and after December the year advances
			// too.
			c.add(Calendar.DAY_OF_MONTH, 7);
			// getDate gives the same day of month as c.get(DAY_OF_MONTH). MONTH is 0-based, hence
			// the +1 before changeData.
			int end = c.getTime().getDate();
			int month1 = c.get(Calendar.MONTH) + 1;
			int year_end = c.get(Calendar.YEAR);
			int start = d.get(Calendar.DAY_OF_MONTH);
			int month = d.get(Calendar.MONTH) + 1;
			int year_start = d.get(Calendar.YEAR);

			String date_inizio = changeData(start, month, year_start);
			String date_fine = changeData(end, month1, year_end);

			// The upper bound is exclusive, so with 7 added the range covers today and the six
			// days after it.
			date_to = "WHERE (data >= '" + date_inizio + "' AND data < '"
					+ date_fine + "')";

			break;
		case 2:

			Calendar cal = Calendar.getInstance();
			Calendar dal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 30);
			int end2 = cal.getTime().getDate();
			int month2 = cal.get(Calendar.MONTH) + 1;
			int year2 = cal.get(Calendar.YEAR);
			int start1 = dal.get(Calendar.DAY_OF_MONTH);
			int month_1 = dal.get(Calendar.MONTH) + 1;
			int year1 = dal.get(Calendar.YEAR);

			String date_start = changeData(start1, month_1, year1);
			String date_end = changeData(end2, month2, year2);

			date_to = "WHERE (data >= '" + date_start + "' AND data < '"
					+ date_end + "')";

			break;
		case 3:
			// DATE with localtime yields tomorrow in the device's time zone as yyyy-MM-dd text,
			// matching the stored format. The tomorrow flag also pulls in rows marked for
			// tomorrow, whatever their data value.
			date_to = "WHERE ((data = DATE('now','localtime','+1days')) OR (tomorrow = 1))";
			break;
		case 4:
			Calendar calendarFinal = Calendar.getInstance();
			Calendar calendarInit = Calendar.getInstance();
			calendarFinal.add(Calendar.DAY_OF_MONTH, 3);
			int endFinal = calendarFinal.getTime().getDate();
			int monthFinal = calendarFinal.get(Calendar.MONTH) + 1;
			int yearFinal = calendarFinal.get(Calendar.YEAR);
			int startInit = calendarInit.get(Calendar.DAY_OF_MONTH);
			int monthInit = calendarInit.get(Calendar.MONTH) + 1;
			int yearInit = calendarInit.get(Calendar.YEAR);

			String date_init = changeData(startInit, monthInit, yearInit);
			String date_final = changeData(endFinal, monthFinal, yearFinal);

			date_to = "WHERE (data >= '" + date_init + "' AND data < '"
					+ date_final + "')";

			break;

		default:
			// Only rows dated exactly today in local time match.
			date_to = "WHERE data = DATE('now','localtime')";
			break;
		}

		return date_to;
	}

	public int countRecords(String database) {
		// queryNumEntries counts every row of the named table, and the long result is narrowed to
		// int.
		return (int) DatabaseUtils.queryNumEntries(mDb, database);
	}

	/*
	 * Estraggo gli eventi per i marker sulla mappa
	 * @param int type
	 * @return cursor
	 */
	public Cursor fetchEvents(int type) {
		// The caller owns the returned cursor and must close it; its columns are id_event, data,
		// title, lat and lng, in that order.
		String sql = "SELECT id_event, data, title, lat, lng FROM event "+returnType(type);
		return mDb.rawQuery(sql, null);
	}

	/*
	 * Controllo il numero di eventi nella stessa locazione
	 * @return HashMap
	 */
	public HashMap<String, Integer> checkCoords() {
		HashMap<String, Integer> coords = new HashMap<String, Integer>();
		String sql = "SELECT lat, lng FROM event";
		Cursor c = mDb.rawQuery(sql, null);
		while (c.moveToNext()) {
			String lat = c.getString(0);
			String lng = c.getString(1);

			// Keys are lat and lng joined by a pipe, compared as the exact stored text, over every
			// event regardless of date. The value counts the extra events at a spot: the first row
			// stores 0 and each later one adds 1, so three events at one place give 2.
			if (coords.containsKey(lat + "|" + lng)) {
				int key_value = coords.get(lat + "|" + lng);
				++key_value;
				coords.put(lat + "|" + lng, key_value);

			} else {
				int key_value = 0;
				coords.put(lat + "|" + lng, key_value);

			}

		}

		c.close();
		return coords;
	}

	/*
	 * Controllo il numero di eventi nella stessa locazione
	 * @param lat, lng
	 * @return cursor
	 */
	public Cursor countEvent(String lat, String lng) {
		// Lat and lng are bound as parameters and matched as exact text. The cursor returns every
		// column of each matching event and must be closed by the caller.
		String sql = "SELECT * FROM event WHERE (" + ProductsMetaDataEvent.EVENT_LAT_KEY
				+ "=?) AND (" + ProductsMetaDataEvent.EVENT_LNG_KEY + "=?)";
		String[] selectionArgs = { lat, lng };

		return mDb.rawQuery(sql, selectionArgs);
	}

	/*
	 * Estraggo i dati per la category e city
	 * @param colum, colum2, all, table
	 * @return ArrayList
	 */

	public ArrayList<String> getSpinner(String colum, String colum2, String all,
			String table) {

		ArrayList<String> values = new ArrayList<String>();
		// colum, colum2 and table are spliced into the SQL text, so they must be valid
		// identifiers. DISTINCT drops repeated id-name pairs.
		String sql = "SELECT DISTINCT " + colum + "," + colum2 + " FROM "
				+ table;
		Cursor c = mDb.rawQuery(sql, null);
		// The first entry has an empty id before the comma and the all label after it, so it stays
		// at index 0 ahead of the table rows. Every entry has the form id,value.
		values.add("," + all);
		while (c.moveToNext()) {
			String id = c.getString(0);
			String value = c.getString(1);
			String insert = id + "," + value;
			values.add(insert);

		}

		c.close();
		return values;
	}

	/*
	 * Estraggo e conteggio gli eventi per la category e city
	 * @param colum, colum2, table
	 * @return ArrayList
	 */

	public ArrayList<String> getValue(String colum, String colum2, String table) {

		ArrayList<String> values = new ArrayList<String>();
		// The inner join keeps only rows of table that have at least one event, and the grouped
		// count gives how many events reference each id; results are sorted by the name column.
		// colum must name a column present in both table and event, such as id_city or
		// id_category.
		String sql = "select " + table + "." + colum + ", " + table + "."
				+ colum2 + ", count(event." + colum + ") from " + table
				+ " inner join event on event." + colum + " = " + table + "."
				+ colum + " group by " + table + "." + colum + " order by "
				+ table + "." + colum2;
		Cursor c = mDb.rawQuery(sql, null);
		while (c.moveToNext()) {
			String id = c.getString(0);
			String value = c.getString(1);
			String tot = c.getString(2);
			// Each entry is one comma-joined string of the form id,name,count.
			String insert = id + "," + value + "," + tot;
			values.add(insert);

		}

		c.close();
		return values;
	}
	/*
	 * Ritorna il giorno dopo come stringa
	 * @param int anno, int mese, int giorno
	 * @return string data
	 */
	public String returnTomorrow(int anno, int mese, int giorno) {
		// mese is 0-based, as Calendar.set expects, unlike in changeData. Adding one day lets
		// Calendar roll over month and year ends, and the time of day stays current but is dropped
		// by the format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(anno, mese, giorno);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return sdf.format(cal.getTime());
	}

	/*
	 * Estraggo i dati per la category e city e group
	 * @param colum, colum_value, type
	 * @return ArrayList
	 */
	
	public ArrayList<ListEvent> getList(String colum, String colum_value,
			String type) {
		String add_where = " ";
		String[] selectionArgs = null;
		// Integer.valueOf throws NumberFormatException if type is not a number.
		int type_int = Integer.valueOf(type);
		ArrayList<ListEvent> dataEvents = new ArrayList<ListEvent>();

		if (colum != null && colum_value != null) {
			// The extra filter is appended after returnType's WHERE, so it starts with AND. The
			// column name is spliced into the SQL, while its value is bound as a parameter.
			add_where = " AND (" + colum + "=?) ";
			selectionArgs = new String[] { colum_value };
		}
		// The inner joins drop events whose city or category id has no row in the lookup tables.
		// The unqualified data and tomorrow columns from returnType exist only in event, so they
		// resolve without ambiguity.
		String sql = "SELECT event.id_event,event.data, city_event.city, category_event.category, event.title, event.entrance FROM event INNER JOIN category_event ON event.id_category = category_event.id_category INNER JOIN city_event ON event.id_city = city_event.id_city "
				+ returnType(type_int)
				+ add_where
				+ "ORDER BY event.data";

		Cursor c = mDb.rawQuery(sql, selectionArgs);

		while (c.moveToNext()) {
			ListEvent newNote = new ListEvent();
			String id_event = c.getString(0);
			newNote.setIdEvent(id_event);
			String data = null;
			// For type 3 the shown date is replaced by tomorrow's date, so rows matched only
			// through the tomorrow flag still display as tomorrow rather than with their stored
			// date.
			if (type_int != 3) {
				data = c.getString(1);
			} else {
				Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
				data = returnTomorrow(year, month, day);
			}

			newNote.setDateEvent(data);
			String city = c.getString(2);
			newNote.setCityName(city);
			String categoria = c.getString(3);
			newNote.setCategoryEvent(categoria);
			String title = c.getString(4);
			newNote.setTitleEvent(title);
			String entrance = c.getString(5);
			newNote.setEntrance(entrance);

			dataEvents.add(newNote);

		}

		c.close();
		return dataEvents;
	}
	
	/*
	 * resetto la tabella
	 * @param table
	 */

	public void dropTable(String table) {

		// A null where clause deletes every row but keeps the table and its schema.
		mDb.delete(table, null, null);

	}

	/**
	 * Table and column names shared by the CREATE statements and the insert code. The raw SQL
	 * strings in the query methods repeat several of these names literally, so renaming one here
	 * alone would break those queries.
	 */
	static class ProductsMetaDataEvent {
		static final String ID1 = "_id1";
		static final String EVENT_TABLE = "event";
		static final String EVENT_ID_EVENTO_KEY = "id_event";
		static final String EVENT_DATA_KEY = "data";
		static final String EVENT_ID_CITTA_KEY = "id_city";
		static final String EVENT_ID_CATEGORIA_KEY = "id_category";
		static final String EVENT_ID_GROUP_KEY = "id_group";
		static final String EVENT_TITOLO_KEY = "title";
		static final String EVENT_INGRESSO_KEY = "entrance";
		static final String EVENT_LAT_KEY = "lat";
		static final String EVENT_LNG_KEY = "lng";
		static final String EVENT_TOMORROW_KEY = "tomorrow";

	}

	static class ProductsMetaDataCity {

		static final String CITY_TABLE = "city_event";
		static final String CITY_ID_CITY_KEY = "id_city";
		static final String CITY_CITY_KEY = "city";

	}

	static class ProductsMetaDataCategory {

		static final String CATEGORY_TABLE = "category_event";
		static final String CATEGORY_ID_CATEGORY_KEY = "id_category";
		static final String CATEGORY_CATEGORY_KEY = "category";
		static final String CATEGORY_SHORT_CATEGORY_KEY = "category_short";

	}

	static class ProductsMetaDataGroup {

		static final String GROUP_TABLE = "group_event";
		static final String GROUP_ID_GROUP_KEY = "id_group";
		static final String GROUP_GROUP_KEY = "group_name";

	}

	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		// creazione tabelle DB
		@Override
		public void onCreate(SQLiteDatabase _db) {

			_db.execSQL(EVENT_TABLE_CREATE);
			_db.execSQL(CITY_TABLE_CREATE);
			_db.execSQL(CATEGORY_TABLE_CREATE);
			_db.execSQL(GROUP_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion,
				int newVersion) {
			// Upgrading drops all four tables and recreates them empty, so every stored row is
			// lost on a version change.
			_db.execSQL("DROP TABLE IF EXISTS " + ProductsMetaDataEvent.EVENT_TABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + ProductsMetaDataCity.CITY_TABLE);
			_db.execSQL("DROP TABLE IF EXISTS "
					+ ProductsMetaDataCategory.CATEGORY_TABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + ProductsMetaDataGroup.GROUP_TABLE);
			onCreate(_db);

		}

	}
}
