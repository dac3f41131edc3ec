package com.ralvetro.iloverimini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webservice.EventServer;

/** Test helper: the web-service stand-in, and the app run as its host runs it. */
class Host {
	static final Path DATA = Paths.get("stubs/events.txt");
	private static EventServer server;

	/** The stand-in on this machine, holding the sample data as the file has it. */
	static EventServer server() throws Exception {
		if (server == null) {
			server = EventServer.start(80, DATA);
		}
		server.load(DATA);
		return server;
	}

	/** The stand-in serving the sample data with one piece of it replaced. */
	static void serveWith(String piece, String replacement) throws Exception {
		Path changed = Files.createTempFile("events", ".txt");
		Files.writeString(changed, Files.readString(DATA).replace(piece, replacement));
		server().load(changed);
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void settle() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what other threads post to the main thread until the condition holds (at most 20 s). */
	static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The nav bar's loading dialog goes 2 s later from a thread of its own: a test that shows it
	 *  waits for that here, so that the dismissal does not land in the next test. */
	static void loadingDialogsGone() throws Exception {
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The splash as the launcher starts it, run until it hands over; returns what it started. */
	static Intent sync() throws Exception {
		server();
		WelcomeActivity welcome = splash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** The splash, once the serial check that it runs on a thread of its own is over. */
	static WelcomeActivity splash() throws Exception {
		return splash(WelcomeActivity.class, null);
	}

	static <T extends Activity> T splash(Class<T> launcher, Intent launch) throws Exception {
		T welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		Field field = launcher.getDeclaredField("sync");
		field.setAccessible(true);
		Thread sync = (Thread) field.get(welcome);
		if (sync != null) {
			sync.join(20000);
		}
		return welcome;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
