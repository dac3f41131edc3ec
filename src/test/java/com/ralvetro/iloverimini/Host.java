package com.ralvetro.iloverimini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void settle() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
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
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return shadowOf(welcome).getNextStartedActivity();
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
