/*
 * Exercises the form for proposing an event: its spinners, the checks that block sending, the date
 * helpers, cancel, and a post that the service then reports. fill puts valid values in every
 * required field and sets the end date to tomorrow, leaving the start button on its initial label.
 * Each test then breaks one field or the network and watches for the toast or dialog. Whether a
 * post reached the service is read back from the serials feed: its first value is 1 before a post
 * and 2 after one.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewEventTest {
	/**
	 * A result of "1,1,1,1" means nothing has been posted; a successful post raises only the first
	 * value, to 2.
	 */
	private static final String SERIALS = "http://events.example/soap/getSerials.php";
	/**
	 * Taken once per test instance, so fill and the assertions agree on the day.
	 */
	private final LocalDate today = LocalDate.now();

	@Test
	public void aProposedEventReachesTheServiceAndTheFormClears() throws Exception {
		Host.sync();
		NewEventActivity form = Host.start(NewEventActivity.class, new Intent());
		// Position 0 of the city and category spinners is a prompt, so real picks start at 1.
		assertEquals("Seleziona la città Rimini", item(form, R.id.spinnerCitta, 0) + " " + item(form, R.id.spinnerCitta, 1));
		assertEquals("Seleziona la categoria Mostre", item(form, R.id.spinnerCategoria, 0) + " " + item(form, R.id.spinnerCategoria, 2));
		assertEquals("Organizzatore Partecipante", item(form, R.id.spinnerTipoUtente, 0) + " " + item(form, R.id.spinnerTipoUtente, 1));
		fill(form);
		form.findViewById(R.id.buttonEventSend).performClick();

		// Sending shows a ProgressDialog first. Waiting until it is replaced yields the
		// AlertDialog carrying send_event.
		Host.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.send_event), shadowOf(thanks).getMessage().toString());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Confirming clears the form, so title plus email joins to an empty string.
		assertEquals("", text(form, R.id.titleText) + text(form, R.id.emailText));
		// the new event runs today and tomorrow, in Rimini where it stands, as a Mostre event
		assertEquals("2,1,1,1", new ParserCities().parseSerialDoc(SERIALS));
		XmlReader events = new XmlReader();
		// The query is narrowed to today and the title word "acquerelli", so only the posted event
		// can match.
		events.parseXml("http://events.example/soap/getEventsList.php?from_date=" + today + "&to_date=" + today + "&srch=acquerelli");
		assertEquals(1, events.parsedData.size());
		ListEvent posted = events.parsedData.get(0);
		assertEquals(today + " 1 2 44.0678288 1", posted.getDateEvent() + " " + posted.getIdCity() + " "
				+ posted.getIdCategory() + " " + posted.getLatitudineEvent() + " " + posted.getTomorrow());
	}

	@Test
	public void theChecksStopThePost() throws Exception {
		Host.sync();
		NewEventActivity form = Host.start(NewEventActivity.class, new Intent());
		int[] emptied = { R.id.orarioEditText, R.id.spinnerCitta, R.id.emailText };
		// Each pass refills the form and empties one required field: the time, the city (back to
		// the prompt at position 0) or the email. Every case toasts error_new_event.
		for (int field : emptied) {
			fill(form);
			if (field == R.id.spinnerCitta) {
				((Spinner) form.findViewById(field)).setSelection(0);
			} else {
				((EditText) form.findViewById(field)).setText("");
			}
			form.findViewById(R.id.buttonEventSend).performClick();
			assertEquals(form.getString(R.string.error_new_event), Host.toast());
		}
		fill(form);
		((EditText) form.findViewById(R.id.emailText)).setText("mario@rossi");
		form.findViewById(R.id.buttonEventSend).performClick();
		assertEquals(form.getString(R.string.error_new_event_email), Host.toast());
		// a start date already past stops the post after its toast
		fill(form);
		((Button) form.findViewById(R.id.dataInizioButton)).setText("1-1-2000");
		form.findViewById(R.id.buttonEventSend).performClick();
		assertEquals(form.getString(R.string.error_new_event_date), Host.toast());
		// After a second and a drained looper, the latest dialog is still the ProgressDialog and
		// not the thank-you AlertDialog, and the serials stay at 1,1,1,1.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("1,1,1,1", new ParserCities().parseSerialDoc(SERIALS));

		// These lists record which strings isValidEmailAddress accepts and which it rejects.
		for (String right : new String[] { "m.rossi_1@posta.mail.it", "mario-rossi@mail.it", "mr@mail.it" }) {
			assertTrue(right, form.isValidEmailAddress(right));
		}
		for (String wrong : new String[] { "mario rossi@mail.it", "mario@mail.example", "mario@mail" }) {
			assertFalse(wrong, form.isValidEmailAddress(wrong));
		}
		// a date label today or later becomes yyyy-MM-dd; a past one stays as it is, with a toast
		LocalDate next = today.plusDays(40);
		// For a date 40 days ahead, say day 5 of month 3, the unpadded label "5-3-<year>" comes
		// back in the yyyy-MM-dd form that LocalDate.toString gives.
		assertEquals(next.toString(), form.changeData(next.getDayOfMonth() + "-" + next.getMonthValue() + "-" + next.getYear()));
		// Clears earlier toasts so that Host.toast reads the one changeData raises.
		ShadowToast.reset();
		assertEquals("1-1-2000", form.changeData("1-1-2000"));
		assertEquals(form.getString(R.string.error_new_event_date), Host.toast());
	}

	@Test
	public void cancelClearsTheFormAndNoNetworkPostsNothing() throws Exception {
		Host.sync();
		NewEventActivity form = Host.start(NewEventActivity.class, new Intent());
		Button start = (Button) form.findViewById(R.id.dataInizioButton);
		String first = start.getText().toString();
		fill(form);
		start.setText("1-1-2030");
		// Cancel restores the start button's first label and empties the text fields, so "first "
		// equals the joined values.
		form.findViewById(R.id.buttonEventCancel).performClick();
		assertEquals(first + " ", start.getText() + " " + text(form, R.id.titleText) + text(form, R.id.descText));

		Context context = RuntimeEnvironment.getApplication();
		// With null active network info, sending shows the caution dialog instead of posting, and
		// the serials confirm that nothing arrived.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(form);
		form.findViewById(R.id.buttonEventSend).performClick();
		assertEquals(context.getString(R.string.caution), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertEquals("1,1,1,1", new ParserCities().parseSerialDoc(SERIALS));
	}

	/** Every field but the optional address and web site; the dates are today and tomorrow. */
	private void fill(NewEventActivity form) {
		// fields and values pair up index for index.
		int[] fields = { R.id.titleText, R.id.orarioEditText, R.id.entranceText, R.id.descText, R.id.contactText,
				R.id.telText, R.id.emailText, R.id.luogo, R.id.emailEventoText };
		String[] values = { "Mostra di acquerelli", "10:00", "Gratuito", "Acquerelli del mare", "Mario Rossi",
				"0541 123456", "mario.rossi@mail.it", "Galleria", "mostra@events.example" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		((Spinner) form.findViewById(R.id.spinnerCitta)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinnerCategoria)).setSelection(2);
		LocalDate end = today.plusDays(1);
		((Button) form.findViewById(R.id.dataFineButton)).setText(end.getDayOfMonth() + "-" + end.getMonthValue() + "-" + end.getYear());
	}

	private static String item(NewEventActivity form, int spinner, int i) {
		return ((Spinner) form.findViewById(spinner)).getItemAtPosition(i).toString();
	}

	private static String text(NewEventActivity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}
}
