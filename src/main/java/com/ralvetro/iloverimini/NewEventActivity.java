/*
 * Builds a form for proposing an event and sends it to a remote script. onCreate fills the city
 * and category spinners from a local DbEvents query, sets both date buttons to today and wires the
 * form and navigation buttons. On send, the two date labels are checked and converted by
 * changeData, then the required fields and the user's email are checked. The values are collected
 * into a key/value map and posted through HTTPPoster on a worker thread. The start fields
 * sYear/sMonth/sDay and end fields eYear/eMonth/eDay are shared between the pickers built in
 * onCreateDialog and the button labels. Navigation icons go through onDialog, which shows a brief
 * progress dialog while the next activity starts.
 */
package com.ralvetro.iloverimini;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class NewEventActivity extends Activity {
	private Button dataInizioButton;
	/**
	 * Used only by changeData, which hands the picked day, month and year to its changeData to get
	 * the value posted for each date.
	 */
	private ILoveRiminiActivity rimini = new ILoveRiminiActivity();
	private Button dataFineButton;
	/**
	 * Returned by onCreateDialog for any dialog id other than 0 and 1; it is not assigned in this
	 * class.
	 */
	private static Dialog dialog;
	/**
	 * Months here and in sMonth are 0-based as Calendar returns them; they are shifted by one only
	 * when shown on a button or passed on by changeData.
	 */
	private int eMonth;
	private int eDay;
	private int eYear;
	
	private int sMonth;
	private int sDay;
	private int sYear;
	/**
	 * Today's labels captured in onCreate, so cancellFiels can restore the date buttons to their
	 * first text.
	 */
	private String date_button_start;
	private String date_button_end;
	String temp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_event);
		setTitle(R.string.titolo_app);
		EditText titleText = (EditText) findViewById(R.id.titleText);
		final Spinner spinnerCitta = (Spinner) findViewById(R.id.spinnerCitta);
		final Spinner spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
		final Spinner spinnerUtente = (Spinner) findViewById(R.id.spinnerTipoUtente);
		final EditText orarioEditText = (EditText) findViewById(R.id.orarioEditText);
		final EditText entranceText= (EditText) findViewById(R.id.entranceText);
		final EditText descText = (EditText) findViewById(R.id.descText);
		final EditText contactText = (EditText) findViewById(R.id.contactText);
		final EditText telText = (EditText) findViewById(R.id.telText);
		final EditText emailText = (EditText) findViewById(R.id.emailText);
		final EditText urlText = (EditText) findViewById(R.id.urlText);
		final EditText luogo = (EditText) findViewById(R.id.luogo);
		final EditText mailEvent = (EditText) findViewById(R.id.emailEventoText);
		final EditText addressEvent = (EditText) findViewById(R.id.indirizzo);
		
		//Spinner Citta
		DbEvents db = new DbEvents(getApplicationContext());
		db.open();
		 // Each returned row is an "id,value" string, split below into two lists.
		 ArrayList<String> data = db.getSpinner("id_city", "city", getResources().getString(R.string.select),"city_event");

         //creating list array adapter
        ArrayList<String> id_city = new ArrayList<String>();
       	ArrayList<String> value_city= new ArrayList<String>();
        // id_city and value_city are filled at the same indexes, so the spinner position chosen
        // later picks the matching id from id_city.
        for(int i=0;i<data.size();i++){
        	String [] row = data.get(i).split(",");
        	id_city.add(row[0]);
        	value_city.add(row[1]);
        }
        
        ArrayAdapter<String> adapterCity=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value_city);
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCitta.setAdapter(adapterCity);
		db.close();
		
		//Spinner Categoria
		DbEvents dbCat = new DbEvents(getApplicationContext());
		dbCat.open();
		
		 ArrayList<String> dataCategoria = dbCat.getSpinner("id_category", "category", getResources().getString(R.string.selectCat),"category_event");

        //creating list array adapter
        ArrayList<String> id_category = new ArrayList<String>();
       	ArrayList<String> value_category= new ArrayList<String>();
        for(int i=0;i<dataCategoria.size();i++){
        	String [] row = dataCategoria.get(i).split(",");
        	id_category.add(row[0]);
        	value_category.add(row[1]);
        }
        ArrayAdapter<String> adapterCategory=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value_category);
		adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCategoria.setAdapter(adapterCategory);
		dbCat.close();
		
		//Spinner Utenti
		ArrayList<String> value_utente=new ArrayList<String>();
      	// These labels are sent as text under tipo_utente, not as ids.
      	value_utente.add("Organizzatore");
      	value_utente.add("Partecipante");
      	ArrayAdapter<String> adapterUtente=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, value_utente);
      	adapterUtente.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	spinnerUtente.setAdapter(adapterUtente);
		
		dataInizioButton = (Button) findViewById(R.id.dataInizioButton);
        dataInizioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Id 0 is mapped to the start-date picker in onCreateDialog; showDialog builds
				// each id's dialog once and reuses it afterwards.
				showDialog(0);
			}
		});
        final Calendar d = Calendar.getInstance();
        sYear = d.get(Calendar.YEAR);
        sMonth = d.get(Calendar.MONTH);
        // Calendar months start at 0, so month index 2 is shown as 3.
        int Month = sMonth+1;
        sDay = d.get(Calendar.DAY_OF_MONTH);
        // Built in the same day-month-year form as updateDisplayDate, so a reset gives exactly the
        // label shown at start.
        date_button_start=sDay+"-"+Month+"-"+sYear;
        updateDisplayDate();
        
        dataFineButton = (Button) findViewById(R.id.dataFineButton);
        dataFineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Id 1 is mapped to the end-date picker in onCreateDialog.
				showDialog(1);
			}
		});
        final Calendar a = Calendar.getInstance();
        eYear = a.get(Calendar.YEAR);
        eMonth = a.get(Calendar.MONTH);
        int Monthr = eMonth+1;
        eDay = a.get(Calendar.DAY_OF_MONTH);
        date_button_end=eDay+"-"+Monthr+"-"+eYear;
        updateDisplayDateEnd();
        
        //Bottone di Cancellazione
        Button buttonEventCancel = (Button)findViewById(R.id.buttonEventCancel);
        buttonEventCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				cancellFiels();
			}
		});
        
        //Bottone di invio evento
        Button buttonEventSend = (Button)findViewById(R.id.buttonEventSend);
        	buttonEventSend.setOnClickListener(new View.OnClickListener(){

	            
				public void onClick(View v) {
					String data_inizio=dataInizioButton.getText().toString();
					// changeData returns the label unchanged when the date is before today or
					// cannot be parsed, and then nothing is sent. Otherwise it returns the value
					// from the helper.
					String data_inizio_post=changeData(data_inizio);
					String data_fine=dataFineButton.getText().toString();
					String data_fine_post=changeData(data_fine);
					// Nothing else runs if either date was refused; changeData has already shown
					// the date error toast.
					if (data_inizio_post.equals(data_inizio) || data_fine_post.equals(data_fine)) {
						return;
					}
					String titolo = titleText.getText().toString();
					String orario = orarioEditText.getText().toString();
					String descrizione = descText.getText().toString();
					String ingresso=entranceText.getText().toString();
					// The selected position indexes the id list built next to the adapter's
					// labels.
					int row = spinnerCitta.getSelectedItemPosition();
					String id_choose_city=id_city.get(row);
					int row_cat = spinnerCategoria.getSelectedItemPosition();
					String id_choose_category=id_category.get(row_cat);
					int index = spinnerUtente.getSelectedItemPosition();
					String choose_utente = (String) spinnerUtente.getItemAtPosition(index);
					
					String luogo1 = luogo.getText().toString();
					String indirizzo=addressEvent.getText().toString();
					String organizer_us = contactText.getText().toString();
					String telefono = telText.getText().toString();
					String email = emailText.getText().toString();
					String email_evento=mailEvent.getText().toString();
					
					String url=urlText.getText().toString();
					
					
					// URL, address and event email are left out of this check and may be empty.
					if (titolo.equals("") || orario.equals("") || descrizione.equals("") || ingresso.equals("")|| id_choose_city.equals("")||organizer_us.equals("")||telefono.equals("")||email.equals("")||luogo1.equals("")||id_choose_category.equals("")||choose_utente.equals("")
						) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_new_event), Toast.LENGTH_LONG).show();
					}
					else {
						// Only the user's own email is checked against the pattern; the event
						// email is sent as typed.
						if(isValidEmailAddress(email)==false){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_new_event_email), Toast.LENGTH_LONG).show();
						}
						else {
					
					String url1;
					// The keys are the parameter names the remote script reads; both dates carry
					// the values from changeData, not the button text.
					Map<String,String> kvPairs = new HashMap<String,String>();
					kvPairs.put("datainizio", data_inizio_post);
					kvPairs.put("datafine", data_fine_post);
					kvPairs.put("titolo", titolo);
					kvPairs.put("orario", orario);
					kvPairs.put("descrizione", descrizione);
					kvPairs.put("ingresso", ingresso);
			
					kvPairs.put("idargomento", id_choose_city);
					kvPairs.put("idcategoria", id_choose_category);
			
					kvPairs.put("contatto", organizer_us);
					kvPairs.put("telefono", telefono);
					// The event email goes under "email"; the user's own address goes under
					// "email_utente".
					kvPairs.put("email", email_evento);
					
					// Optional fields are added only when filled, so empty URL or address keys are
					// not sent.
					if (url.equals("")==false) {
						kvPairs.put("url", url);
					}
					kvPairs.put("sede", luogo1);
					if (indirizzo.equals("")==false) {
						kvPairs.put("indirizzo", indirizzo);
					}
					
					kvPairs.put("email_utente", email);
					kvPairs.put("tipo_utente",choose_utente);
			
						// Without a connection no request is made and MessageError offers the
						// wireless settings.
						if ( Network.isNetworkAvailable(getApplicationContext())){
							// The post runs on a thread of its own. The thanks dialog is shown only
							// when it returns normally; a failure shows the no-network toast. The
							// response body is kept in temp.
							url1="http://www.events-portal.example/soap/newEvent.php";
							// The post runs off the main thread, where Android does not allow
							// network calls.
							new Thread() {
								public void run() {
									try {
										HttpResponse re = HTTPPoster.doPost(url1,kvPairs);
										temp=EntityUtils.toString(re.getEntity());
										// Dialogs must be built on the UI thread, so the thanks
										// dialog is posted there.
										runOnUiThread(new Runnable() {
											public void run() {
												MessageThanks();
											}
										});
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										showPostError();
									} catch (IOException e) {
										e.printStackTrace();
										showPostError();
									}
								}
							}.start();
						}
						else {
							MessageError();
						}
					}
				}
				}});
        
        //Bottone home
        ImageView home = (ImageView) findViewById(R.id.homeImage);
        home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewEventActivity.this, ILoveRiminiActivity.class);
				// Every navigation icon goes through onDialog, which shows a wait dialog while the
				// target activity starts.
				onDialog(intent);
			}
		});
        
        //Bottone lista eventi
        ImageButton list = (ImageButton) findViewById(R.id.gpsButton);
        list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewEventActivity.this, OrderListEventActivity.class);
				onDialog(intent);
			}
		});
        
        //Bottone ricerca
        ImageButton search = (ImageButton) findViewById(R.id.searchButton);
        search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewEventActivity.this, DateEventActivity.class);
				onDialog(intent);
			}
		});
        
        ImageButton login = (ImageButton) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewEventActivity.this, SimpleARBrowserActivity.class);
				onDialog(intent);
			}
		});
  
}
	
	/**
	 * Looks up the views again rather than keeping fields, and clears every text box.
	 */
	public void cancellFiels(){
		EditText titleText = (EditText) findViewById(R.id.titleText);
		final Spinner spinnerCitta = (Spinner) findViewById(R.id.spinnerCitta);
		final EditText orarioEditText = (EditText) findViewById(R.id.orarioEditText);
		final EditText entranceText= (EditText) findViewById(R.id.entranceText);
		final EditText descText = (EditText) findViewById(R.id.descText);
		final EditText contactText = (EditText) findViewById(R.id.contactText);
		final EditText telText = (EditText) findViewById(R.id.telText);
		final EditText emailText = (EditText) findViewById(R.id.emailText);
		final EditText urlText = (EditText) findViewById(R.id.urlText);
		final EditText luogo = (EditText) findViewById(R.id.luogo);
		final EditText mailEvent = (EditText) findViewById(R.id.emailEventoText);
		final EditText addressEvent = (EditText) findViewById(R.id.indirizzo);
		
		titleText.setText("");
		orarioEditText.setText("");
		descText.setText("");
		entranceText.setText("");
	    // Only the city spinner goes back to position 0; the category and user-type spinners keep
	    // their choice.
	    spinnerCitta.setSelection(0);
	    contactText.setText("");
		telText.setText("");
		emailText.setText("");
		urlText.setText("");
		luogo.setText("");
		mailEvent.setText("");
		addressEvent.setText("");
		// Only the labels are reset; sYear/sMonth/sDay and the end fields keep the last picked
		// values, so a reused picker still opens on that date.
		dataFineButton.setText(date_button_end);
		dataInizioButton.setText(date_button_start);
		
		
	}
	/**
	 * The local part needs at least two characters, starting with a letter, digit, underscore or
	 * hyphen and ending with a letter, digit or underscore. The domain needs one or more labels
	 * each ending in a dot, then 2 to 4 letters in any case. A one-character local part or a
	 * five-letter ending fails.
	 */
	public boolean isValidEmailAddress(String emailAddress) {
		String expression = "^[\\w\\-]([\\.\\w\\-])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = emailAddress;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    // Item id 4 is the one onOptionsItemSelected looks for to open the credits.
	    menu.add(0, 4, 1, getResources().getString(R.string.credits)).setIcon(R.drawable.info);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
	    switch (item.getItemId()) {
	    case 4:
            showCredits();
            result=true;
	        break;
	    default:
	        result = false;
	    }
		return result;
	}

	
	/**
	 * Shown when there is no connection; both buttons close this activity, and the positive one
	 * first opens the wireless settings.
	 */
	public void MessageError(){
		AlertDialog.Builder builder_error= new AlertDialog.Builder(this);
		builder_error.setTitle(getResources().getString(R.string.caution));
		builder_error.setIcon(R.drawable.icona);
		builder_error.setMessage(getResources().getString(R.string.message_error));
		builder_error.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
	  	public void onClick(DialogInterface dialog,int id) {
 	      
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			    finish();
             
          }
        });
		builder_error.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) {
	    	  finish();
	          }
	        });
	       
		AlertDialog alertc=builder_error.create();
		alertc.show();
	        
		}
	
/**
 * Can be called from the worker thread because it posts the toast to the UI thread itself.
 */
public void showPostError(){
	runOnUiThread(new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_error), Toast.LENGTH_LONG).show();
		}
	});
}

/**
 * Must run on the UI thread; the dialog cannot be cancelled, so the user has to press OK, which
 * clears the form.
 */
public void MessageThanks(){
	AlertDialog.Builder builder_event= new AlertDialog.Builder(this);
	builder_event.setMessage(getResources().getString(R.string.send_event))
	.setCancelable(false)
    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int id) {
    		cancellFiels();
    		dialog.cancel();
    	}
    });
   
AlertDialog alertc=builder_event.create();
alertc.show();
    
	}

/**
 * Each of the three links starts its intent and then dismisses the credits dialog.
 */
public void showCredits(){
	final Dialog cred = new Dialog(this,R.style.CustomDialogTheme);
	cred.setContentView(R.layout.prova_credits);
	cred.setCancelable(true);
    TextView urlWeb = (TextView)cred.findViewById(R.id.url_web);
    urlWeb.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
                String uri = "http://www.app-site.example";
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
                startActivity(viewIntent); 
                 cred.dismiss();
        }
});  

    ImageButton url = (ImageButton)cred.findViewById(R.id.url);
    url.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	            String uri = "http://www.events-portal.example";
	            Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
	            startActivity(viewIntent); 
	            cred.dismiss();
	    }
    });  
    Button contattaci = (Button)cred.findViewById(R.id.contattaci);
    contattaci.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			String toEmail = getResources().getString(R.string.address_email);
			String toSubject = getResources().getString(R.string.body_email);
			String toText = "";
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { toEmail });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, toSubject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, toText);
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
			cred.dismiss();
		}
});

    cred.show();
}

private void updateDisplayDate() {
	       // Writes the day-month-year label that changeData later parses, with the 0-based month
	       // shifted by one.
	       dataInizioButton.setText(new StringBuilder().append(sDay).append("-").append(sMonth + 1).append("-").append(sYear));
   }

private void updateDisplayDateEnd() {
dataFineButton.setText(new StringBuilder().append(eDay).append("-").append(eMonth + 1).append("-").append(eYear));
}
	
   /**
    * Start-date picker callback: stores the picked date in the start fields and refreshes the
    * start button label.
    */
   private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
       public void onDateSet(DatePicker view, int year, int monthOfYear,
    		   int dayOfMonth) {
     sYear = year;
     sMonth = monthOfYear;
     sDay = dayOfMonth;
     updateDisplayDate();
           }
       };
   
   /**
    * End-date picker callback: same as the start one, but for the end fields and label.
    */
   private DatePickerDialog.OnDateSetListener mDateSetListener1 =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year, int monthOfYear,
	                    int dayOfMonth) {
				eYear = year;
				eMonth = monthOfYear;
				eDay = dayOfMonth;
				updateDisplayDateEnd();
	        }
	 };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each picker opens on the date held in its fields, so reopening it shows the last picked
        // date.
        switch (id) {
        case 0:
            return new DatePickerDialog(this,
                        mDateSetListener,
                        sYear, sMonth, sDay);
        case 1:
            return new DatePickerDialog(this,
                        mDateSetListener1,
                        eYear, eMonth, eDay);
        }
        return dialog;
    }

	/**
	 * Parses the label as dd-MM-yyyy and compares it with today's date at midnight, so today
	 * itself is accepted and only earlier days are refused with a toast.
	 */
	public String changeData(String otherDate){
			
		Calendar d = Calendar.getInstance();
		   int mDay = d.get(Calendar.DAY_OF_MONTH);
		   int mMonth = d.get(Calendar.MONTH)+1;
		   int mYear = d.get(Calendar.YEAR);
		   // Today is built in the same day-month-year form as the labels, so both strings parse
		   // with the one formatter.
		   String date_now =mDay+"-"+mMonth+"-"+mYear;
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date date;
		try {
			date = formatter.parse(otherDate);
			
			Date date2 = formatter.parse(date_now);
			
			// A picked date equal to today is not before date2, so it passes.
			if (date.before(date2)==true) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_new_event_date), Toast.LENGTH_LONG).show();
			}
			else {
				
				Calendar cal=Calendar.getInstance();
				cal.setTime(date);
				// The day of month is read from the parsed date; setting DATE to that same day
				// leaves the calendar as it was, so end equals day.
				int day=cal.getTime().getDate();
		        cal.set(Calendar.DATE,day);
		        int end=cal.getTime().getDate();
		        int month=(cal.get(Calendar.MONTH)+1);
		        int year=cal.get(Calendar.YEAR);
				// Calendar's 0-based month is shifted to 1 to 12 before the parts are handed on.
				otherDate = rimini.changeData(end,month,year);
			}
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return otherDate;
	}
	
/**
 * Starts the target activity at once and keeps the non-cancellable indeterminate progress dialog
 * up for about two seconds.
 */
public void onDialog(Intent intent) {
		
		ProgressDialog dialogEvent = ProgressDialog.show(NewEventActivity.this, getResources().getString(R.string.load) , getResources().getString(R.string.wait), true,false);
		startActivity(intent);
	    new Thread() {
	    	public void run() {
	    		try{
	    			// The wait happens on its own thread so the UI thread is not blocked while the
	    			// dialog is showing.
	    			sleep(2000);
	    		}catch (Exception e) {
	    			String error = e.getMessage();
	    			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
	    		}
	    		dialogEvent.dismiss();
     		  }
	    }.start();
	    
	}


}
