/*
 * Lists the events that fall in a date range, optionally narrowed by category, city and search
 * text, and opens the detail screen for a tapped row. onCreate builds a query URL from the intent
 * extras, then a worker thread runs showTheSearch to parse the feed with XmlReader and build an
 * adapter. The adapter is handed back to the main thread. showTheSearch fills id_event_date and
 * values in step, and the row click uses that shared order to find an event's id. The toolbar
 * buttons go through onDialog. A missing network or an unread feed goes to MessageError, whose
 * buttons both close this screen.
 */
package com.ralvetro.iloverimini;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class OrderEventDateActivity extends ListActivity {
	private ArrayAdapter<String> adapter;
	/**
	 * Event ids, one per row, at the same index as the row's HTML in values.
	 */
	private ArrayList<String> id_event_date = new ArrayList<String>();
	/**
	 * Used here only for its changeDataView date formatting.
	 */
	private ILoveRiminiActivity rimini = new ILoveRiminiActivity();
	/**
	 * Every row's HTML as built by showTheSearch, including rows a text filter hides.
	 */
	private ArrayList<String> values = new ArrayList<String>(); 
	/**
	 * The search text from the intent. It is also the srch parameter of the query.
	 */
	private String Title;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_event_date);
        setTitle(R.string.titolo_app);
        
        // Every extra read here must be present: the URL checks call equals on each string, so a
        // missing one stops onCreate.
        Bundle extras = getIntent().getExtras();
		String dateFrom = extras.getString("date_from");
        String dateTo = extras.getString("date_to");
        String idCity = extras.getString("id_city");
        String idCategory = extras.getString("id_category");
        Title = extras.getString("title");     
        
    	if (Network.isNetworkAvailable(getApplicationContext())){ 
	   		 	// For example, category "3", no city and title "x y" give
	   		 	// from_date=...&to_date=...&category=3&srch=x%20y. Only the title goes through
	   		 	// Uri.encode; the dates and ids are added as given.
	   		 	String url = "http://www.events-portal.example/soap/getEventsList.php?from_date="+dateFrom+"&to_date="+dateTo;
	   		 	if (!idCategory.equals(""))
					url+= "&category="+idCategory;
	   		 	if (!idCity.equals(""))
					url+= "&city="+idCity;
	   		 	if (!Title.equals(""))
					url+= "&srch="+Uri.encode(Title);	   		 	
	   		 	// The feed is read on a thread of its own, and the list is set on the main thread.
	   		 	final String search = url;
	   		 	new Thread() {
	   		 		public void run() {
	   		 			final ArrayAdapter<String> found = showTheSearch(search);
	   		 			runOnUiThread(new Runnable() {
	   		 				public void run() {
	   		 					setListAdapter(found);
	   		 				}
	   		 			});
	   		 		}
	   		 	}.start();
	   		} else 
	   			MessageError();
        
        // Each navigation button below starts its screen through onDialog, which also shows a
        // short wait dialog.
        ImageView home = (ImageView)findViewById(R.id.homeImage);
	    home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderEventDateActivity.this, ILoveRiminiActivity.class);
				onDialog(intent);
				}
			});
	    
	    ImageButton list = (ImageButton)findViewById(R.id.gpsButton);
	    list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderEventDateActivity.this, OrderListEventActivity.class);
				onDialog(intent);				
				}
			});
	    
	    ImageButton new_event = (ImageButton)findViewById(R.id.newEvent);
	    new_event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderEventDateActivity.this, NewEventActivity.class);
				onDialog(intent);				
				}
			});
	    
	    ImageButton search = (ImageButton)findViewById(R.id.searchButton);
	    search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderEventDateActivity.this, DateEventActivity.class);
				onDialog(intent);
				}
			});
	    
	    ImageButton login = (ImageButton)findViewById(R.id.login);
	    login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderEventDateActivity.this, SimpleARBrowserActivity.class);
				onDialog(intent);
				}
			});
        
        final ListView lv = getListView();
        // Typing filters the visible rows, so list positions can differ from positions in values.
        lv.setTextFilterEnabled(true);

        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {
        	  Intent intent = new Intent(OrderEventDateActivity.this, DetailEventActivity.class);
        	  int row;
        	  
        	  if(!Title.equals("") && !Title.equals(null))
        		  id = lv.getItemIdAtPosition(position);
        	  else
        		  id = lv.getItemIdAtPosition(position);
        	  
        	  // A text filter can hide rows, so the row's text is looked up in values, which keeps
        	  // every row; that index points at the same row in id_event_date, which is filled in
        	  // the same order.
        	  row = values.indexOf(lv.getItemAtPosition(position));
        	  // If two events produce identical row text, indexOf finds the first one, so both
        	  // rows open that event's id.
        	  String id_event = id_event_date.get(row);
        	  
        	  intent.putExtra("id_event", id_event);        	  
        	  startActivity(intent);
          }
        });
    }  

  	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		int order = 1;
	    int GROUPA = 0;
	    
	    // Menu item id 4 is the id that onOptionsItemSelected checks for.
	    menu.add(GROUPA, 4, order++, getResources().getString(R.string.credits)).setIcon(R.drawable.info);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret = false;
		// Only id 4 is handled. Any other item returns false, so the platform's default handling
		// applies.
		switch (item.getItemId()){
			case 4:
				showCredits();
				ret = true;
				break;
		}
		return ret;
	}
	
	/**
	 * Shown when there is no network or when the feed could not be read. Either button ends this
	 * activity. The positive button first opens the wireless settings.
	 */
	public void MessageError(){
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
		builder_error.create();
		builder_error.show();
	}
	
	/**
	 * Builds the credits dialog with two web links and a contact button. Each action starts an
	 * external activity and then dismisses the dialog.
	 */
	public void showCredits() {
		final Dialog cred = new Dialog(this, R.style.CustomDialogTheme);
        cred.setContentView(R.layout.prova_credits);
        cred.setCancelable(true);
        TextView urlWeb = (TextView) cred.findViewById(R.id.url_web);
        urlWeb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://www.city-guide.example";
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(viewIntent);
                cred.dismiss();
            }
        });
        
        ImageButton url = (ImageButton) cred.findViewById(R.id.url);
        url.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str = "http://www.events-portal.example";
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                startActivity(viewIntent);
                cred.dismiss();
            }
        });

        Button contattaci = (Button) cred.findViewById(R.id.contattaci);
        contattaci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent emailIntent = new Intent(Intent.ACTION_SEND);
            	emailIntent.setType("text/plain");
            	// EXTRA_EMAIL takes an array of recipients; here it holds one address from
            	// resources.
            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ getResources().getString(R.string.address_email)});
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.body_email));
            	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            	startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
            	cred.dismiss();
            }
        });
        
        cred.show();
	}
	
	/**
	 * Runs on the worker thread. It parses the feed at urlPage and appends each parsed event to
	 * id_event_date and values. It returns the adapter over values. If nothing was parsed, the
	 * field keeps its earlier value, null on first use.
	 */
	public ArrayAdapter<String> showTheSearch(String urlPage){	
    	XmlReader parserEvent = new XmlReader();
    	if (!parserEvent.parseXml(urlPage)) {
    		// the feed was not read whole: shown as the no-network dialog, which closes the screen
    		runOnUiThread(new Runnable() {
    			public void run() {
    				MessageError();
    			}
    		});
    	}
    	
    	// Rows that were parsed are still listed even when parseXml reported a failure.
    	for (int j = 0; j < parserEvent.parsedData.size(); j++) {
    		ListEvent even = parserEvent.parsedData.get(j); 
    		
    		String id_event = even.getIdEvent();
    		String categoria = even.getCategoryEvent();
    		String citta = even.getCityName();
    		String title = even.getTitleEvent();
    		String entrance = even.getEntrance(); 
    		// An empty entrance value is shown as "n.d.".
    		if (entrance.equals(""))
    			entrance = "n.d.";
    		
    		String date_event = even.getDateEvent(); 
    		// The feed's date goes through changeDataView before display.
    		String data_from_ok = rimini.changeDataView(date_event);

    		String html = "<font color='#FF1493'><b>" + data_from_ok + "<br>" + categoria + "</b></font>  a  "+ citta + "<br><b>" + title + "</b><br><u>" + getResources().getString(R.string.ingr) + entrance + "</u>";
    		Spanned item_spannable = Html.fromHtml(html);
    		
    		id_event_date.add(id_event);
    		// Stored as HTML from Html.toHtml, which wraps the text in a paragraph. getView
    		// removes that wrapper before rendering.
    		values.add(Html.toHtml(item_spannable));
    		// A new adapter is built on each pass over the shared values list. The one returned is
    		// the last, and it sees every row added.
    		adapter = new ArrayAdapter<String>(this, R.layout.row, R.id.label3, values){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled row view is reused. Only a new row is inflated from R.layout.row.
					if (convertView == null){
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.row, null);
					}
					// strip the opening and closing paragraph tags added by Html.toHtml
					String clean = getItem(position).replaceFirst("<p[^>]*>", "").replace("</p>", "");
					// The stored HTML is parsed again so that the colour, bold and underline spans
					// show in the label.
					Spanned item = Html.fromHtml(clean);
					
					TextView tvName = (TextView)convertView.findViewById(R.id.label3);
					tvName.setText(item);
					return convertView;
				}
    		};    		 
       	 
       	 }		
    	return adapter;
    }
	
	/**
	 * Shows a progress dialog that cannot be cancelled, starts the given activity at once, and
	 * closes the dialog after two seconds.
	 */
	public void onDialog(Intent intent)
	{
		final ProgressDialog dialog = ProgressDialog.show(
				OrderEventDateActivity.this,
				getResources().getString(R.string.load),
				getResources().getString(R.string.wait),
				true, false);		

		startActivity(intent);	
		
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The dialog closes after this fixed delay, not when the started activity is
					// ready.
					sleep(2000);
				}
				catch (Exception e)
				{
					String error = e.getMessage();
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
				}
				// Runs after the sleep whether or not it was interrupted, so the dialog is always
				// closed.
				dialog.dismiss();
			}
		}.start();		
	}

}
