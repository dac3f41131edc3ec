/*
 * Loads one event and its comments from two web feeds and shows them, and saves the event as a
 * favourite from the options menu. onCreate checks the network first and, without one, shows
 * MessageError. Otherwise a background thread parses both feeds and posts to the main thread,
 * which sets event and fills the views. event stays null until that post runs, and
 * onOptionsItemSelected checks for null before saving. A favourite is written only when
 * CheckFavorites returns 0 for the event id.
 */
package com.ralvetro.iloverimini;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one event (extra "id_event") and its comments, both fetched from the web service. The
 * options menu adds the event to the favourites.
 */
public class DetailEventActivity extends Activity {
	private ListDetailEvents event;
	/**
	 * Used here only for changeDataView, which formats the dates of the event and the comments.
	 */
	private ILoveRiminiActivity rimini = new ILoveRiminiActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_event);
		setTitle(R.string.titolo_app);
		// The intent must carry extras, and this id goes into both feed URLs.
		final String id = getIntent().getExtras().getString("id_event");
		if (!Network.isNetworkAvailable(getApplicationContext())) {
			MessageError();
			// Returning here starts no thread, so event stays null and the menu saves nothing.
			return;
		}
		// The feeds are read on a thread of their own, and the views are filled on the main thread.
		new Thread() {
			public void run() {
				final ParserDetailEvents parser = new ParserDetailEvents();
				parser.parseXml("http://events.example/soap/getEvent.php?id=" + id);
				final XmlReaderComment comments = new XmlReaderComment();
				// read records whether the comments feed was read; the event feed is judged by
				// whether its parsed list is empty.
				final boolean read = comments.parseXml("http://events.example/soap/getComments.php?id=" + id);
				// Views may only be touched on the main thread, so all filling happens in this
				// posted runnable.
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty result, from an unread feed or an unknown id, shows the same
						// dialog as having no network.
						if (parser.getParsedData().isEmpty()) {
							MessageError();
							return;
						}
						// Only the first parsed event is used.
						event = parser.getParsedData().get(0);

						((TextView) findViewById(R.id.titleEvent)).setText(event.getTitle());
						((RatingBar) findViewById(R.id.barRatingDetails)).setRating(Float.parseFloat(event.getVoteEvent()));
						// Every value goes through field, which HTML-escapes it, so a '<' in the
						// feed shows as text.
						String fields = field(R.string.dal, rimini.changeDataView(event.getStartDate()))
								+ field(R.string.al, rimini.changeDataView(event.getEndDate()))
								+ field(R.string.time, event.getTime()) + field(R.string.place, event.getPlace())
								+ field(R.string.indirizzo_evento, event.getAddress())
								+ field(R.string.entrance, event.getEntrance()) + field(R.string.contact, event.getContact())
								+ field(R.string.phone, event.getPhone()) + field(R.string.email_evento, event.getEmail())
								+ field(R.string.sito, event.getUrl()) + field(R.string.desc, event.getDescription());
						((TextView) findViewById(R.id.desc)).setText(Html.fromHtml(fields));

						//commenti dell'evento, o la vista senza commenti
						if (!read) {
							// A failed comments read only shows a toast; the event stays on
							// screen, and the empty list below adds the no-comment view.
							Toast.makeText(getApplicationContext(), getString(R.string.message_error), Toast.LENGTH_LONG).show();
						}
						LinearLayout list = (LinearLayout) findViewById(R.id.lista_commenti);
						LayoutInflater inflater = getLayoutInflater();
						// With no comments the placeholder is inflated into the list, leaving it
						// as the only child.
						if (comments.getParsedData().isEmpty()) {
							inflater.inflate(R.layout.no_comment, list);
						}
						for (ListComments comment : comments.getParsedData()) {
							// attachToRoot is false so the inflated row comes back as the TextView
							// and is added by addView below.
							TextView row = (TextView) inflater.inflate(R.layout.row_comments, list, false);
							// Name and description are escaped, while the date and vote are
							// inserted as they come.
							row.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(comment.getName()) + "</b> "
									+ rimini.changeDataView(comment.getDataEvent()) + "<br>" + getString(R.string.voto)
									+ comment.getVoteEvent() + "<br>" + TextUtils.htmlEncode(comment.getDesc())));
							list.addView(row);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * For label "Orario" and value "21:00" this returns "<b>Orario</b> 21:00<br>", shown as
	 * "Orario 21:00".
	 */
	private String field(int label, String value) {
		return "<b>" + getString(label) + "</b> " + TextUtils.htmlEncode(value) + "<br>";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one onOptionsItemSelected acts on.
		menu.add(0, 0, 1, getResources().getString(R.string.addFavorites)).setIcon(R.drawable.fav);
		return true;
	}

	//aggiungo l'evento ai preferiti, se non c'e' gia'
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// nothing to save until the event is read
		if (item.getItemId() != 0 || event == null) {
			return false;
		}
		DbFavorites db = new DbFavorites(getApplicationContext());
		db.open();
		// message stays nosave unless a fresh insert happens, so saving the same event twice gives
		// nosave the second time.
		int message = R.string.nosave;
		if (db.CheckFavorites(event.getId()) == 0) {
			db.insertProduct(event.getId(), event.getCategory(), event.getCity(), event.getTitle(),
					event.getEntrance(), event.getEndDate());
			message = R.string.save;
		}
		db.close();
		Toast.makeText(getApplicationContext(), getResources().getString(message), Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * Both buttons finish the activity; the positive one opens the wireless settings first.
	 */
	public void MessageError() {
		AlertDialog.Builder builder_error = new AlertDialog.Builder(this);
		builder_error.setTitle(getResources().getString(R.string.caution));
		builder_error.setIcon(R.drawable.icona);
		builder_error.setMessage(getResources().getString(R.string.message_error));
		builder_error.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				finish();
			}
		});
		builder_error.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		builder_error.show();
	}
}
