package com.ralvetro.iloverimini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): stands in for the device's launcher. It starts the web-service stand-in,
 * then the manifest's launcher activity under Robolectric, and follows it to the map it hands
 * over to, printing what each screen shows. Run it with mvn test -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		Host.server();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Host.splash(launcher, launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.settle();
		System.out.println("settings.dat: " + new String(context.openFileInput("settings.dat").readAllBytes()));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("handed over to: " + next.getComponent().getClassName());
		ILoveRiminiActivity map = Host.start(ILoveRiminiActivity.class, next);
		MapView mapView = (MapView) map.findViewById(R.id.mv);
		System.out.println("map: " + ((TextView) map.findViewById(R.id.filterDate)).getText() + ", zoom "
				+ mapView.getZoomLevel());
		for (Overlay overlay : mapView.getOverlays()) {
			ItemizedOverlay<?> markers = (ItemizedOverlay<?>) overlay;
			for (int i = 0; i < markers.size(); i++) {
				System.out.println("  marker: " + markers.getItem(i).getTitle().replace('\n', ' '));
			}
		}
	}
}
