/*
 * Checks that the AR screen, opened from the map after the initial sync, holds one point for each
 * of the week's events, with the large marker where a place is shared by several events. It also
 * checks that tapping a point starts DetailEventActivity with that point's id.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.ArchitectView;

@RunWith(RobolectricTestRunner.class)
public class ArTest {

	@Test
	public void theArViewHoldsTheWeeksEventsAndOpensATappedOne() throws Exception {
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, Host.sync());
		// This button starts the AR screen, and MapTest.started returns the intent it sent.
		map.findViewById(R.id.login).performClick();
		SimpleARBrowserActivity ar = Host.start(SimpleARBrowserActivity.class, MapTest.started(map));
		ArchitectView view = (ArchitectView) ar.findViewById(R.id.architectView);
		String seen = "";
		for (ArchitectView.Point point : view.getPoints()) {
			seen += point.id + " " + point.latitude + " " + (point.marker == R.drawable.marker_wikitude_grande ? "grande" : "piccola") + ", ";
		}
		// Events 1 to 3 share latitude 44.061 and so get grande; events 4 and 5 stand alone and
		// get piccola.
		assertEquals("1 44.061 grande, 2 44.061 grande, 3 44.061 grande, 4 44.0 piccola, 5 44.063 piccola, ", seen);
		assertEquals("Sagra del pesce", view.getPoints().get(3).title);
		// Index 3 is the fourth point, so the detail must be asked for with id "4".
		view.tap(3);
		Intent detail = shadowOf(ar).getNextStartedActivity();
		assertEquals(DetailEventActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("id_event"));
		// Waits out the map's loading dialog so that its dismissal does not reach the next test.
		Host.loadingDialogsGone();
	}
}
