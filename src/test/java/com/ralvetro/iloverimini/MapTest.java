/*
 * Checks the map home screen: its start position, one marker per place for the chosen period,
 * stepping between periods, the balloon that opens an event, the options menu with its credits
 * dialog, and the navigation bar. Tests that need events start the screen with the Intent from
 * Host.sync; the others use Host.server and an empty Intent. Markers are read from the last
 * overlay. Started activities are read through started, which first idles the main looper so that
 * work posted by a click has run.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void theMapShowsOneMarkerPerPlaceOfTheWeek() throws Exception {
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, Host.sync());
		MapView mapView = (MapView) map.findViewById(R.id.mv);
		// The centre is in microdegrees, so 44070000 and 12560000 stand for 44.07 and 12.56, shown
		// at zoom level 11.
		assertEquals("44070000 12560000 11", mapView.getMapCenter().getLatitudeE6() + " "
				+ mapView.getMapCenter().getLongitudeE6() + " " + mapView.getZoomLevel());
		assertEquals("settimana", label(map));
		MyItemizedOverlay markers = markers(map);
		// The default week has three places, so three markers.
		assertEquals(3, markers.size());
		// three events at the first place: two others shown
		assertTrue(markers.getItem(0).getSnippet().contains("Altri eventi (2)"));
		assertFalse(markers.getItem(1).getSnippet().contains("Altri eventi"));
		assertEquals(View.GONE, map.findViewById(R.id.banner).getVisibility());
	}

	@Test
	public void nextAndBackStepThroughThePeriods() throws Exception {
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, Host.sync());
		View next = map.findViewById(R.id.next), back = map.findViewById(R.id.back);
		String seen = "";
		// Next from settimana reaches mese (4 markers). Three backs then give settimana (3),
		// domani (2) and oggi (1), the first period, where back is hidden.
		for (View arrow : new View[] { next, back, back, back }) {
			arrow.performClick();
			Host.settle();
			seen += label(map) + " " + markers(map).size() + ", ";
		}
		assertEquals("mese 4, settimana 3, domani 2, oggi 1, ", seen);
		assertEquals(View.INVISIBLE, back.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		// Three steps forward go from oggi to mese, the last period, which hides next.
		next.performClick();
		Host.settle();
		next.performClick();
		Host.settle();
		next.performClick();
		Host.settle();
		assertEquals("mese", label(map));
		assertEquals(View.INVISIBLE, next.getVisibility());
	}

	@Test
	public void aPeriodWithNoEventsSaysSo() throws Exception {
		Host.server();
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, new Intent());
		// With no events to show, the screen toasts error_map and adds no overlay at all.
		assertEquals(map.getString(R.string.error_map), Host.toast());
		assertTrue(((MapView) map.findViewById(R.id.mv)).getOverlays().isEmpty());
	}

	@Test
	public void theBalloonOpensTheEventOfItsMarker() throws Exception {
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, Host.sync());
		MapView mapView = (MapView) map.findViewById(R.id.mv);
		OverlayItem sagra = markers(map).getItem(1);
		// onTap returns true when the point hits a marker, and opens that marker's balloon inside
		// the MapView.
		assertTrue(markers(map).onTap(sagra.getPoint(), mapView));
		View balloon = mapView.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals(sagra.getTitle(), ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertTrue(sagra.getTitle().startsWith("Sagra del pesce\n"));
		// Clicking the balloon body opens the event of marker 1, id "4"; the close button then
		// hides the balloon with GONE.
		balloon.findViewById(R.id.balloon_inner_layout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailEventActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("id_event"));
		balloon.findViewById(R.id.close_img_button).performClick();
		assertEquals(View.GONE, balloon.getVisibility());
	}

	@Test
	public void theMenuOpensSearchFavouritesAndCredits() throws Exception {
		Host.server();
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, new Intent());
		// Menu item ids 0, 1 and 2 open search, favourites and the credits dialog.
		map.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(DateEventActivity.class.getName(), started(map).getComponent().getClassName());
		map.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(FavoritesActivity.class.getName(), started(map).getComponent().getClassName());

		String[] expected = { "http://www.events-site.example", "http://www.partner-portal.example" };
		int[] links = { R.id.url_web, R.id.url };
		// Each link click closes the credits dialog, so it is reopened on every pass before the
		// next link is clicked.
		for (int i = 0; i < links.length; i++) {
			map.onOptionsItemSelected(new RoboMenuItem(2));
			Dialog credits = ShadowDialog.getLatestDialog();
			credits.findViewById(links[i]).performClick();
			Intent view = started(map);
			assertEquals(Intent.ACTION_VIEW + " " + expected[i], view.getAction() + " " + view.getDataString());
			assertFalse(credits.isShowing());
		}
		map.onOptionsItemSelected(new RoboMenuItem(2));
		// The contact link starts a chooser wrapping an ACTION_SEND Intent, whose first address
		// and whose subject come from the address_email and body_email strings.
		ShadowDialog.getLatestDialog().findViewById(R.id.contattaci).performClick();
		Intent chooser = started(map);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(map.getString(R.string.address_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(map.getString(R.string.body_email), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void theNavBarOpensEachScreen() throws Exception {
		Host.server();
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, new Intent());
		int[] buttons = { R.id.gpsButton, R.id.newEvent, R.id.searchButton, R.id.login };
		Class<?>[] screens = { OrderListEventActivity.class, NewEventActivity.class, DateEventActivity.class,
				SimpleARBrowserActivity.class };
		// buttons and screens are parallel arrays: gpsButton opens the list, newEvent the form,
		// searchButton the search and login SimpleARBrowserActivity.
		for (int i = 0; i < buttons.length; i++) {
			map.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(map).getComponent().getClassName());
		}
		Host.loadingDialogsGone();
	}

	static Intent started(Activity activity) {
		// A click may post its work, so the main looper is drained before the queue of started
		// activities is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.filterDate)).getText().toString();
	}

	/** The overlay of the last load: the map keeps the emptied ones of earlier loads. */
	private static MyItemizedOverlay markers(ILoveRiminiActivity map) {
		List<Overlay> overlays = ((MapView) map.findViewById(R.id.mv)).getOverlays();
		return (MyItemizedOverlay) overlays.get(overlays.size() - 1);
	}
}
