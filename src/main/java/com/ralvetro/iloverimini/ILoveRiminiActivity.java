/*
 * Shows a map of events read from the local DbEvents database, filtered by a date range that the
 * next and back buttons step through, and links to other screens, an options menu and a credits
 * dialog. onCreate centres the map, starts the first load with range type 1 and wires every
 * button. Each range change clears the current overlay and starts a new LoadingStuffTask. The task
 * shows the shared static progress dialog, builds a fresh MyItemizedOverlay from getData and the
 * per-coordinate counts, then adds it to the map and re-enables the step buttons. Field count
 * holds the range position from 0 to 3.
 */
package com.ralvetro.iloverimini;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ILoveRiminiActivity extends MapActivity{
	
	private MapView mapView;
    private MapController mapControl;
    /**
     * Replaced by each LoadingStuffTask in doInBackground, so the click handlers' clear() calls
     * act on the overlay built by the most recent load.
     */
    private MyItemizedOverlay itemizedOverlay; 
    private ImageButton next, back;
    /**
     * Position in the range sequence: 0 loads query type 0 (R.string.oggi), 1 loads type 3
     * (R.string.domani), 2 loads type 1 (R.string.settimana) and 3 loads type 2 (R.string.mese).
     */
    private int count;
    /**
     * Static and shared by the loading task, onDialog and the home button; every dismiss call
     * closes whichever dialog the field holds at that moment.
     */
    private static ProgressDialog dialog;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.setTitle(R.string.titolo_app);
        final TextView filterDate = (TextView)findViewById(R.id.filterDate);
        addBanner();
        mapView = (MapView) findViewById(R.id.mv);
        mapView.setSatellite(false);
        mapView.setTraffic(false);
        mapView.setBuiltInZoomControls(true);
        mapControl = mapView.getController();
        // GeoPoint takes microdegrees, so these values are latitude 44.07 and longitude 12.56.
        GeoPoint point = new GeoPoint(44070000, 12560000);      
        mapControl.setCenter(point);
        // Starts at position 2 to match the label set next and the type 1 load started below, so
        // next and back step from the middle of the sequence.
        count = 2;
        filterDate.setText(R.string.settimana);
        mapView.invalidate();
        LoadingStuffTask task = new LoadingStuffTask();
        // First load runs before the buttons are wired; it is the task that later re-enables them.
        task.execute(1);
        //alla pressione del tasto next passiamo ad un'altra vista per gli eventi
        next = (ImageButton)findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				count++;
				// Stays disabled until the started task's onPostExecute re-enables it, so further
				// taps on next cannot start another load before this one finishes.
				next.setEnabled(false);
				// Stepping from 0 to 1 leaves the start of the sequence, so back is made visible
				// again.
				if(count == 1)
				{
					back.setVisibility(View.VISIBLE);
					itemizedOverlay.clear();
					filterDate.setText(R.string.domani);
					mapView.invalidate();
					LoadingStuffTask task = new LoadingStuffTask();
			        task.execute(3);
				}
				else if(count == 2)
				{
					itemizedOverlay.clear();
					filterDate.setText(R.string.settimana);
					mapView.invalidate();
					LoadingStuffTask task = new LoadingStuffTask();
			        task.execute(1);
				}
				else if(count == 3)
				{
					// Position 3 is the end of the sequence, so next is hidden; the back handler
					// shows it again when stepping down to 2.
					next.setVisibility(View.INVISIBLE);
					itemizedOverlay.clear();
					filterDate.setText(R.string.mese);
					mapView.invalidate();
					LoadingStuffTask task = new LoadingStuffTask();
			        task.execute(2);					
				}				
			}
		});
        //alla pressione del tasto back passiamo alla vista precedente
        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				count--;
				// Same guard as in next: re-enabled by onPostExecute of the load started below.
				back.setEnabled(false);
				if(count == 2)
				{
					next.setVisibility(View.VISIBLE);
					itemizedOverlay.clear();
					filterDate.setText(R.string.settimana);
					mapView.invalidate();					
					LoadingStuffTask task = new LoadingStuffTask();
			        task.execute(1);
				}
				else if(count == 1)
				{
					itemizedOverlay.clear();
					filterDate.setText(R.string.domani);
					mapView.invalidate();					
					LoadingStuffTask task = new LoadingStuffTask();
			        task.execute(3);
				}
				else if(count == 0)
				{
					// Position 0 is the start of the sequence, so back is hidden until next moves
					// to 1.
					back.setVisibility(View.INVISIBLE);
					itemizedOverlay.clear();
					filterDate.setText(R.string.oggi);
					mapView.invalidate();
					LoadingStuffTask task = new LoadingStuffTask();
					task.execute(0);
				}
			}
		});	
        //apriamo il browser in realtà aumentata
        ImageButton login=(ImageButton)findViewById(R.id.login);
        login.setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View v) {         
        	Intent in = new Intent(ILoveRiminiActivity.this, SimpleARBrowserActivity.class);
            // onDialog shows the wait dialog for two seconds while the new screen starts.
            onDialog(in);        	  
        }
        });
        //apriamo la lista ordinata degli eventi
        ImageButton list=(ImageButton)findViewById(R.id.gpsButton);
        list.setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View v) {
        	Intent in = new Intent(ILoveRiminiActivity.this, OrderListEventActivity.class);
            onDialog(in);        	     
        }
        });
        
        //mostriamo il caricamento per due secondi
        ImageView home=(ImageView)findViewById(R.id.homeImage);
        home.setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View v) 
        	{
        		// Shows an indeterminate, non-cancelable dialog and dismisses it from a worker
        		// thread after two seconds; nothing is loaded meanwhile.
        		dialog = ProgressDialog.show(ILoveRiminiActivity.this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);
    	    	  new Thread() {
    	    	  public void run() {
    	    	  try{
    	    	  sleep(2000);
    	    	  }catch (Exception e) {
    	    		  //nothing
    	    	  }
    	    	  dialog.dismiss();
    	    	  }
    	    	  }.start();
        	} 
        });   
        
        //schermata creazione nuovo evento
        ImageButton newEvent=(ImageButton)findViewById(R.id.newEvent);
        newEvent.setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View v) 
        	{
        	 Intent in = new Intent(ILoveRiminiActivity.this, NewEventActivity.class);	
        	 onDialog(in);
        	} 
        });      
        
        //schermata di ricerca eventi per data
        ImageButton search=(ImageButton)findViewById(R.id.searchButton);
        search.setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View v) 
        	{
        	 Intent in = new Intent(ILoveRiminiActivity.this, DateEventActivity.class);	
        	 onDialog(in);
        	} 
        });        
    }
    
    
    /**
     * Creates an AdMob banner view with the BANNER size and the publisher id from
     * R.string.id_editor, and places it inside the R.id.banner layout.
     */
    public void addBanner()
	{
		//--- carica la banner admob ---\\
		final LinearLayout layout_banner=(LinearLayout)findViewById(R.id.banner);
		//richiediamo la banner dall'interno dell'applicazione
		AdView adView=new AdView(this,AdSize.BANNER,this.getResources().getString(R.string.id_editor));
		// Only a successful ad load makes the banner container visible; on failure the container
		// keeps the visibility the layout gives it.
		adView.setAdListener(new AdListener() {
			//caricamento avvenuto con successo, mostriamo la banner
		    public void onReceiveAd(Ad ad) { layout_banner.setVisibility(LinearLayout.VISIBLE); }
		    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) { }
		    public void onPresentScreen(Ad ad) { }
		    public void onDismissScreen(Ad ad) { }
		    public void onLeaveApplication(Ad ad) { }
	    });
		// The view is attached to the container before loadAd is called with a default request.
		layout_banner.addView(adView);
		AdRequest request =new AdRequest();
		adView.loadAd(request);
	}
       
    //metodo che mi restituisce tutti gli eventi in base alla data richiesta
    public ArrayList<ListEvent> getData(Integer type)
    {
    	// Type selects the date range inside DbEvents.fetchEvents; each cursor row becomes one
    	// ListEvent holding id, date, title and coordinates as strings, and a cursor with no rows
    	// gives an empty list.
    	ArrayList<ListEvent> dataEvents = new ArrayList<ListEvent>();
   	    DbEvents db = new DbEvents(getApplicationContext());
   	    db.open();
    	Cursor c = db.fetchEvents(type); 
    	// Column indexes are looked up once by name before the rows are read.
    	int idCol = c.getColumnIndex("id_event");
        int dataCol = c.getColumnIndex("data");
        int titleCol = c.getColumnIndex("title");
        int latCol = c.getColumnIndex("lat");
        int lngCol = c.getColumnIndex("lng"); 
        if (c.moveToFirst()) {
			do {
				ListEvent newNote = new ListEvent();
				// id
				String id_event = c.getString(idCol);
				newNote.setIdEvent(id_event);
				// date
				String data = c.getString(dataCol);
				newNote.setDateEvent(data);
				// title
				String title = c.getString(titleCol);
				newNote.setTitleEvent(title);
				// latitudine
				String lati = c.getString(latCol);
				newNote.setLatitudineEvent(lati);
                // longitudine
				String longi = c.getString(lngCol);
				newNote.setLongitudineEvent(longi);
				dataEvents.add(newNote);
					} 
			       while (c.moveToNext());
				}
			// Both the cursor and the database opened here are closed before returning.
			c.close();
			db.close();
		return dataEvents;    	
    }

    
	//dichiaro un thread concorrente per caricare in memoria i dati nella mappa in modo da nn bloccare lo scorrimento
	private class LoadingStuffTask extends AsyncTask<Integer, Integer, MyItemizedOverlay> {
			/**
			 * State belongs to one task instance; a new task is created for each load, so these
			 * lists start empty every time.
			 */
			List<Overlay> mapOverlays;
		    Drawable drawable;		    
		    ArrayList<String> id_events = new ArrayList<String>();
		    /**
		     * Holds the "lat|lng" keys that already have a marker, so events with identical
		     * coordinate strings produce a single marker.
		     */
		    ArrayList<String> marker_exists = new ArrayList<String>();
		    ArrayList<ListEvent> dati = new ArrayList<ListEvent>();
	    	/**
	    	 * Maps "lat|lng" keys to the count that DbEvents.checkCoords returns; it drives the
	    	 * extra-events note in each marker's snippet.
	    	 */
	    	HashMap<String, Integer> coords = new HashMap<String, Integer>();		    
		    @Override
	        protected void onPreExecute() { 	    	  
	        	// Shown on the UI thread before the query starts and dismissed in onPostExecute.
	        	dialog = ProgressDialog.show(ILoveRiminiActivity.this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);       	  
		    	 }	    
	            @Override
	            protected MyItemizedOverlay doInBackground(Integer... params) 
	            {
			    	//richiamiamo tutti gli overlay di dari alla mapview
			        mapOverlays = mapView.getOverlays();
			        //instanziamo un oggetto drawable per l'overlay
			        drawable = getResources().getDrawable(R.drawable.red);
			        //istanziamo l'overlay all'interno della mappa
			        itemizedOverlay = new MyItemizedOverlay(drawable,mapView);	   
	            	// The overlay is created before the query, so an empty result still returns an
	            	// overlay, just with no items.
	            	dati = getData(params[0]);  
	                if(dati.size() > 0)
	                { 
	                    DbEvents db = new DbEvents(getApplicationContext());
	                    db.open();
	                    // Coordinate counts are fetched only when there is at least one event to
	                    // place.
	                    coords = db.checkCoords();
	                    db.close();
	                    // Arrays are sized to all events but indexed by j, so slots for skipped
	                    // duplicate coordinates stay null.
	                    GeoPoint[] point = new GeoPoint[dati.size()];
	                	OverlayItem[] overlayItem = new OverlayItem[dati.size()];
	                	//ciclo tutti gli eventi e li aggiungo all'overlay
	                	ListEvent p;
	                	String id_Event;
	                	String data;
	                	String title;
	                	String more;
	                	String lat,lng;
	                	for(int j = 0; j < dati.size();j++)  
	                		{	                	
	                			p = dati.get(j);
	                			lat=p.getLatitudineEvent();
	                			lng=p.getLongitudineEvent();                	
	                		// The first event at a coordinate key gets the marker; later events at
	                		// the same key are skipped.
	                		if(!marker_exists.contains(lat+"|"+lng))    
	                			{
	                				id_Event = p.getIdEvent();
	                				data= p.getDateEvent();
	                				title= p.getTitleEvent();
	                				marker_exists.add(lat+"|"+lng);                
	                			    id_events.add(id_Event);
	                			    // Passes the whole id list collected so far, which grows by
	                			    // one id for each marker added.
	                			    itemizedOverlay.receive(id_events);
	                			    //cambiamo la stringa per la data nell'item dell'evento
	                			    data = changeDataView(data);
	                			    // Looked up with the same "lat|lng" key format that
	                			    // checkCoords is expected to use.
	                			    int conta = coords.get(lat+"|"+lng);
	                				//costruiamo il testo di dettaglio da mostrare a video
	                				more = "<b>"+getResources().getString(R.string.dettaglio_evento)+"</b>";
	                				// The extra-events line is added only for a count of 1 or
	                				// more.
	                				if(conta>=1)
	                				{
	                					// Caps the shown number, so a count of 7 is displayed as
	                					// (4).
	                					if(conta >= 4)
	                							conta = 4;
		                				more+="<br><br><font color='#FF1493'><b>"+getResources().getString(R.string.altri_eventi)+"("+conta+")</b></font>";
	                				}
	                				//trasformiamo le stringhe in formato numero double per le coordinate
	                			    Double latCoor = Double.valueOf(lat);
	                			    Double lonCoor = Double.valueOf(lng);
	                			    // Converts decimal degrees to the microdegrees GeoPoint needs:
	                			    // "44.5" becomes 44500000, and the int cast truncates toward
	                			    // zero.
	                			    point[j] =  new GeoPoint((int)(latCoor*1E6),(int)(lonCoor*1E6));	                           
	                			    // editing della stringa di apertura finestra con info
	                			    overlayItem[j] = new OverlayItem(point[j], title+"\n"+data, more+"\n");
	                			    itemizedOverlay.addOverlay(overlayItem[j]);
	                				}//end if vecchia latitudine
	                			} //end for
	                 
	                        }//end if dati > 0
					return itemizedOverlay;		                 	
	                		}//end doInBackground  
	            	
	    	    	@Override
	    	    	protected void onPostExecute(MyItemizedOverlay result) 
	    	    	{
		        		// Re-enables both step buttons that the click handlers disabled before
		        		// starting this load.
		        		next.setEnabled(true);
		        		back.setEnabled(true);
	    	    		dialog.dismiss();
	                     //adding the populated overlay to the Map
	        			 if(result.size() > 0)mapOverlays.add(result);	
	        			 else 
	        				 Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_map),Toast.LENGTH_LONG).show();
	        			 //setto il controller del mapviews
	        			 mapControl = mapView.getController();
	        	         // Zoom is reset to level 11 after every load.
	        	         mapControl.setZoom(11);
	                    }	
	    	        }
	    	
    /**
     * MapActivity requires this method; false reports that no route is drawn on the map.
     */
    protected boolean isRouteDisplayed() {
	return false;
    }  
    
    //gestiamo il menu dell'app
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
			super.onCreateOptionsMenu(menu);
			// Item ids 0, 1 and 2 are the values that onOptionsItemSelected switches on; credits
			// is in group 1, the other two in group 0.
			menu.add(0,0,1,getResources().getString(R.string.serch_for_date)).setIcon(R.drawable.search);
			menu.add(0,1,2,getResources().getString(R.string.preferiti)).setIcon(R.drawable.fav);
			menu.add(1,2,3,getResources().getString(R.string.credits)).setIcon(R.drawable.info);
		    return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Id 0 opens DateEventActivity, id 1 opens FavoritesActivity and id 2 opens the
		    // credits dialog.
		    switch (item.getItemId()) {
		    	case(0):
		    	{	
		    		Intent in = new Intent(this, DateEventActivity.class);	
		    		startActivity(in);		    		
		    		return true;
		    	}
		    	case(1):
		    	{
		    		Intent in=new Intent(this, FavoritesActivity.class); 
		    		startActivity(in); 
		    		return true; 
		    	}
		    	
		    	case(2): 
				{
				showCredits();
				return true;			
				} 

		    }
		    // Any other id returns false so the selection is not reported as handled.
		    return false;
		}
		
		//avvia l'activity e mostra un dialog di attesa per due secondi
		public void onDialog(final Intent intent){
			
			// Shows the shared wait dialog, starts the activity right away, then dismisses the
			// dialog from a worker thread two seconds later, whether or not the new screen is
			// already up.
			dialog = ProgressDialog.show(ILoveRiminiActivity.this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);
			startActivity(intent); 
	    	  (new Thread() {
	    	  public void run() {
	    	  try{
	    	  sleep(2000);
	    	  }catch (Exception e) {
	    	  String error = e.getMessage();
	    	  Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG).show();
	    	  }
	    	  dialog.dismiss();
	    	  }
	    	  }).start();
	    }
		
	//creo il dialog in finestra modale per i credits
	public void showCredits()
	{	
		// Builds a cancelable dialog from R.layout.prova_credits with the CustomDialogTheme style;
		// each link or button in it starts an external activity and then dismisses the dialog.
		final Dialog cred = new Dialog(ILoveRiminiActivity.this,R.style.CustomDialogTheme);
		cred.setContentView(R.layout.prova_credits);	
		cred.setCancelable(true);	
		// Opens a fixed web address in an app that handles ACTION_VIEW.
		TextView urlWeb=(TextView)cred.findViewById(R.id.url_web); 
		urlWeb.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) 
	        {
	        	String venue_location = "http://www.events-site.example";
			    Intent it = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(venue_location));
	            startActivity(it);
	            cred.dismiss();
	        }
		});		
		// Same pattern as the text link above, with a second fixed address.
		ImageButton url=(ImageButton)cred.findViewById(R.id.url);
		url.setOnClickListener(new OnClickListener() {
        @Override
          public void onClick(View v) 
          {
		      String venue_location = "http://www.partner-portal.example";
		      Intent it = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(venue_location));
              startActivity(it);
              cred.dismiss();
          }
		});
      //tasto per scriverci
      Button contattaci=(Button)cred.findViewById(R.id.contattaci);
      // Builds a plain-text ACTION_SEND with the recipient and subject from string resources and
      // an empty body, then lets the user choose the app through a chooser.
      contattaci.setOnClickListener(new OnClickListener() {

          @Override
                  public void onClick(View v) {
          //Creo un nuovo Intent di tipo ACTION_SEND 
          //perch permette di usare le informazioni inserite solo da specifiche 
          //applicazioni adibite a partire con ACTION_SEND  
          Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
          //Imposto il tipo di dati per email
          emailIntent.setType("text/plain"); 
          // String che contiene l'indirizzo email 
          emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{getResources().getString(R.string.address_email)});
          ////Imposto l'oggetto
          emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.body_email));
          //Imposto il corpo dell'email
          emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"");
          //provo ad aprire una qualsiasi app destinata all'ACTION_SEND ovvero invio di dati per tramite di email
          startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.send_email)));
	          cred.dismiss();
                  }
      });
      // Nothing is shown until this call, after all handlers are attached.
      cred.show();	    
	}
	
	//formatta la data nel formato yyyy-MM-dd
	public  String changeData(int day, int month, int year)
	{
	    // Pads a one-digit day and month with a leading zero: day 5 and month 3 give year followed
	    // by "-03-05".
	    String m = String.valueOf(month);
		String d = String.valueOf(day);
	    if(d.length() == 1) d = "0"+d;
	    if(m.length() == 1) m = "0"+m;
		return year+"-"+m+"-"+d;
    	}
	
	//formatta una data yyyy-MM-dd nel formato dd.MM.yyyy
	public  String changeDataView(String data)
	{
		// Reads fixed positions, so the input must be at least ten characters in yyyy-MM-dd form:
		// "YYYY-03-05" becomes "05.03.YYYY".
		String day = data.substring(8, 10);
		String month = data.substring(5, 7);
		String year = data.substring(0, 4);
		if(day.length() == 1) day = "0"+day;
	    if(month.length() == 1) month = "0"+month;
    	return (day+"."+month+"."+year);
	}
}
