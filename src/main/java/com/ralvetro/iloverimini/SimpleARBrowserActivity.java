package com.ralvetro.iloverimini;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

import ar.ArchitectView;

/**
 * Augmented-reality view of the week's events, the ones the map first shows. A place that holds
 * other events too gets the large marker; a tap on a point opens the event's detail.
 */
public class SimpleARBrowserActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);
		setTitle(R.string.titolo_app);
		ArchitectView architectView = (ArchitectView) findViewById(R.id.architectView);
		DbEvents db = new DbEvents(getApplicationContext());
		db.open();
		HashMap<String, Integer> coords = db.checkCoords();
		// columns: id_event, data, title, lat, lng
		Cursor c = db.fetchEvents(1);
		while (c.moveToNext()) {
			String lat = c.getString(3);
			String lng = c.getString(4);
			int marker = coords.get(lat + "|" + lng) > 0 ? R.drawable.marker_wikitude_grande : R.drawable.marker_wikitude_piccola;
			architectView.addPoint(c.getString(0), c.getString(2), Double.valueOf(lat), Double.valueOf(lng), marker);
		}
		c.close();
		db.close();
		architectView.setOnPointClickListener(new ArchitectView.OnPointClickListener() {
			public void onPointClick(String id) {
				Intent intent = new Intent(SimpleARBrowserActivity.this, DetailEventActivity.class);
				intent.putExtra("id_event", id);
				startActivity(intent);
			}
		});
	}
}
