/*
 * Runs the splash screen against the served feeds and checks what it stores: the city, category
 * and group tables, the events table, and settings.dat. settings.dat holds five comma-separated
 * values, as in "1,<today>,1,1,1": a serial, the day of the last load, then three more serials.
 * Tests change a stored value, a table or a served serial, then check which tables are reloaded.
 * count, query and settings read the results back from the database and the file.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final String today = LocalDate.now().toString();

	@Test
	public void firstRunLoadsTheTablesAndHandsOverToTheMap() throws Exception {
		Host.server();
		WelcomeActivity welcome = Host.splash();
		// The tables load as soon as the splash starts; the ProgressDialog comes only after three
		// seconds of looper time.
		assertEquals("3 3 2", count("city_event") + " " + count("category_event") + " " + count("group_event"));
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Host.settle();
		// After the load, the settings hold the served serials around today's date, the map screen
		// starts and the splash finishes.
		assertEquals("1," + today + ",1,1,1", settings());
		assertEquals(ILoveRiminiActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// events from today to 29 days ahead: not the one ended or the one 40 days ahead
		assertEquals("1 2 3 4 5 6", query("SELECT id_event FROM event ORDER BY id_event"));
		assertEquals(today + " 44.061 1 1", query("SELECT data, lat, id_city, tomorrow FROM event WHERE id_event='2'"));
		// an event with no coordinates of its own stands at its city's
		assertEquals("44.0 12.656", query("SELECT lat, lng FROM event WHERE id_event='4'"));
		assertEquals("Musica", query("SELECT category_short FROM category_event WHERE id_category='1'"));
	}

	@Test
	public void aSecondRunReloadsOnlyTheTablesWhoseSerialChanged() throws Exception {
		Host.sync();
		DbEvents db = new DbEvents(context);
		db.open();
		// The events table is dropped, and a city and group with id 9 are added, so any reload
		// shows in the counts: 3 cities plus 1 is 4, and 2 groups plus 1 is 3.
		db.dropTable("event");
		db.insertCity("9", "Segnaposto");
		db.insertGroup("9", "Segnaposto");
		db.close();

		// same serials, same day: nothing is reloaded and the splash still hands over
		assertNotNull(Host.sync());
		// Same serials and same day: the added rows stay, and events stay at 0.
		assertEquals("0 4 3", count("event") + " " + count("city_event") + " " + count("group_event"));

		// The two strings differ only in the second serial, 1 to 2. Only the city table reloads,
		// back to 3, while groups stay at 3 and events at 0.
		Host.serveWith("serials|1|1|1|1", "serials|1|2|1|1");
		Host.splash();
		assertEquals("0 3 3", count("event") + " " + count("city_event") + " " + count("group_event"));
	}

	@Test
	public void aNewEventSerialOrANewDayReloadsTheEvents() throws Exception {
		Host.server();
		// The first pass stores a first serial of 0 against the served 1; the second stores a past
		// day. Each forces an event reload, which drops the extra event 99, and rewrites the
		// settings.
		for (String stored : new String[] { "0," + today + ",1,1,1", "1,2000-01-01,1,1,1" }) {
			writeSettings(stored);
			DbEvents db = new DbEvents(context);
			db.open();
			db.insertEvent("99", today, "1", "1", "1", "Vecchio", "", "44.0", "12.0", "0");
			db.close();
			assertNotNull(Host.sync());
			assertEquals("1 2 3 4 5 6", query("SELECT id_event FROM event ORDER BY id_event"));
			assertEquals("1," + today + ",1,1,1", settings());
		}
	}

	@Test
	public void aFailedEventDownloadIsTriedAgainAtTheNextStart() throws Exception {
		Host.serveWith("|Mostra di fotografia|", "||");
		Host.splash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.settle();
		// A failed event download writes no settings.dat, so the next start behaves as a first run
		// and loads everything.
		assertFalse(context.getFileStreamPath("settings.dat").exists());

		assertNotNull(Host.sync());
		assertEquals("1 2 3 4 5 6", query("SELECT id_event FROM event ORDER BY id_event"));
		assertEquals("1," + today + ",1,1,1", settings());
	}

	@Test
	public void settingsWithTwoFieldsCountAsAFirstRun() throws Exception {
		// A two-field settings file is handled like a missing one: all tables and events load and
		// five fields are written back.
		writeSettings("1," + today);
		Host.sync();
		assertEquals("3 6", count("city_event") + " " + count("event"));
		assertEquals("1," + today + ",1,1,1", settings());
	}

	@Test
	public void withNoNetworkOrNoSerialsTheCautionDialogEndsTheSplash() throws Exception {
		// The served serials lose their last value, which ends the splash in the caution dialog
		// after three seconds.
		Host.serveWith("serials|1|1|1|1", "serials|1|1|1|");
		Host.splash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(context.getString(R.string.caution), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			// A fresh splash on each pass, with no network. Positive starts the wireless settings
			// and negative starts nothing; both finish the splash.
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(context.getString(R.string.caution), shadowOf(dialog).getTitle());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(welcome.isFinishing());
			Intent started = shadowOf(welcome).getNextStartedActivity();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? Settings.ACTION_WIRELESS_SETTINGS : null,
					started == null ? null : started.getAction());
		}
		// No pass loaded a single city.
		assertEquals(0, count("city_event"));
	}

	@Test
	public void theParsersReadTheFeeds() throws Exception {
		Host.server();
		assertEquals("1,1,1,1", new ParserCities().parseSerialDoc("http://events.example/soap/getSerials.php"));
		ParserCategoryEvent categories = new ParserCategoryEvent();
		categories.parseXml("http://events.example/soap/getEventCategories.php");
		// Index 2 is the third category, id 3.
		ListCategory sagre = categories.parsedData.get(2);
		assertEquals("3 Sagre Cibo", sagre.getIdCategory() + " " + sagre.getCategoryName() + " " + sagre.getShortCategoryName());
		// a feed that cannot be read leaves the lists empty and the serials blank
		assertEquals("", new ParserCities().parseSerialDoc("http://events.example/soap/missing.php"));
		ParserGroup groups = new ParserGroup();
		groups.parseXml("http://events.example/soap/missing.php");
		assertTrue(groups.parsedData.isEmpty());
		// feeds laid out over several lines
		Path cities = Files.createTempFile("cities", ".xml");
		Files.writeString(cities, "<cities>\n <city>\n  <id>4</id>\n  <city_name>Cattolica</city_name>\n </city>\n</cities>\n");
		ParserCities parser = new ParserCities();
		parser.parseXml(cities.toUri().toString());
		assertEquals("4 Cattolica", parser.parsedData.get(0).getIdCity() + " " + parser.parsedData.get(0).getCityName());
		Files.writeString(cities, "<groups>\n <group>\n  <id>5</id>\n  <group_name>Estate</group_name>\n </group>\n</groups>\n");
		groups.parseXml(cities.toUri().toString());
		assertEquals("5 Estate", groups.parsedData.get(0).getIdGroup() + " " + groups.parsedData.get(0).getGroupName());
		Files.writeString(cities, "<events>\n <event>\n  <id>5</id>\n  <title>Mostra</title>\n </event>\n</events>\n");
		ParserDetailEvents detail = new ParserDetailEvents();
		detail.parseXml(cities.toUri().toString());
		assertEquals("Mostra", detail.getParsedData().get(0).getTitle());
	}

	private void writeSettings(String data) throws Exception {
		try (FileOutputStream out = context.openFileOutput("settings.dat", 0)) {
			// Mode 0 is MODE_PRIVATE, which replaces any earlier content.
			out.write(data.getBytes());
		}
	}

	private String settings() throws Exception {
		// The whole file comes back as one string in the platform charset.
		return new String(context.openFileInput("settings.dat").readAllBytes());
	}

	private int count(String table) {
		DbEvents db = new DbEvents(context);
		db.open();
		int n = db.countRecords(table);
		db.close();
		return n;
	}

	/** The rows of a query, fields joined by spaces. */
	static String query(String sql) {
		Context context = RuntimeEnvironment.getApplication();
		// Opens the app's database file directly, read-write (flag 0), alongside DbEvents.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Eventsdb").getPath(), null, 0);
		StringBuilder out = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// All fields of all rows are joined with single spaces, so row ends look like
					// field breaks; a NULL column prints as "null".
					out.append(out.length() == 0 ? "" : " ").append(c.getString(i));
				}
			}
		}
		db.close();
		return out.toString();
	}
}
