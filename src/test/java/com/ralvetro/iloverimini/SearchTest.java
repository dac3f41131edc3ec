/*
 * Tests the search form and the results screen it opens. The form passes its criteria as the
 * string extras date_from, date_to, id_city, id_category and title. results starts
 * OrderEventDateActivity with them and waits until its list adapter is set. The checks cover
 * matching results, typing filters, the form's defaults and date picker, its validation toasts,
 * and the caution dialog when the feed or the network fails.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Read once, so the expected dates match the form's defaults within a test.
	 */
	private final LocalDate today = LocalDate.now();

	@Test
	public void aSearchListsTheMatchingEventsFromTheService() throws Exception {
		Host.sync();
		DateEventActivity form = Host.start(DateEventActivity.class, new Intent());
		((Spinner) form.findViewById(R.id.spinnerCitta)).setSelection(1);
		((EditText) form.findViewById(R.id.titleText)).setText("concerto");
		form.findViewById(R.id.buttonEventSearch).performClick();
		Host.settle();
		Intent search = shadowOf(form).getNextStartedActivity();
		// The defaults run from today to seven days later. City position 1 gives id_city "1", and
		// the untouched category gives an empty id_category, hence the double space.
		assertEquals(today + " " + today.plusDays(7) + " 1  concerto", search.getStringExtra("date_from") + " "
				+ search.getStringExtra("date_to") + " " + search.getStringExtra("id_city") + " "
				+ search.getStringExtra("id_category") + " " + search.getStringExtra("title"));

		OrderEventDateActivity results = results(search);
		assertEquals(1, results.getListView().getCount());
		assertTrue(ListTest.row(results, 0).endsWith("Concerti a Rimini\nConcerto in piazza\nIngresso: Gratuito"));
		shadowOf(results.getListView()).performItemClick(0);
		assertEquals("1", shadowOf(results).getNextStartedActivity().getStringExtra("id_event"));
		// The home image returns to the map screen.
		results.findViewById(R.id.homeImage).performClick();
		assertEquals(ILoveRiminiActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
		Host.loadingDialogsGone();

		// the week's events, narrowed by typing on the list: a row opens its own event
		OrderEventDateActivity week = results(search.putExtra("id_city", "").putExtra("title", ""));
		assertEquals(5, week.getListView().getCount());
		week.getListView().setFilterText("pesce");
		// The filter finishes apart from setFilterText, so the count is awaited.
		Host.until(() -> week.getListView().getCount() == 1);
		assertTrue(ListTest.row(week, 0).endsWith("Sagra del pesce\nIngresso: 10 euro"));
		shadowOf(week.getListView()).performItemClick(0);
		assertEquals("4", shadowOf(week).getNextStartedActivity().getStringExtra("id_event"));
	}

	@Test
	public void theFormStartsOnTheWeekAndChecksTitleAndDates() throws Exception {
		Host.sync();
		DateEventActivity form = Host.start(DateEventActivity.class, new Intent());
		Button start = (Button) form.findViewById(R.id.dataInizioButton), end = (Button) form.findViewById(R.id.dataFineButton);
		assertEquals(label(today) + " " + label(today.plusDays(7)), start.getText() + " " + end.getText());
		Spinner cities = (Spinner) form.findViewById(R.id.spinnerCitta), categories = (Spinner) form.findViewById(R.id.spinnerCategoria);
		// Position 0 of each spinner is the "all" entry; a count of four means three cities follow
		// it.
		assertEquals("Tutte le città Rimini 4", cities.getItemAtPosition(0) + " " + cities.getItemAtPosition(1) + " " + cities.getCount());
		assertEquals("Tutte le categorie Musica", categories.getItemAtPosition(0) + " " + categories.getItemAtPosition(1));

		// picking a start date moves the end seven days later
		LocalDate picked = today.plusDays(30);
		start.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, hence the minus one.
		picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// A start 30 days ahead moves the end to 37 days ahead.
		assertEquals(picked.plusDays(7), LocalDate.parse(end.getText(), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));

		// Each row is title, start label, end label. A title "abcd" gives error_date_title; a
		// start before today, or a start after the end, gives error_date.
		String[][] wrong = { { "abcd", label(today), label(today) }, { "", label(today.minusDays(1)), label(today) },
				{ "", label(today.plusDays(3)), label(today.plusDays(2)) } };
		int[] errors = { R.string.error_date_title, R.string.error_date, R.string.error_date };
		for (int i = 0; i < wrong.length; i++) {
			((EditText) form.findViewById(R.id.titleText)).setText(wrong[i][0]);
			start.setText(wrong[i][1]);
			end.setText(wrong[i][2]);
			// Reset so that the toast read is the one from this click; a failed check must also
			// start no activity.
			ShadowToast.reset();
			form.findViewById(R.id.buttonEventSearch).performClick();
			Host.settle();
			assertEquals(form.getString(errors[i]), Host.toast());
			assertNull(shadowOf(form).getNextStartedActivity());
		}
	}

	@Test
	public void withNoNetworkOrAnUnreadFeedTheResultsShowTheCautionDialog() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent search = new Intent().putExtra("date_from", today.toString()).putExtra("date_to", today.plusDays(7).toString())
				.putExtra("id_city", "").putExtra("id_category", "").putExtra("title", "");
		// After Host.serveWith alters the feed, the results fetch fails on its thread and the
		// caution dialog shows only when that thread is done, hence the wait.
		Host.serveWith("|Mostra di fotografia|", "||");
		Host.start(OrderEventDateActivity.class, search);
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(context.getString(R.string.caution), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// Cleared so that the next check sees only the dialog from the offline start, which is
		// already there without any wait.
		ShadowDialog.reset();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.start(OrderEventDateActivity.class, search);
		assertEquals(context.getString(R.string.caution), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	/** The results screen, once the list that it fetches on a thread of its own is set. */
	private static OrderEventDateActivity results(Intent search) throws Exception {
		OrderEventDateActivity results = Host.start(OrderEventDateActivity.class, search);
		Host.until(() -> results.getListAdapter() != null);
		return results;
	}

	/** A date as the form's buttons show it. */
	private static String label(LocalDate date) {
		// No zero padding: the 5th of March reads 5-3-yyyy.
		return date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
	}
}
