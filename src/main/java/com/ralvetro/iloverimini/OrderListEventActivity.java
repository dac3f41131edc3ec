/*
 * Shows the event list for one period, optionally limited to one city, category or group named in
 * the starting intent, and lets the user step between four periods with the back and next arrows.
 * Each step runs LoadingStuffTask. It reads rows from DbEvents on a worker thread, renders each
 * row as HTML text into values, keeps the matching ListEvent objects in dati, and then installs an
 * adapter over values. A tap on a row looks up the row's index in values and opens
 * DetailEventActivity with the id of the event at that index in dati.
 */
package com.ralvetro.iloverimini;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class OrderListEventActivity extends ListActivity {

	/**
	 * Static, so every LoadingStuffTask shares one progress dialog slot: onPreExecute stores the
	 * dialog it shows, and onPostExecute dismisses whatever is stored at that moment.
	 */
	private static Dialog dialog;
	ArrayAdapter<String> adapter;
	ILoveRiminiActivity rimini = new ILoveRiminiActivity();
	ImageButton back;
	ImageButton next;
	/**
	 * where and id are the filter column and value passed to DbEvents.getList; both stay null when
	 * the intent carries none of the three recognised extras.
	 */
	String where;
	String id;
	/**
	 * Tracks the period on screen: 0 pairs with the R.string.oggi header, 1 with domani, 2 with
	 * settimana and 3 with mese; the arrow handlers step it and choose the query code from it.
	 */
	int count = 0;
	/**
	 * Each load replaces values and dati together, and they stay index-aligned: entry i of values
	 * is the rendered text of entry i of dati.
	 */
	ArrayList<String> values = new ArrayList<String>();
	ArrayList<ListEvent> dati = new ArrayList<ListEvent>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_event_for_date);
		
		setTitle(R.string.titolo_app);
		
		addBanner();

		Bundle extras = getIntent().getExtras();
		
		 // btn1 to btn4 form a tab bar; the current tab gets R.color.fuxia, and btn1 stays
		 // highlighted unless an extra below selects another tab.
		 LinearLayout btn1 = (LinearLayout) findViewById(R.id.btn1);
		 LinearLayout btn2 = (LinearLayout) findViewById(R.id.btn2);
		 LinearLayout btn3 = (LinearLayout) findViewById(R.id.btn3);
		 LinearLayout btn4 = (LinearLayout) findViewById(R.id.btn4);
		 btn1.setBackgroundResource(R.color.fuxia);
		 btn1.invalidate();
			
		 btn1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			 Intent intent = new Intent(OrderListEventActivity.this, OrderListEventActivity.class);
			 startActivity(intent);
			}
		});
		 
		 btn2.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 Intent intent = new Intent(OrderListEventActivity.this, CategoriesTextViewActivity.class);
				 startActivity(intent);
					
				}
			});
		 
		 btn3.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 Intent intent = new Intent(OrderListEventActivity.this, CitiesTextViewActivity.class);
				 startActivity(intent);
					
				}
			});
		 
		 btn4.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 Intent intent = new Intent(OrderListEventActivity.this, TagTextViewActivity.class);
				 startActivity(intent);
					
				}
			});

		
		// Only the first extra present is used, checked in the order id_city, id_category,
		// id_group.
		if (extras != null) {
			if (extras.getString("id_city") != null) {
				where = "event.id_city";
				id = extras.getString("id_city");
				btn3.setBackgroundResource(R.color.fuxia);
				btn3.invalidate();
				btn1.setBackgroundResource(R.color.nero);
				btn1.invalidate();
			}
			else 
				if (extras.getString("id_category") != null) {
					where = "event.id_category";
					id = extras.getString("id_category");
					btn2.setBackgroundResource(R.color.fuxia);
					btn2.invalidate();
					btn1.setBackgroundResource(R.color.nero);
					btn1.invalidate();
				}
				else 
					if (extras.getString("id_group") != null) {
						where = "event.id_group";
						id = extras.getString("id_group");
						btn4.setBackgroundResource(R.color.fuxia);
						btn4.invalidate();
						btn1.setBackgroundResource(R.color.nero);
						btn1.invalidate();
						}
		}
		
		
		
		
 		// The screen opens on the last period (count 3, query code "2"), so there is no later step
 		// and next starts hidden.
 		next = (ImageButton) findViewById(R.id.go);
        next.setVisibility(View.INVISIBLE);
		final TextView filterDate = (TextView) findViewById(R.id.filterDate);
		filterDate.setText(R.string.mese);
		new LoadingStuffTask().execute(where, id, "2");
		count=3;
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The pressed arrow stays disabled until onPostExecute re-enables both arrows, so
				// repeated taps cannot move count while a load is still running.
				next.setEnabled(false);
				count++;
				// Example: from count 1 (domani, code "3") a tap makes count 2 and loads code "1";
				// the next tap makes count 3, loads code "2" and hides next.
				if (count == 1) {
					back.setVisibility(View.VISIBLE);
					filterDate.setText(R.string.domani);
					new LoadingStuffTask().execute(where, id, "3");
				} 
				 else
				 if (count == 2) {
					filterDate.setText(R.string.settimana);
					new LoadingStuffTask().execute(where, id, "1");
						
				 } else
					 if (count == 3) {
							next.setVisibility(View.INVISIBLE);
							filterDate.setText(R.string.mese);
							new LoadingStuffTask().execute(where, id, "2");
								
						 }
			}
		});
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the next handler: going from 3 to 2 shows next again, and reaching 0
				// hides back, because those are the two ends of the range.
				count--;
				back.setEnabled(false);
				if (count == 2) {
					next.setVisibility(View.VISIBLE);
					filterDate.setText(R.string.settimana);
					new LoadingStuffTask().execute(where, id, "1");
				}
				 else
				 if (count == 1) {
					 filterDate.setText(R.string.domani);
					new LoadingStuffTask().execute(where, id, "3");	
				 	} else
				 if (count == 0) {
						back.setVisibility(View.INVISIBLE);
						filterDate.setText(R.string.oggi);
						new LoadingStuffTask().execute(where, id, "0");	
					 	}
			}
		});
		
		ImageView home = (ImageView) findViewById(R.id.homeImage);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderListEventActivity.this, ILoveRiminiActivity.class);
				onDialog(intent);
				
			}
		});
		
		ImageButton new_event = (ImageButton) findViewById(R.id.newEvent);
		new_event.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderListEventActivity.this, NewEventActivity.class);
				onDialog(intent);
				
			}
		});
		
		ImageButton search = (ImageButton) findViewById(R.id.searchButton);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderListEventActivity.this, DateEventActivity.class);
				onDialog(intent);
				
			}
		});
		
		ImageButton login = (ImageButton) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderListEventActivity.this, SimpleARBrowserActivity.class);
				onDialog(intent);
				
			}
		});
		
		final ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		         
				// If the header matches none of the four period strings, ids stays 0, so the text
				// of the row at position 0 is used.
				String header = filterDate.getText().toString();
				long ids = 0;
				
				Intent intent_explicit_evento = new Intent(OrderListEventActivity.this, DetailEventActivity.class);
				
				if (header.equals(getResources().getString(R.string.oggi))) {
					ids = lv.getItemIdAtPosition(position);
				}
				
				if (header.equals(getResources().getString(R.string.domani))) {
					ids = lv.getItemIdAtPosition(position);
				}
				
				if (header.equals(getResources().getString(R.string.settimana))) {
					ids = lv.getItemIdAtPosition(position);
					}
				
				if (header.equals(getResources().getString(R.string.mese))) {
					ids = lv.getItemIdAtPosition(position);
				}
				
				// For an ArrayAdapter the item id equals the position. A text filter can hide rows,
				// so the row's text is looked up in values, which keeps every row; that index points
				// into dati, which was filled in the same order.
				String id_evento;
				int row = values.indexOf(lv.getItemAtPosition((int) ids));
				// indexOf returns -1 when the text is not in values, and get would then throw;
				// when two events render to identical text, both taps resolve to the first of
				// them.
				ListEvent dati_evento = dati.get(row);
				id_evento = dati_evento.getIdEvent();
  		        intent_explicit_evento.putExtra("id_event", id_evento);
  		        
  		        startActivity(intent_explicit_evento);
      			
		    }
			});
		
		
	}
	
	
	/**
	 * The banner container becomes visible only after an ad is received; the other listener
	 * callbacks do nothing.
	 */
	public void addBanner() {
		final LinearLayout		layout_banner;

		layout_banner = (LinearLayout) findViewById(R.id.banner);
		AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.id_editor));
		
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onDismissScreen(Ad arg0) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
				
			}
			
			@Override
			public void onReceiveAd(Ad arg0) {
				layout_banner.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				
			}
		});
		layout_banner.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * Adds a single credits item with id 4, the same id that onOptionsItemSelected checks for.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int GROUPA = 0;
        int id = 4;
		int order = 1;
		menu.add(GROUPA, id, order++, getResources().getString(R.string.credits))
				.setIcon(R.drawable.info);
        return true;
    }
	   
    /**
     * Any other item returns false, leaving it to the platform.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 4: 
    		showCredits();
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Builds a cancelable credits dialog. Its two links open web pages in a browser, and its
	 * contact button opens a chooser for a plain-text email to R.string.address_email; each action
	 * also closes the dialog.
	 */
	public void showCredits() {
		final Dialog cred = new Dialog(this, R.style.CustomDialogTheme);
	    cred.setContentView(R.layout.prova_credits);
	    cred.setCancelable(true);
	    TextView urlWeb = (TextView) cred.findViewById(R.id.url_web);
		urlWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "http://www.events-app.example";
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(viewIntent);
				cred.dismiss();
			}
		});
		
	    ImageButton url = (ImageButton) cred.findViewById(R.id.url);
		url.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "http://www.city-portal.example";
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(viewIntent);
				cred.dismiss();
			}
		});
		
		Button contattaci = (Button) cred.findViewById(R.id.contattaci);
		contattaci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.address_email) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.body_email));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
				cred.dismiss();
			}
		});

		cred.show();
		}
	
	public void onDialog(Intent intent) {
		// The target activity starts immediately, and a background thread closes this
		// non-cancelable dialog after about two seconds, even if its sleep is interrupted.
		final ProgressDialog dialogw = ProgressDialog.show(this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);
		startActivity(intent);
		final Thread t = new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (Exception e) {
				
				}
				dialogw.dismiss();
			}
		};
		t.start();
		
	}
	
	private class LoadingStuffTask extends AsyncTask<String, String, ArrayList<String>> {
		
		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show( OrderListEventActivity.this,  getResources().getString(R.string.load),  getResources().getString(R.string.wait), true, false );
		}
		
		/**
		 * Arguments are the filter column, the filter value and the period code, in that order,
		 * passed unchanged to DbEvents.getList.
		 */
		protected ArrayList<String>  doInBackground(String... arg0) {
		  DbEvents db = new DbEvents(OrderListEventActivity.this);
		  db.open();
		  dati = db.getList(arg0[0], arg0[1], arg0[2]);
		  db.close();
  		  
		  values = new ArrayList<String>();
		
		  for (int j = 0; j < dati.size(); j++) {
				
			 ListEvent even1 = dati.get(j);
			 String data = even1.getDateEvent();
			 data = rimini.changeDataView(data);
		     String categoria = even1.getCategoryEvent();
			 String citta = even1.getCityName();
			 String title = even1.getTitleEvent();
			 String entrance = even1.getEntrance();
			 // Each ListEvent must have a non-null entrance, because equals is called on it; an
			 // empty entrance is shown as n.d.
			 if (entrance.equals("")) {
				 entrance = "n.d.";
				 }
			 
			 // Row layout: date and category in bold pink, then the city after " a ", the title in
			 // bold, and finally R.string.ingr with the entrance, underlined.
			 String item = "<font color='#FF1493'><b>" + data + "<br>" + categoria + "</b></font>"+"  a "  + " " + citta + "<br>" + "<b>" + title + "</b>" + "<br>" +"<u>" + getResources().getString(R.string.ingr) + entrance  + "</u>";
			 Spanned item_spannable = Html.fromHtml(item);
			 // Html.toHtml wraps the markup in a paragraph. getView drops the opening tag
			 // and every closing paragraph tag, so this round trip and that stripping must change
			 // together.
			 values.add((Html.toHtml(item_spannable)));
			}
			return values;
		}
		
		protected void onPostExecute(final  ArrayList<String> result) {
			 dialog.dismiss();
			
			 // The adapter wraps the values field, which doInBackground replaced with the same
			 // list it returned.
			 adapter = new ArrayAdapter <String>(OrderListEventActivity.this, R.layout.row, R.id.label3, values) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Reuses a recycled row when the list supplies one and inflates
						// R.layout.row otherwise.
						if (convertView == null) {
							LayoutInflater mInflater =  (LayoutInflater) OrderListEventActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						
							convertView = mInflater.inflate(R.layout.row, null);
							}
						
						// strip the opening and closing paragraph tags added by Html.toHtml
						String clean = getItem(position).replaceFirst("<p[^>]*>", "");
						clean = clean.replace("</p>", "");
						 
						Spanned item =Html.fromHtml(clean);
						
				        TextView tvName = (TextView) convertView.findViewById(R.id.label3);
				        tvName.setText(item);
				        
						// return the view
						return convertView;
					}
				}; 
					
			 setListAdapter(adapter);
			 back.setEnabled(true);
			 next.setEnabled(true);
		}
		
	}
}
