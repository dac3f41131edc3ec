/*
 * Shows one kind of index entry, each labelled with its count of events, from DbEvents.getValue
 * using the column, name and table fixed at construction. onCreate highlights the current tab and
 * wires all four tabs to their screens. It then reads the rows, filling the adapter and, at the
 * same positions, the ids list. A row tap passes that row's id to OrderListEventActivity under an
 * extra named after the column, so ids and the adapter rows must stay in step.
 */
package com.ralvetro.iloverimini;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Index of the cities, each with its count of events; tapping one opens OrderListEventActivity
 * filtered by it. CategoriesTextViewActivity and TagTextViewActivity differ only in column, table
 * and tab: the extra handed on is named as the column.
 */
public class CitiesTextViewActivity extends ListActivity {
	/**
	 * column is both the id column handed to getValue and the key of the extra put on the intent.
	 */
	private final String column, name, table;
	private final int tab;
	/**
	 * ids.get(p) is the id of adapter row p, filled in the same loop as the rows.
	 */
	private final ArrayList<String> ids = new ArrayList<String>();

	public CitiesTextViewActivity() {
		this("id_city", "city", "city_event", R.id.btn3);
	}

	protected CitiesTextViewActivity(String column, String name, String table, int tab) {
		this.column = column;
		this.name = name;
		this.table = table;
		this.tab = tab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tab);
		setTitle(R.string.titolo_app);
		findViewById(tab).setBackgroundResource(R.color.fuxia);
		// tabs[i] opens screens[i], so both arrays must keep the same length and order.
		final int[] tabs = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		final Class<?>[] screens = { OrderListEventActivity.class, CategoriesTextViewActivity.class,
				CitiesTextViewActivity.class, TagTextViewActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local on each pass so that each listener captures its own
			// screen.
			final Class<?> screen = screens[i];
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(CitiesTextViewActivity.this, screen));
				}
			});
		}

		DbEvents db = new DbEvents(this);
		db.open();
		// each entry is "id,name,count"
		ArrayList<String> values = db.getValue(column, name, table);
		// The database is closed as soon as the rows are in memory; nothing later reads from it.
		db.close();
		ArrayList<String> rows = new ArrayList<String>();
		for (String value : values) {
			// For example "3,Rimini,12" gives id "3" in ids and the row "Rimini (12)".
			String[] row = value.split(",");
			ids.add(row[0]);
			rows.add(row[1] + " (" + row[2] + ")");
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.row, R.id.label3, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, OrderListEventActivity.class);
		// For the city index the key is "id_city", for categories "id_category" and for tags
		// "id_group".
		intent.putExtra(column, ids.get(position));
		startActivity(intent);
	}
}
