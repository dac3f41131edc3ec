/*
 * Shows the favorite events that DbFavorites returns for today's date as a list of HTML rows, each
 * with a tick button. onCreate reads the cursor once into values, idByRow and rowById, then closes
 * the database. The tick buttons record positions in a shared map. The remove button deletes those
 * events, rebuilds values and idByRow from rowById in the old order, and installs a fresh adapter.
 * Tapping a row opens the event's detail screen, the toolbar buttons open other screens through
 * onDialog, and the options menu opens a credits dialog.
 */
package com.ralvetro.iloverimini;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FavoritesActivity extends ListActivity {
    /**
     * Row HTML in list order. values.get(i) and idByRow.get(i) describe the same row.
     */
    private ArrayList<String> values = new ArrayList<String>();
    /**
     * Holds the position of the last tick button tapped. Both adapters' handlers overwrite it,
     * taking the value from the button's tag, so it is only meaningful inside the handler that
     * just set it.
     */
    private int clickedPosition;
    /**
     * Maps an event id to its row HTML, the same string stored in values. Removals delete entries
     * here, and the remaining entries are the source from which values is rebuilt. A repeated id
     * would keep only the last row's HTML.
     */
    private final HashMap<String,String> rowById = new HashMap<String,String>();
    /**
     * Maps a row index to its event id. It is filled in onCreate and refilled after each removal.
     */
    private final HashMap<Integer,String> idByRow = new HashMap<Integer,String>();
    /**
     * Created with new rather than started, and used in the shown code only to format today's date
     * through changeData.
     */
    private ILoveRiminiActivity rimini = new ILoveRiminiActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        setTitle(R.string.titolo_app);
        final ListView lv = getListView();
        final LinearLayout removeLayout = (LinearLayout) findViewById(R.id.LinearLayout03);
        removeLayout.setVisibility(View.VISIBLE);
        final Button remove = (Button) findViewById(R.id.remove);

        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads as 2 and is passed on as 3.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The same string is the query argument and is compared with each row's data_end below.
        String date_today = rimini.changeData(mDay, mMonth, mYear);

        DbFavorites db = new DbFavorites(this.getApplicationContext());

        // The database stays open only while the cursor is read. It is closed before any listener
        // runs, and the remove handler opens its own instance.
        db.open();
        Cursor cursor = db.fetchProducts(date_today);
        startManagingCursor(cursor);        
        
        int idCol = cursor.getColumnIndex("id_evento");
        int categoryCol = cursor.getColumnIndex("category");
        int cittaCol = cursor.getColumnIndex("citta");
        int titleCol = cursor.getColumnIndex("title");
        int entranceCol = cursor.getColumnIndex("entrance");
        int dataEndCol = cursor.getColumnIndex("data_end");

        int rowIndex = 0;
        
        // On an empty cursor moveToFirst is false, so values stays empty and the list shows no
        // rows.
        if (cursor.moveToFirst())
        {
            do
            {
                String id_event = cursor.getString(idCol);
                String categoria = cursor.getString(categoryCol);
                String citta = cursor.getString(cittaCol);
                String title = cursor.getString(titleCol);
                String entrance = cursor.getString(entranceCol);
                String dateEnd = cursor.getString(dataEndCol);

                // rowIndex advances together with values.add, so key i here and values.get(i)
                // always refer to the same event.
                idByRow.put(rowIndex, id_event);
                
                // Builds the row as a bold pink category, the city, a bold title, and an
                // underlined entrance line prefixed by the R.string.ingr text.
                String item =
                    "<font color='#FF1493'>" +
                        "<b>" + categoria + "</b>" +
                    "</font>" +
                    "  a  " + citta + "<br>" +
                    "<b>" + title + "</b>" +
                    "<br><u>" + getResources().getString(R.string.ingr) + entrance + "</u>";
                
                // A row whose end date string equals today's gets an extra marker line.
                if (date_today.equals(dateEnd)) {
                    item += "<br>SCADUTO";
                }
                
                // The round trip through fromHtml and toHtml stores the markup in Html's own
                // normalized form. That output wraps the text in paragraph tags, which getView
                // strips.
                final Spanned item_spannable = Html.fromHtml(item);
                values.add(Html.toHtml(item_spannable));

                // Stores the identical normalized string, so the rebuild after a removal
                // reproduces the same rows.
                rowById.put(id_event, values.get(rowIndex));

                rowIndex++;
            } while (cursor.moveToNext());
        }
        
        // The rows are read once, so the cursor leaves the activity's care before it is closed.
        stopManagingCursor(cursor);
        cursor.close();
        db.close();
        
        // Holds the positions of ticked rows, with key and value equal. Both adapters share it, and
        // a removal clears it, as the new adapter shows every row unticked.
        final HashMap<Integer, Integer> positionID=new HashMap<Integer, Integer>();
        
        // Built as a raw ArrayAdapter subclass so getView can be overridden, hence the suppressed
        // warnings.
        @SuppressWarnings({ "rawtypes", "unchecked" })
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.row_favorites, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                // Reuses a recycled row when the list supplies one, and otherwise inflates
                // row_favorites without a parent.
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.row_favorites, null);
                }
                // Drops the opening paragraph tag from Html.toHtml, whatever its attributes, and every
                // closing paragraph tag. This keeps the row from rendering with paragraph spacing.
                String html = values.get(position).replaceFirst("<p[^>]*>", "");
                html = html.replace("</p>", "");
                // The row HTML is parsed again on every bind, because values holds strings rather
                // than Spanned objects.
                final Spanned item = Html.fromHtml(html);
                TextView tvName = (TextView) row.findViewById(R.id.label3);
                tvName.setText(item);
                
                final ImageButton btShowToast=(ImageButton) row.findViewById(R.id.showToast);
                // Recycled rows get the image of their position's tick and are retagged with the
                // current position. The click handler reads the position from the tag, not from a
                // captured variable.
                btShowToast.setImageResource(positionID.containsKey(position) ? R.drawable.check : R.drawable.blank);
                btShowToast.setTag(position);
                btShowToast.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickedPosition = (Integer) view.getTag();
                        // Toggles the tick. Tapping position 2 once puts key 2 and shows the check
                        // image. Tapping it again removes key 2 and shows the blank image.
                        if (positionID.containsKey(clickedPosition)){
                            // btShowToast is this row's button as captured when the listener was
                            // set. The listener is replaced on every bind, so it matches the
                            // button that was tapped.
                            btShowToast.setImageResource(R.drawable.blank);
                            positionID.remove(clickedPosition);
                        }   
                        else{
                            btShowToast.setImageResource(R.drawable.check);
                            positionID.put(clickedPosition, clickedPosition);
                        }
                    }
                });
                        
            return row;
            }
        };

        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Intent intent = new Intent(FavoritesActivity.this, DetailEventActivity.class);

                // For an ArrayAdapter the item id equals the position, so row is the list position
                // used as the key into idByRow.
                int row = (int) lv.getItemIdAtPosition(position);
                // The id is put in the intent under the "id_event" key for the detail screen.
                final String id_event = idByRow.get(row);      
                intent.putExtra("id_event",id_event);
                startActivity(intent);
            }
        });
        
        // Deletes the ticked events from the database and from rowById. It then rebuilds values from
        // the rows that are left and installs a new adapter.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Opened for the deletions and closed after the rebuild below.
                DbFavorites db = new DbFavorites(FavoritesActivity.this.getApplicationContext());

                db.open();
                // For each index j, positionID.get(j) yields j only when row j is ticked, and that
                // position is then looked up in idByRow to find the event id to delete.
                for (int j=0; j<=idByRow.size(); j++){
                    Integer key = positionID.get(j);
                    String delete = idByRow.get(key);                    
                    db.deleteProduct(delete);
                    // Removing the id from rowById is what excludes its row from the rebuild
                    // below.
                    if(rowById.containsKey(delete)) {
                        rowById.remove(delete);
                    }
                }
                
                values.clear();
                // idByRow is copied before being cleared, because the rebuild reads the old
                // index-to-id mapping while writing the new one.
                HashMap<Integer,String> before = new HashMap<Integer,String>(idByRow);
                idByRow.clear();
                // Ticks are cleared because the new adapter renumbers the positions, so old keys
                // would point at different rows.
                positionID.clear();

                // Walks the old idByRow in index order, so the remaining rows keep their original
                // order, and maps their new positions to their ids. Ids removed from rowById are skipped.
                for (int i=0; i<=before.size(); i++){
                    // Example: old rows 0, 1 and 2 hold ids a, b and c, and b was removed. i=0
                    // maps a to 0, i=1 is skipped, and i=2 maps c to 1, so values becomes the rows
                    // of a and c.
                    String object = before.get(i);                       
                    
                    if(rowById.containsKey(object)) {
                        // values.size() before the add is the new position of this row.
                        idByRow.put(values.size(), object);
                        values.add(rowById.get(object));
                    }                  
                }
                db.close();

                // Same binding as the first adapter, except that tapping a tick button also makes
                // the remove button visible.
                @SuppressWarnings({ "rawtypes", "unchecked" })
                ArrayAdapter<String> adapter = new ArrayAdapter(FavoritesActivity.this, R.layout.row_favorites, values) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = convertView;
                        if (row == null) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            row = inflater.inflate(R.layout.row_favorites, null);
                        }             
                    
                        String html = values.get(position).replaceFirst("<p[^>]*>", "");
                        html = html.replace("</p>", "");
                        final Spanned item = Html.fromHtml(html);
                        TextView tvName = (TextView) row.findViewById(R.id.label3);
                        tvName.setText(item);
                        
                        final ImageButton btShowToast=(ImageButton) row.findViewById(R.id.showToast);
                        btShowToast.setImageResource(positionID.containsKey(position) ? R.drawable.check : R.drawable.blank);
                        btShowToast.setTag(position);
                        btShowToast.setOnClickListener(new OnClickListener() {
        
                            @Override
                            public void onClick(View view) {
                                // The remove button's visibility is set here in addition to its
                                // layout being shown in onCreate.
                                remove.setVisibility(View.VISIBLE);
                                clickedPosition = (Integer) view.getTag();
                                if (positionID.containsKey(clickedPosition)){
                                    btShowToast.setImageResource(R.drawable.blank);
                                    positionID.remove(clickedPosition);
                                }   
                                else{
                                    btShowToast.setImageResource(R.drawable.check);
                                    positionID.put(clickedPosition, clickedPosition);
                                }
                            }
                        });
                        return row;
                    }
                };
                // Replacing the adapter redraws every row, with all tick images blank since
                // positionID is now empty.
                lv.setAdapter(adapter); 
            }
        });
        
        ImageView home = (ImageView) findViewById(R.id.homeImage);
        // Each toolbar button below builds an explicit intent for one screen and hands it to
        // onDialog, which starts the screen behind a short progress dialog.
        home.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (FavoritesActivity.this, ILoveRiminiActivity.class);
                onDialog(intent);
            }
        });
        
        ImageButton newEvent = (ImageButton) findViewById(R.id.newEvent);
        newEvent.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoritesActivity.this, NewEventActivity.class);
                onDialog(intent);
            }
        });
        
        ImageButton search = (ImageButton) findViewById(R.id.searchButton);
        search.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoritesActivity.this, DateEventActivity.class);
                onDialog(intent);
            }
        });
        
        ImageButton list = (ImageButton) findViewById(R.id.gpsButton);
        list.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoritesActivity.this, OrderListEventActivity.class);
                onDialog(intent);
            }
        });
        
        ImageButton login = (ImageButton) findViewById(R.id.login);
        login.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoritesActivity.this, SimpleARBrowserActivity.class);
                onDialog(intent);
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds a single item with id 4 in group 0 at order 1, which onOptionsItemSelected matches.
        menu.add(0, 4, 1, getResources().getString(R.string.credits)).setIcon(R.drawable.info);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for any item other than 4, so only the credits item is reported as handled.
        boolean ret = false;

        switch (item.getItemId()) {
            case 4:
                showCredits();
                ret = true;
                break;
        }
        return ret;
    }
    
    /**
     * Builds a cancelable dialog with three actions. Each action starts an outside activity and
     * then dismisses the dialog.
     */
    public void showCredits() {
        final Dialog cred = new Dialog(this, R.style.CustomDialogTheme);
        cred.setContentView(R.layout.prova_credits);
        cred.setCancelable(true);
        
        final TextView urlWeb = (TextView) cred.findViewById(R.id.url_web);
        
        urlWeb.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens the address with ACTION_VIEW, which hands it to whatever app handles web
                // links.
                String uri = "http://www.app-site.example";
                Intent viewIntent = 
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(viewIntent);   
                cred.dismiss(); 
            }
        });
        
        final ImageButton url = (ImageButton) cred.findViewById(R.id.url);
        url.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                String uri = "http://www.partner-site.example";
                Intent viewIntent = 
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(viewIntent);   
                cred.dismiss();
            }
        });
        
        Button contattaci = (Button) cred.findViewById(R.id.contattaci);
        contattaci.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Prepares a plain-text send intent whose recipient and subject come from string
              // resources and whose body is empty. The chooser lets the user pick the sending app.
              Intent emailIntent = new Intent(Intent.ACTION_SEND); 
              emailIntent.setType("text/plain"); 
              emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
                  new String[]{getResources().getString(R.string.address_email)});
              emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                  getResources().getString(R.string.body_email));
              emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
              startActivity(Intent.createChooser(emailIntent,
                  getResources().getString(R.string.send_email)));
              cred.dismiss();
            }
        });
        cred.show();
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog and starts the target activity
     * immediately. A background thread then waits two seconds and dismisses the dialog.
     */
    public void onDialog(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, getResources().getString(R.string.load), getResources().getString(R.string.wait), true, false);
        startActivity(intent);
        (new Thread() {
            @Override
            public void run() {                    
                try {
                    // Waits 2000 ms before the dismiss below.
                    sleep(2000);
                } catch (Exception e) {
                    String error = e.getMessage();
                    Toast.makeText(FavoritesActivity.this.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }
                // Placed after the try and catch, so the dialog is dismissed even when the sleep
                // is interrupted.
                dialog.dismiss();  
            }
        }).start();
    }
}
