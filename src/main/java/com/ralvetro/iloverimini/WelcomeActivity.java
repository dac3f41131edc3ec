package com.ralvetro.iloverimini;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;

/**
 * Splash screen: it compares the server serials with settings.dat, reloads the tables that
 * changed, then after three seconds hands over to ILoveRiminiActivity behind a progress dialog.
 */
public class WelcomeActivity extends Activity {
	
	//definisco l'oggetto fuori dal metodo oncreate così riesco a richiamarlo all'interno del thread
	private static ProgressDialog dialog;
	private ILoveRiminiActivity rimini=new ILoveRiminiActivity();
	/**
	 * Holds "true", "false", "update" or "no_network". onFinish picks the dialog from this value,
	 * and only "true" makes the background task download the events.
	 */
	private String update_db="false";
	private String new_date_begin;
	/**
	 * The settings line that checkSerials makes when the events are to be reloaded. LoadingStuffTask
	 * writes it once they are all in, so that a download that fails is tried again at the next start.
	 */
	private String settings_data;
	/**
	 * Runs the serial check and the table reloads away from the main thread.
	 */
	private Thread sync;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.prova_welcome);
         setTitle(R.string.titolo_app); //setto il titolo
         
         String[] date_serial=dateMonth();//Serve per cercare quale è la data attuale
         ParserCities parser=new ParserCities();
         //Controllo della rete
         if(Network.isNetworkAvailable(this.getApplicationContext())){
	         sync=new Thread(){
	         	public void run(){
		         // The reply is split on commas. checkSerials reads index 0 as the event serial, 1 as
		         // city, 2 as category and 3 as group, so a reply with fewer than four values (none
		         // read, or the last ones missing) is shown as the error dialog.
		         String[] serial_array_id=parser.parseSerialDoc("http://events.example/soap/getSerials.php").split(","); //Scarico i seriali attuali
		         if(serial_array_id.length<4){
		        	 update_db="no_network";
		        	 return;
		         }
		         String[] data_serial=ReadSettings(); //Controllo Serial di settings
		         checkSerials(data_serial,serial_array_id,date_serial);
	         	}
	         };
	         sync.start();
         }else{
        	 update_db="no_network";
         }
         
         
    	// The choice runs on the main thread after 3000 ms, or 3000 ms later again while the
    	// serial check and table reloads started in onCreate are still running.
    	new CountDownTimer(3000, 100){
			public void onTick(long millisUntilFinished) {}
		    public void onFinish() {
		    	if(sync!=null && sync.isAlive()){
		    		start();
		    		return;
		    	}
		    	if(update_db.equals("true")){
		    		showDialog(1);
		    	}
		    	if(update_db.equals("false")){
		    		showDialog(2);
		    	}
		    	if(update_db.equals("update")){
		    		showDialog(3);
		    	}
		    	if(update_db.equals("no_network")){
		    		showError();
			   	}
		    }
    	}.start();    	    
     }
	
	public void checkSerials(String[] data_serial, final String[] serial_array_id, String[] date_serial){
		String serial_event="";   //Seriale Eventi definito fuori dalla condizione, in modo tale che si riesca a scrivere il settings.dat con il nuovo serial	
		String serial_city="", serial_category="", serial_group="";
		boolean write=false; //False sta per scrittura del file, true per non scrivere
		// A settings file with only two fields is handled like a missing one and causes a full
		// reload. A complete file has five fields.
		if(data_serial!=null){
			if(data_serial.length==2) data_serial=null;
		}
		
		if(data_serial!=null){
	        if(!data_serial[0].equals(serial_array_id[0])){ //Controllo Serial Eventi
	        	DbEvents db=new DbEvents(this.getApplicationContext());
	        	db.open();
	        	db.dropTable("event");
	        	db.close();
	        	serial_event=serial_array_id[0];
	        	update_db="true";   	    		
	        }else if(data_serial[1].equals(date_serial[0])){ //Controllo data di inizio del database se corrisponde con quello di settings
	        	write=true;
	        	
	        }else{
	        	//La data è cambiata, quindi elimino il db e lo rigenero
	        	DbEvents db=new DbEvents(this.getApplicationContext());
	    		db.open();
				db.dropTable("event");
				db.close();
				serial_event=serial_array_id[0];
				
				update_db="true";
	        }
	        // Each table is dropped and reloaded only when its own serial differs. Otherwise the
	        // stored serial is carried over into the new settings line.
	        if(!data_serial[2].equals(serial_array_id[1])){ //Controllo Serial City
	        	DbEvents db=new DbEvents(this.getApplicationContext());
	        	db.open();
				db.dropTable("city_event");
				db.close();
				serial_city=serial_array_id[1];
				loadCityOnDb("http://events.example/soap/getCities.php");
				
	    	}else{
	    		serial_city=data_serial[2];
	    	}
	        if(!data_serial[3].equals(serial_array_id[2])){ //Controllo Serial Category
	        	DbEvents db=new DbEvents(this.getApplicationContext());
	        	db.open();
				db.dropTable("category_event");
				db.close();
				serial_category=serial_array_id[2];
				loadCategoryOnDb("http://events.example/soap/getEventCategories.php");   	    		
	    	}else{
	    		serial_category=data_serial[3];
	    	}
	        if(!data_serial[4].equals(serial_array_id[3])){ //Controllo Serial Group
	        	DbEvents db=new DbEvents(this.getApplicationContext());
	        	db.open();
				db.dropTable("group_event");
				db.close();
				serial_group=serial_array_id[3];
				loadGroupOnDb("http://events.example/soap/getEventGroups.php");   	    	    		
	    	}else{
	    		serial_group=data_serial[4];
	    	}
			
		}else{ //Se il settings non è stato creato
			// A download that failed before settings.dat was written may have left events behind.
			DbEvents db=new DbEvents(this.getApplicationContext());
			db.open();
			db.dropTable("event");
			db.close();
   		loadGroupOnDb("http://events.example/soap/getEventGroups.php"); 
			loadCategoryOnDb("http://events.example/soap/getEventCategories.php");
   		loadCityOnDb("http://events.example/soap/getCities.php");
			update_db="true";
			serial_event=serial_array_id[0];
			serial_city=serial_array_id[1];
			serial_category=serial_array_id[2];
			serial_group=serial_array_id[3];
		}
		// settings.dat is rewritten only when the event serial or the start date changed, or when
		// no usable settings existed: then the events are reloaded, and LoadingStuffTask writes it
		// once they are in.
		if(write==false){
   			settings_data=serial_event+","+date_serial[0]+","+serial_city+","+serial_category+","+serial_group; //Scrivo il settings (Serial_event, data, serial_city, serial_category, serial_group)
   	   	}
	}
	
	/**
	 * Shown when there is no network at startup. Both buttons finish this activity; the positive
	 * one first opens the wireless settings.
	 */
	public void showError(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.caution));
		builder.setIcon(R.drawable.icona);

		builder.setMessage(getResources().getString(R.string.message_error)); //messaggio che verrà visualizzato
		builder.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
           finish();
           }
      });
      builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           finish();
           }
      });
     builder.create();
     builder.show();
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
		// The ids match update_db: 1 is "true", 2 is "false", 3 is "update".
		switch(id){
		case 1: LoadingStuffTask task=new LoadingStuffTask(); //Creo un object task
        task.execute(new String[]{update_db});
        break;
		case 2: LoadingStuffTask task2=new LoadingStuffTask(); //Creo un object task
		update_db="false";
		task2.execute(new String[]{update_db});
        break;
		case 3: LoadingStuffTask task3=new LoadingStuffTask(); //Creo un object task
		update_db="update";
		task3.execute(new String[]{update_db,new_date_begin});
        break;
		default: break;
		}
    	// execute() runs onPreExecute on this thread before returning, so dialog already holds the
    	// new ProgressDialog here.
    	return dialog;
    }
	
	/**
	 * 
	 * @return date, è un array dove al valore [0] c'è la date corrente, al valore [1] c'è la date tra 29 giorni
	 */
	public String[] dateMonth(){
		Calendar c =Calendar.getInstance(); //date finale per mandarla alla query degli eventi
		final Calendar d =Calendar.getInstance(); //date di oggi
		// The window ends 29 days after today, e.g. 10 January gives 8 February. Calendar months
		// are zero-based, hence the +1.
		c.add(Calendar.DAY_OF_MONTH,29); //sommo 29 giorni
		Date date_end=c.getTime();// trasformo la data in oggetto Date
		int end=date_end.getDate(); //giorno del mese finale
		int month1=c.get(Calendar.MONTH)+1; //mese finale
		int year_end=c.get(Calendar.YEAR); //year finale
		int start=d.get(Calendar.DAY_OF_MONTH); //Data di inizio
		int month=d.get(Calendar.MONTH)+1; //Mese iniziale
		int year_start=d.get(Calendar.YEAR); //Year iniziale
		String date_from=rimini.changeData(start, month, year_start);
		String date_to=rimini.changeData(end, month1,year_end);
		String date[]={date_from, date_to};
		return date;
	}
	
	/**
	 * Rounds to three decimals and returns the double's text: "44.0678912" gives "44.068", "12"
	 * gives "12.0". A non-numeric string throws NumberFormatException.
	 */
	public String roundCoordinate(String number){
		Double num;
		num=Double.valueOf(number);
		double i=(double)Math.round(num*1000)/1000;
		return String.valueOf(i);
	}
	
	/**
	 * Shows a progress dialog that cannot be cancelled, optionally fills the event table, then
	 * opens ILoveRiminiActivity and finishes this one.
	 */
	private class LoadingStuffTask extends AsyncTask<String,String,String>{
		
		@Override
    	protected void onPreExecute() {
    		dialog=ProgressDialog.show(WelcomeActivity.this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true,false);
        }
    	@Override
    	protected String doInBackground(String... params) {
    		/*Parser database con eventi*/
    		String data[]=dateMonth(); //valore zero contiene la data di oggi, 1 contiene la data tra 29 giorni
       		// Only "true" downloads events. "false" and "update" go straight to the next activity.
       		if(params[0].equals("true")){
		      		// The query covers today through 29 days ahead, the same window that
		      		// checkSerials stores as the start date.
		      		String url="http://events.example/soap/getEventsList.php?from_date="+data[0]+"&to_date="+data[1];
		      		if(loadEventOnDb(url)){ //eseguo il parsing db
		      			WriteSettings(settings_data);
		      		}
       		}
	      		
	      	Intent intent = new Intent(WelcomeActivity.this, ILoveRiminiActivity.class);
	        startActivity(intent);	        
	        WelcomeActivity.this.finish();
    		
    		return null;
    	}
    	 
    	protected void onPostExecute(String result) {
    		dialog.dismiss(); //chiudo la finestra dialog
    	}
	}
	
	/**
	 * Inserts into the event table, which checkSerials drops beforehand whenever a reload is due.
	 * Coordinates are rounded to three decimals before the insert.
	 */
	public boolean loadEventOnDb(String url){
		//Parserxml parser db event
 		XmlReader parser = new XmlReader();
  		boolean read=parser.parseXml(url);
  		DbEvents db=new DbEvents(this.getApplicationContext());
   		db.open();
  		// If parsing failed, parsedData is empty or holds only the events read before the failure,
  		// and the table is left that way; false then keeps settings.dat from recording the reload.
  		for (int j = 0; j < parser.parsedData.size(); j++) {
	    	ListEvent even1 = parser.parsedData.get(j);
	    	String latitude=even1.getLatitudineEvent();
   			String longitude=even1.getLongitudineEvent();
   			latitude=roundCoordinate(latitude);
   			longitude=roundCoordinate(longitude);
   			String idEvent=even1.getIdEvent(); 
       		String dateEvent=even1.getDateEvent(); 
       		String idCity=even1.getIdCity(); 
       		String idCategoryEvent=even1.getIdCategory();
       		String idGroupEvent=even1.getIdGroup(); 
       		String TitleEvent=even1.getTitleEvent();
       		String entrances=even1.getEntrance(); 
       		String tomorrow=even1.getTomorrow();
   			db.insertEvent(idEvent,dateEvent,idCity,idCategoryEvent,idGroupEvent,TitleEvent,entrances,latitude,longitude,tomorrow);
   		}
  		db.close();
		//FINE Parserxml parser db event
		return read;
	}
	
	/**
	 * 
	 * @param url, indirizzo della città che andrà nel db
	 */
	public void loadCityOnDb(String url){
		//Parserxml parser db city
		ParserCities parser = new ParserCities();
  		parser.parseXml(url);
  		DbEvents db=new DbEvents(this.getApplicationContext());
   		db.open();
  		for (int j = 0; j < parser.parsedData.size(); j++) {
  			ListCities city =parser.parsedData.get(j);
  			String id_city=city.getIdCity();
   			String city_name=city.getCityName();
   			db.insertCity(id_city,city_name);
  		}
  		db.close();
		//FINE Parserxml parser db city
	}
	
	/**
	 * 
	 * @param url, indirizzo della categoria che andrà nel db
	 */
	public void loadCategoryOnDb(String url){
		//Parserxml parser db category
		ParserCategoryEvent parser = new ParserCategoryEvent();
  		parser.parseXml(url);
  		DbEvents db=new DbEvents(this.getApplicationContext());
   		db.open();
  		for (int j = 0; j < parser.parsedData.size(); j++) {
  			ListCategory category =parser.parsedData.get(j);
  			String id_category=category.getIdCategory();
   			String category_name=category.getCategoryName();
   			String short_category_name=category.getShortCategoryName();
   			db.insertCategory(id_category,category_name,short_category_name);
  		}
  		db.close();
		//FINE Parserxml parser db category
	}
	
	/**
	 * 
	 * @param url, indirizzo del gruppo che andrà nel db
	 */
	public void loadGroupOnDb(String url){
		//Parserxml parser db group
		ParserGroup parser = new ParserGroup();
  		parser.parseXml(url);
  		DbEvents db=new DbEvents(this.getApplicationContext());
   		db.open();
  		for (int j = 0; j < parser.parsedData.size(); j++) {
  			ListTag group =parser.parsedData.get(j);
  			String id_group=group.getIdGroup();
   			String group_name=group.getGroupName();
   			db.insertGroup(id_group,group_name);
  		}
  		db.close();
		//FINE Parserxml parser db group
	}
	
	public void WriteSettings(String data){
   		FileOutputStream fOut = null;
   		OutputStreamWriter osw = null;
   		try
   		{
   			// A private file; its previous contents are replaced.
   			fOut = openFileOutput("settings.dat",MODE_PRIVATE);
   			osw = new OutputStreamWriter(fOut); 
   			osw.write(data);
   			osw.flush(); 
   		}catch (Exception e){
   			e.printStackTrace();
   		}finally{
   			try{
   			 	osw.close();
   			 	fOut.close();
   			}catch (IOException e){
   				e.printStackTrace();
   			}
   		}
   		return;	
   	}
	
	public String[] ReadSettings(){
   		// Stays null when settings.dat is missing or unreadable. checkSerials treats that as a
   		// first run.
   		String[] data = null;
   	  	try{
   	  		FileInputStream fIn = openFileInput("settings.dat");
   	  		InputStreamReader isr = new InputStreamReader(fIn);
   	  		BufferedReader br = new BufferedReader(isr);
   	  		// Only the first line is read. WriteSettings writes the whole record on one line.
   	  		String test=br.readLine();
   	  		data = test.split(",");
   	  		try{
   	  			isr.close();
   	  			fIn.close();
   	  		}catch (IOException e){
   	  			e.printStackTrace();
   	  		}
   	  	}catch (Exception e){
   	  		e.printStackTrace();
   	  	}
   	  	return data;
   	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (Build.VERSION.SDK_INT < 5 && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
	        onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
	    // Il tasto indietro è disattivato durante il caricamento
	    return;
	}
}
