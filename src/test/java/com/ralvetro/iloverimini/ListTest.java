/*
 * Drives the event list screen under Robolectric after Host.sync. It checks the default "mese"
 * period, the text of the rows, the period arrows and typing filters, plus the category, city and
 * tag index screens that reopen the list with one filter extra. Rows are read through row, which
 * builds each row's view from the adapter, and tab colours are read through highlighted. Each item
 * click is judged by the Intent it starts: the detail screen gets the event's id as the "id_event"
 * string extra.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Test
	public void theListOpensOnTheMonthInDateOrder() throws Exception {
		Host.sync();
		OrderListEventActivity list = Host.start(OrderListEventActivity.class, new Intent());
		assertEquals("mese", ((TextView) list.findViewById(R.id.filterDate)).getText().toString());
		// Six events fall in the month. A row's label has four lines: the date as dd.MM.yyyy, a
		// line such as "Sagre a Riccione", the title, then the entrance. Rows count from zero, so
		// row 2 is the third.
		assertEquals(6, list.getListView().getCount());
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		assertEquals(tomorrow + "\nSagre a Riccione\nSagra del pesce\nIngresso: 10 euro", row(list, 2));
		assertEquals("Ingresso: n.d.", row(list, 3).substring(row(list, 3).lastIndexOf('\n') + 1));
		assertEquals("Mostra di fotografia", row(list, 4).split("\n")[2]);

		// Position 3 opens event "3". After the filter below, position 0 opens event "4", so the
		// id comes from the row's event and not from its position.
		shadowOf(list.getListView()).performItemClick(3);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailEventActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id_event"));

		// typing on the list narrows it, and a row opens its own event
		list.getListView().setFilterText("pesce");
		// The ListView filter finishes apart from the setFilterText call, so the count is awaited
		// and not read at once.
		Host.until(() -> list.getListView().getCount() == 1);
		assertTrue(row(list, 0).endsWith("Sagra del pesce\nIngresso: 10 euro"));
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("id_event"));
	}

	@Test
	public void backAndNextStepThroughThePeriods() throws Exception {
		Host.sync();
		OrderListEventActivity list = Host.start(OrderListEventActivity.class, new Intent());
		View back = list.findViewById(R.id.back), next = list.findViewById(R.id.go);
		// The screen opens on the last period, "mese", so the forward arrow is hidden.
		assertEquals(View.INVISIBLE, next.getVisibility());
		String seen = "";
		// Trace from "mese": three backs give settimana (5), domani (2) and oggi (2), then two
		// nexts climb back through domani and settimana, as the expected string records.
		for (View arrow : new View[] { back, back, back, next, next }) {
			arrow.performClick();
			Host.settle();
			seen += ((TextView) list.findViewById(R.id.filterDate)).getText() + " " + list.getListView().getCount() + ", ";
		}
		assertEquals("settimana 5, domani 2, oggi 2, domani 2, settimana 5, ", seen);
		// tomorrow's rows all show tomorrow's date
		back.performClick();
		Host.settle();
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		assertTrue(row(list, 0).startsWith(tomorrow) && row(list, 1).startsWith(tomorrow));
	}

	@Test
	public void eachIndexCountsItsEventsAndOpensTheListFilteredByOne() throws Exception {
		Host.sync();
		OrderListEventActivity all = Host.start(OrderListEventActivity.class, new Intent());
		all.findViewById(R.id.btn2).performClick();
		assertEquals(CategoriesTextViewActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

		Class<?>[] indexes = { CategoriesTextViewActivity.class, CitiesTextViewActivity.class, TagTextViewActivity.class };
		String[] rows = { "Concerti (3) Mostre (2) Sagre (1) ", "Riccione (2) Rimini (3) Santarcangelo (1) ", "Estate (4) Famiglie (2) " };
		String[] extras = { "id_category 2", "id_city 1", "id_group 2" };
		int[] tabs = { R.id.btn2, R.id.btn3, R.id.btn4 };
		// Position 1 of each index is the one clicked. "Mostre (2)" gives id_category 2 and events
		// 2 and 5, "Rimini (3)" gives id_city 1 and events 1 2 3, and "Famiglie (2)" gives
		// id_group 2 and events 2 and 5. Each bracketed count matches the ids listed.
		String[] filtered = { "2 5 ", "1 2 3 ", "2 5 " };
		for (int i = 0; i < indexes.length; i++) {
			ListActivity index = (ListActivity) Host.start(indexes[i].asSubclass(ListActivity.class), new Intent());
			String seen = "";
			for (int j = 0; j < index.getListView().getCount(); j++) {
				seen += index.getListView().getItemAtPosition(j) + " ";
			}
			assertEquals(rows[i], seen);
			// The index's own tab is coloured and the first tab is not; the same must hold on the
			// filtered list it opens.
			assertTrue(highlighted(index, tabs[i]) && !highlighted(index, R.id.btn1));

			shadowOf(index.getListView()).performItemClick(1);
			Intent filter = shadowOf(index).getNextStartedActivity();
			// The key is the text before the space, e.g. "id_category"; the assertion rebuilds
			// "key value" from the started Intent.
			String extra = extras[i].split(" ")[0];
			assertEquals(extras[i], extra + " " + filter.getStringExtra(extra));
			OrderListEventActivity list = Host.start(OrderListEventActivity.class, filter);
			String ids = "";
			for (ListEvent event : list.dati) {
				ids += event.getIdEvent() + " ";
			}
			assertEquals(filtered[i], ids);
			assertTrue(highlighted(list, tabs[i]) && !highlighted(list, R.id.btn1));
		}
	}

	private static boolean highlighted(ListActivity screen, int tab) {
		int fuxia = screen.getResources().getColor(R.color.fuxia);
		// The cast throws ClassCastException if the tab's background is not a plain ColorDrawable.
		return ((ColorDrawable) screen.findViewById(tab).getBackground()).getColor() == fuxia;
	}

	/** What row i shows. */
	static String row(ListActivity screen, int i) {
		ListView lv = screen.getListView();
		// A fresh view is built with no convertView, so the text read is the adapter's for
		// position i even when that row is off screen.
		View view = lv.getAdapter().getView(i, null, lv);
		return ((TextView) view.findViewById(R.id.label3)).getText().toString().trim();
	}
}
