package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailFavoritesTest {

	@Test
	public void theDetailShowsTheEventAndItsComments() throws Exception {
		Host.server();
		DetailEventActivity detail = detail("1");
		assertEquals("Concerto in piazza", text(detail, R.id.titleEvent));
		assertEquals(3.5f, ((RatingBar) detail.findViewById(R.id.barRatingDetails)).getRating(), 0.01);
		// Dates are shown as dd.MM.yyyy, and event 1 in the sample data both starts and ends
		// today.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		String fields = text(detail, R.id.desc);
		// Each field is a label followed by a space and the value, as field renders it.
		for (String field : new String[] { "Dal " + today, "Al " + today, "Orario 21:00", "Luogo Piazza Cavour",
				"Indirizzo Piazza Cavour 1", "Ingresso Gratuito", "Contatto Comune", "Telefono 0541 000001",
				"Email dell'evento cultura@events.example", "Sito web http://events.example", "Descrizione Musica dal vivo in centro." }) {
			assertTrue(field, fields.contains(field));
		}
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.lista_commenti);
		// Event 1 has two comments, each one TextView row.
		assertEquals(2, comments.getChildCount());
		String first = ((TextView) comments.getChildAt(0)).getText().toString();
		assertTrue(first, first.startsWith("Anna ") && first.contains("Voto: 4") && first.endsWith("Bellissimo concerto!"));

		// Event 2 has no comments, so the placeholder is the list's only child.
		LinearLayout none = (LinearLayout) detail("2").findViewById(R.id.lista_commenti);
		assertEquals(1, none.getChildCount());
		assertEquals(R.id.noComment, none.getChildAt(0).getId());
	}

	@Test
	public void favouritesKeepTheEventsNotYetEnded() throws Exception {
		Host.server();
		String saved = RuntimeEnvironment.getApplication().getString(R.string.save);
		// Three different ids, each saved for the first time, all give the save toast.
		for (String id : new String[] { "1", "2", "8" }) {
			detail(id).onOptionsItemSelected(new RoboMenuItem(0));
			assertEquals(saved, Host.toast());
		}
		// Saving event 1 again gives nosave and adds no row, so the ids stay "1 2 8".
		detail("1").onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nosave), Host.toast());
		assertEquals("1 2 8", favourites());

		FavoritesActivity favorites = Host.start(FavoritesActivity.class, new Intent());
		// Three favourites are stored but the list holds two rows; row 0 ends with the expired
		// mark SCADUTO.
		assertEquals(2, favorites.getListView().getCount());
		assertTrue(ListTest.row(favorites, 0).endsWith("SCADUTO"));
		assertTrue(ListTest.row(favorites, 1).startsWith("Mostre a Rimini\nMostra di pittura"));
		assertFalse(ListTest.row(favorites, 1).contains("SCADUTO"));
		shadowOf(favorites.getListView()).performItemClick(1);
		assertEquals("2", shadowOf(favorites).getNextStartedActivity().getStringExtra("id_event"));
	}

	@Test
	public void removeDeletesTheTickedRowsOnly() throws Exception {
		Host.server();
		for (String id : new String[] { "1", "2", "6" }) {
			detail(id).onOptionsItemSelected(new RoboMenuItem(0));
		}
		FavoritesActivity favorites = Host.start(FavoritesActivity.class, new Intent());
		ListView lv = favorites.getListView();
		View tick = lv.getAdapter().getView(0, null, lv).findViewById(R.id.showToast);
		// Three taps toggle the tick on, off and on again, leaving row 0 ticked.
		tick.performClick();
		tick.performClick();
		tick.performClick();
		// a ticked row that scrolls away and back shows its tick, and a tap then clears it
		ImageButton again = (ImageButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.showToast);
		assertEquals(R.drawable.check, shadowOf(again.getDrawable()).getCreatedFromResId());
		// Two more taps turn the tick off and back on, so the remove below deletes row 0, event 1.
		again.performClick();
		again.performClick();
		favorites.findViewById(R.id.remove).performClick();
		assertEquals(2, lv.getCount());
		assertTrue(ListTest.row(favorites, 0).contains("Mostra di pittura"));
		assertEquals("2 6", favourites());

		// After a removal the rows left open their own events, and a new tick removes its row.
		shadowOf(lv).performItemClick(0);
		assertEquals("2", shadowOf(favorites).getNextStartedActivity().getStringExtra("id_event"));
		// Ticking the new row 0 and removing it leaves only event 6.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.showToast).performClick();
		favorites.findViewById(R.id.remove).performClick();
		assertEquals(1, lv.getCount());
		assertTrue(ListTest.row(favorites, 0).contains("Concerto all'alba"));
		assertEquals("6", favourites());
	}

	@Test
	public void withNoNetworkOrAnUnreadFeedTheDetailSaysSo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Replacing "|Marco|" with "||" leaves event 1's comments feed unread, which brings the
		// message_error toast.
		Host.serveWith("|Marco|", "||");
		detail("1");
		assertEquals(context.getString(R.string.message_error), Host.toast());
		// Id 99 is not in the data, so the parsed list is empty and the caution dialog appears.
		detail("99");
		assertEquals(context.getString(R.string.caution), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// The reset means getLatestDialog below can only be this detail's dialog.
		ShadowDialog.reset();
		// With no active network isNetworkAvailable returns false and onCreate shows the dialog at
		// once.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DetailEventActivity detail = detail("1");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.caution), shadowOf(dialog).getTitle());
		// The negative button finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(detail.isFinishing());
	}

	/** The detail, once the feeds that it reads on a thread of its own have filled it or failed. */
	private static DetailEventActivity detail(String id) throws Exception {
		// The dialog shown before start is kept so that only a new dialog counts as the end of
		// loading.
		Dialog before = ShadowDialog.getLatestDialog();
		DetailEventActivity detail = Host.start(DetailEventActivity.class, new Intent().putExtra("id_event", id));
		// Loading is over once the title is filled or a new dialog has appeared; Host.until gives
		// up after 400 waits of 50 ms.
		Host.until(() -> text(detail, R.id.titleEvent).length() > 0 || ShadowDialog.getLatestDialog() != before);
		return detail;
	}

	private static String text(DetailEventActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static String favourites() {
		DbFavorites db = new DbFavorites(RuntimeEnvironment.getApplication());
		db.open();
		String ids = "";
		try (Cursor c = db.fetchProducts1()) {
			while (c.moveToNext()) {
				// Column 1 of fetchProducts1 holds the event id; the ids are joined with single
				// spaces, as in "1 2 8".
				ids += (ids.isEmpty() ? "" : " ") + c.getString(1);
			}
		}
		db.close();
		return ids;
	}
}
