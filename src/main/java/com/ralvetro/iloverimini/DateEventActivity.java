package com.ralvetro.iloverimini;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateEventActivity extends Activity{
    private String date_from;
    private String date_to;
    private String date_now;
	private String title;
	private String id_choose_city;
	private String id_choose_category;
	private String new_date_to;
	
	private Button dataInizioButton;
    private Button dataFineButton;
    
    /**
     * This instance is used only to call changeData on the chosen dates.
     */
    private ILoveRiminiActivity rimini = new ILoveRiminiActivity();
    
    private int iYear;
    private int iMonth;
    private int iDay;
    private int fYear;
    private int fMonth;
    private int fDay;
    
    /**
     * The field is static, so every instance of this activity shares the one progress dialog
     * reference.
     */
    private static Dialog dialog;
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 
        
    	//Setto il layout
    	this.setContentView(R.layout.date);
    	
    	// Setto il titolo della finestra
    	this.setTitle(R.string.titolo_app);
    			
    	/** Date Inizio iniziali **/
    	dataInizioButton = (Button) findViewById(R.id.dataInizioButton);
        dataInizioButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                // Id 0 opens the start date picker in onCreateDialog. Id 1 opens the end date
                // picker.
                showDialog(0);
            }

        });
        
        // Ottengo la data corrente
        final Calendar c = Calendar.getInstance();
        iYear = c.get(Calendar.YEAR);
        iMonth = c.get(Calendar.MONTH);
        iDay  = c.get(Calendar.DAY_OF_MONTH);
        
        // Inserisco il testo nel bottone della data inizio
        updateDisplayDataInizio();
        
        /** Date Fine iniziali **/
    	dataFineButton = (Button) findViewById(R.id.dataFineButton);
    	dataFineButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
                showDialog(1);
            }

        });
        
        // Ottengo la data corrente + 7 giorni
        final Calendar t = Calendar.getInstance();
        // modifico il calendario aumentando di sette giorni
    	t.add(Calendar.DAY_OF_MONTH, 7);
        fYear = t.get(Calendar.YEAR);
        fMonth = t.get(Calendar.MONTH);
    	// getDate() returns the day of the month, the same value as DAY_OF_MONTH after the
    	// seven-day add.
    	fDay = t.getTime().getDate(); 
        
        // Inserisco il testo nel bottone della data fine
        updateDisplayDataFine();
        
        // Leggo la tabella city per mostrare le varie città nella spinner City
        DbEvents db = new DbEvents(this.getApplicationContext());
	    // The database stays open for both getSpinner calls and is closed once the adapters are
	    // built.
	    db.open();
	    // Leggo i dati dal db per caricare il spinner delle città
	    String field = "id_city";
        String table = "city";
        String info = this.getResources().getString(R.string.all_city);
        String join = "city_event";
        ArrayList<String> data = db.getSpinner(field,table,info,join);
        
        // Faccio un ciclo e prendo solo il numero del item
        ArrayList<String> id_city = new ArrayList<String>();
        ArrayList<String> value_city = new ArrayList<String>();
        for (int i=0;i<data.size();i++){
        	String value = data.get(i);
        	// Each row is expected as "id,label". A label containing a comma keeps only the part
        	// before the next comma. A row with no comma throws ArrayIndexOutOfBoundsException.
        	String []row = value.split(",");
        	id_city.add(row[0]);
	 		value_city.add(row[1]);
        }
                
        // Creao un adapter per il spinner
        final Spinner spinnerCitta = (Spinner) findViewById(R.id.spinnerCitta);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value_city );
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerCitta.setAdapter( adapter2 );
		
		// Leggo i dati dal db per caricare il spinner delle Categorie
	    String field3 = "id_category";
	    String table3 = "category_short";
        String info3 = this.getResources().getString(R.string.all_category);
        String join3 = "category_event";
        ArrayList<String> data_category = db.getSpinner(field3,table3,info3,join3);
        
        // Faccio un ciclo e prendo solo il numero del item
        ArrayList<String> id_category = new ArrayList<String>();
        ArrayList<String> value_category = new ArrayList<String>();
        for (int i=0;i<data_category.size();i++){
        	String value = data_category.get(i);
        	String []row = value.split(",");
        	id_category.add(row[0]);
	 		value_category.add(row[1]);
        }
                
        // Creao un adapter per il spinner
        final Spinner spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value_category );
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerCategoria.setAdapter( adapter1 );
			    
	    // Chiudo il db
	    db.close();
   
		// Setto l'Image Button Home
		ImageView home = (ImageView) findViewById(R.id.homeImage);
	    home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(DateEventActivity.this, ILoveRiminiActivity.class);
				onDialog(intent);
			}
		});
	    
	    // Setto l'Image Button GPS
	 	ImageButton list = (ImageButton) findViewById(R.id.gpsButton);
	 	list.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			
	 			Intent intent = new Intent(DateEventActivity.this, OrderListEventActivity.class);
	 			onDialog(intent);
	 		}
	 	});
		
		// Setto l'Image Button Plus
 		ImageButton new_event = (ImageButton) findViewById(R.id.newEvent);
 		new_event.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				Intent intent = new Intent(DateEventActivity.this, NewEventActivity.class);
				onDialog(intent);
 			}
 		});
 		
 		// Setto l'Image Button Login
		ImageButton login = (ImageButton) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent intent = new Intent(DateEventActivity.this, SimpleARBrowserActivity.class);
				onDialog(intent);
			}
		});
	    
	    // Setto bottone Ricerca Eventi
	    Button buttonEventSearch = (Button) findViewById(R.id.buttonEventSearch);
	    buttonEventSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ottengo il titolo dalla EditText
				EditText titleText = (EditText) findViewById(R.id.titleText);
				title = titleText.getText().toString();

				// Date date_from e date_to prisi dal bottone
				date_from = dataInizioButton.getText().toString();
				date_to   = dataFineButton.getText().toString();
				
				// Ottengo l'elemento selezionato del spinnerCities
				int row = spinnerCitta.getSelectedItemPosition();
				// Leggo dall'ArrayList il valore corrispondente
				id_choose_city = id_city.get(row);
	              
				// Ottengo l'elemento selezionato del spinnerCategory
				int row_cat = spinnerCategoria.getSelectedItemPosition();
				id_choose_category = id_category.get(row_cat);
				
				
				// Ottengo la data corrente
				Calendar d = Calendar.getInstance();
				int iDay  = d.get(Calendar.DAY_OF_MONTH);
				int iMonth = d.get(Calendar.MONTH)+1;
	            int iYear = d.get(Calendar.YEAR);
	            // Day and month stay unpadded here, while the pattern below is dd-MM-yyyy.
	            // SimpleDateFormat still parses them, because numeric fields accept fewer digits.
	            // These locals leave the start picker's fields alone: this iMonth is 1-based, unlike
	            // the 0-based value the picker handlers store.
	            date_now = iDay + "-" + iMonth +  "-" + iYear;
				boolean error = false;
				
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
				try {
					int titolo_lenght = title.length();
					
					// All three strings are parsed before any check. If one fails to parse, both
					// checks and the search are skipped, and the ParseException is only printed.
					Date date = formatter.parse(date_from);
					Date date3 = formatter.parse(date_to);
					Date date2 = formatter.parse(date_now);
					// An empty title passes as no filter. Only a title of 1 to 4 characters is
					// rejected.
					if ((titolo_lenght > 0) && (titolo_lenght <= 4)){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_date_title), Toast.LENGTH_LONG).show();
						error = true;
					}
					// valuto se date_from non è precedente alla data di oggi e se date_to non è precedente a date_from
					if(date.before(date2) || (date3.before(date))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_date), Toast.LENGTH_LONG).show();
						error = true;
					}
					
					// Both checks run before this test, so both toasts can show for one click.
					if(!error){
						// modifico il calendario
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						int day_from = cal.getTime().getDate();
				    	cal.set(Calendar.DAY_OF_MONTH, day_from);
				    	int end = cal.getTime().getDate();
				    	// Calendar months are 0-based. Adding 1 gives changeData a 1-based month,
				    	// the same as date_now above.
				    	int month = cal.get(Calendar.MONTH)+1;
                        int year = cal.get(Calendar.YEAR);
                        
                        Calendar c = Calendar.getInstance();
						c.setTime(date3);
						int day_to = c.getTime().getDate();
				    	c.set(Calendar.DAY_OF_MONTH, day_to);
				    	int end1 = c.getTime().getDate();
				    	int month1 = c.get(Calendar.MONTH)+1;
                        int year1 = c.get(Calendar.YEAR);
                        
                        date_from = rimini.changeData(end,month,year);
                        date_to   = rimini.changeData(end1, month1, year1);
                        
                        /** Chiamo Async Task **/
	 				    LoadingStuffTask task = new LoadingStuffTask();
		 	    	    task.execute();
					}
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
	    });        
    }  
    
 public boolean onCreateOptionsMenu(Menu menu) {    
	super.onCreateOptionsMenu(menu);    
	int order = 1;
	int GROUPA = 0;
    // Item id 4 must match the case in onOptionsItemSelected.
    menu.add(GROUPA,4,order++, getResources().getString(R.string.credits)).setIcon(R.drawable.info);

    return true;  
 
 }
 
 public boolean onOptionsItemSelected(MenuItem item) {    
	 switch (item.getItemId())    { 
		 case 4:
			 showCredits();
			 return true;
 }

    
 // Returning false leaves other menu items to default handling.
 return false;    

 }
 
 public void showCredits() {
	 
	 // The credits dialog can be cancelled. Each link or contact button dismisses it after
	 // starting its intent.
	 final Dialog cred = new Dialog(this, R.style.CustomDialogTheme);
	 cred.setContentView(R.layout.prova_credits);
	 cred.setCancelable(true);
	 

	 TextView urlWeb = (TextView) cred.findViewById(R.id.url_web);
	 urlWeb.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					
				//open browser
				String uri = "http://www.app-website.example";
				Intent viewIntent  = 
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(uri));
				startActivity(viewIntent);

				cred.dismiss();
					
			}
		});
	 
	 ImageButton url = (ImageButton) cred.findViewById(R.id.url);
	 url.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					
				//open browser
				String uri = "http://www.partner-site.example";
				Intent viewIntent  = 
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(uri));
				startActivity(viewIntent);

				cred.dismiss();
					
			}
		});
	 
	 
	 Button contattaci = (Button) cred.findViewById(R.id.contattaci);
	 contattaci.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
										new 
				String[] {getResources().getString(R.string.address_email)});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.body_email));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

				startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
					
				cred.dismiss();
			}
		});
	 
	 
				
	
	 cred.show();		
}
 
 /**
  * The search fields are read in doInBackground, so the values set by the click handler just
  * before execute() are the ones sent.
  */
 private class LoadingStuffTask extends AsyncTask <String, String, Void> {
		
		@Override  
		protected void onPreExecute() {
			// The progress dialog is indeterminate and cannot be cancelled. It is stored in the
			// static field so onPostExecute can dismiss it.
			dialog = ProgressDialog.show(DateEventActivity.this, "Ricerca Eventi", "Attendere...", true, false);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			    // The target activity receives dates already converted by changeData, plus the raw
			    // ids and title.
			    Intent intent = new Intent(getApplicationContext(), OrderEventDateActivity.class);
	 			intent.putExtra("date_from", date_from);
	 			intent.putExtra("date_to", date_to);
	 			intent.putExtra("id_city", id_choose_city);
	 			intent.putExtra("id_category", id_choose_category);
	 			intent.putExtra("title", title); 
	 			startActivity(intent);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unsed) {
			dialog.dismiss();
		}
	}
 
  /**
   * The target activity starts at once. The progress dialog is dismissed on a separate thread
   * after a fixed 2000 ms, whether or not the new activity has appeared.
   */
  public void onDialog(Intent intent1) {
	 	
		final ProgressDialog dialogSearchEvent = ProgressDialog.show(DateEventActivity.this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);
		startActivity(intent1);
	    
		new Thread(){
	    	@Override
	    	public void run(){
	     		try{
	     			sleep(2000);
	     		        	     		
	     		} catch (Exception e){
	     			String error	=	e.getMessage();
	    	 		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
	     		}
	     		dialogSearchEvent.dismiss();
	    		
	    	} 	
	    }.start();
	 	
	}

 /**
  * Picking a start date also resets the end date, its button and its picker, to seven days after it.
  */
 private DatePickerDialog.OnDateSetListener mDateSetListener =
     new DatePickerDialog.OnDateSetListener() {
     
     	public void onDateSet(DatePicker view, int year, 
               int monthOfYear, int dayOfMonth) {
     		
     		iYear = year;
    	    iMonth = monthOfYear;
            iDay = dayOfMonth;
            updateDisplayDataInizio();
            String date_to_update =  dataInizioButton.getText().toString();
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
				try {
					// Creao un Date da String
					Date date = formatter.parse(date_to_update);
					
					// modifico il calendario affinche mi dia 7 giorni dopo
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// end equals day, so setting the day and reading it back leaves the calendar
					// on the parsed date.
					int day = cal.getTime().getDate();
				    cal.set(Calendar.DAY_OF_MONTH, day);
				    int end = cal.getTime().getDate();
				    int month = cal.get(Calendar.MONTH);
                    int years = cal.get(Calendar.YEAR);
                    // The month stays 0-based here because Calendar.set expects it that way.
                    cal.set(years, month, end);
                    
                    // modifico il calendario aumentando di sette giorni
                    cal.add(Calendar.DATE, 7);
                    // format() zero-pads day and month. The end button can therefore show padded
                    // text while the start button does not. Both forms parse with the same
                    // pattern.
                    new_date_to = formatter.format(cal.getTime());
                    dataFineButton.setText(new_date_to);
                    // the end picker opens on that date too
                    fYear = cal.get(Calendar.YEAR);
                    fMonth = cal.get(Calendar.MONTH);
                    fDay = cal.get(Calendar.DAY_OF_MONTH);
                    removeDialog(1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
     		
     		
        }
 };
 
 private DatePickerDialog.OnDateSetListener mDateSetListener1 =
     new DatePickerDialog.OnDateSetListener() {
     
     	public void onDateSet(DatePicker view, int year, 
     			int monthOfYear, int dayOfMonth) {
     		
     		fYear = year;
     		fMonth = monthOfYear;
     		fDay = dayOfMonth;
     		updateDisplayDataFine();
        }
 };
 
 private void updateDisplayDataInizio() {
	 dataInizioButton.setText(
	 	 (new StringBuilder()
	     // Month is 0 based so add 1	      
	 	 .append(iDay).append("-")
	     .append(iMonth + 1).append("-")
	     .append(iYear)));
 }
 
 private void updateDisplayDataFine() {
	 dataFineButton.setText(
	 	 (new StringBuilder()
	     // Month is 0 based so add 1	      
	 	 .append(fDay).append("-")
	     .append(fMonth + 1).append("-")
	     .append(fYear)));
 }
 
 // Creates the date picker dialogs for the start and end dates
 protected Dialog onCreateDialog(int id) {
     Dialog dialog;
     switch(id) {
     	
         case 0:
             dialog = new DatePickerDialog(this,
                         mDateSetListener,
                         iYear, iMonth, iDay);
             break;
         case 1:
             dialog = new DatePickerDialog(this,
             mDateSetListener1,
             fYear, fMonth, fDay);
             break;
         default:
             // Any other id returns the shared static dialog. It is null until a search task has
             // shown its progress dialog.
             dialog = DateEventActivity.dialog;
             break;
     }
     return dialog;
 }
    
}
