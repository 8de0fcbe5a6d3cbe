/*
 * Shows a picker of networks read from a binary table file, lets the user filter it by name, and
 * returns the chosen network ID to the caller in the "networkID" result extra. NetworkTable is a
 * lazily built singleton whose constructor starts a LoadThread that parses the file into a map
 * sorted by country code, MCC and MNC. NetworksAdapter observes the table and refreshes the list
 * on the main thread once loading ends. A search sets the static mSearch and filterBySearch, drops
 * the singleton and builds a new adapter, so the next load keeps only names starting with the
 * search text. Every way out of a search clears filterBySearch and rebuilds the table, so the next
 * load is unfiltered.
 */
package com.motorola.PreferredNetwork;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class ChooseList extends ListActivity {
    public static final String LOG_TAG = "ChooseList";

    /**
     * Filter text read by LoadThread, but only while filterBySearch is true; only onTextChanged
     * (letters and digits only) and the remove button (empty string) ever set it.
     */
    private static String mSearch;

    RelativeLayout mSearch_layout;

    RelativeLayout mInvoke_search_layout;

    ImageButton mRemove_button;

    ImageButton mSearch_button;

    EditText searchTxt;

    TextWatcher mSearchWatcher;

    /**
     * Static so the loader thread can read it; true means the next table load keeps only names
     * matching mSearch. It is cleared on back, on picking a row, on closing the search, or by
     * LoadThread.run when PreferredNetworks.chooseListReturned is set.
     */
    static boolean filterBySearch = false;

    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_list);
        // Until the table has loaded, the adapter holds an empty list and the screen shows no
        // rows.
        setListAdapter(new NetworksAdapter(this));

        mInvoke_search_layout = (RelativeLayout) findViewById(R.id.search_button_layout);
        mSearch_layout = (RelativeLayout) findViewById(R.id.search_layout);
        searchTxt = (EditText) findViewById(R.id.plnm_search);
        mSearch_button = (ImageButton) findViewById(R.id.search_button);
        mRemove_button = (ImageButton) findViewById(R.id.remove_button);

        mSearch_button.setOnClickListener(new onButtonClickListener());
        mRemove_button.setOnClickListener(new onButtonClickListener());

        // Only the search button layout is visible at first; the search field appears when search
        // is invoked.
        mSearch_layout.setVisibility(View.GONE);
	PreferredNetworks.chooseListReturned = false;
    }

    @Override 
    public void onBackPressed(){
	super.onBackPressed();
	filterBySearch = false;
	// Drop the table, which may be filtered, and start an unfiltered reload so the list opens with
	// every network next time.
	NetworkTable.destroyInstance();
    	NetworkTable.getInstance();
	return;		
    } 

    private void invokeSearch() {
        // Each edit rebuilds the table. beforeTextChanged drops the singleton. onTextChanged
        // stores the text and builds a new adapter, whose getInstance call starts a fresh filtered
        // load. afterTextChanged then just gets that same table back.
        // The watcher of an earlier search is removed, so each edit runs only one.
        searchTxt.removeTextChangedListener(mSearchWatcher);
        searchTxt.addTextChangedListener(mSearchWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches needs the whole text to fit, so only letters and digits pass; e.g. "Vo"
                // passes and "Vo-" fails. An empty field also passes and gives a filter that keeps
                // every name.
                String expr = "[a-zA-Z0-9]*$"; //$NON-NLS-1$
                if (searchTxt.getText().toString().matches(expr)) {

                    mSearch = searchTxt.getText().toString();
                    filterBySearch = true; 
                    setListAdapter(new NetworksAdapter(context));
                }                
                else{
                    // Clearing the field fires this listener again with empty text, which reloads
                    // the list with an empty filter.
                    searchTxt.setText(null);
                    Toast toast = Toast.makeText(context,
                        R.string.plmn_search_toast, Toast.LENGTH_SHORT);
                    toast.show();      
		}         

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                NetworkTable.destroyInstance();

            }

            public void afterTextChanged(Editable s) {
                NetworkTable.getInstance();

            }
        });
    }

    private class onButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            InputMethodManager mgr;
            mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            switch (v.getId()) {
                // Swap the search button for the field, turn filtering on and open the soft
                // keyboard.
                case R.id.search_button:

                    searchTxt.setText(null);
                    mInvoke_search_layout.setVisibility(View.GONE);
                    mSearch_layout.setVisibility(View.VISIBLE);
                    filterBySearch = true; 
                    searchTxt.requestFocus();
                    mgr.showSoftInput(searchTxt, InputMethodManager.SHOW_IMPLICIT);

                    invokeSearch();
                    break;

                case R.id.remove_button:
                    mInvoke_search_layout.setVisibility(View.VISIBLE);
                    mSearch_layout.setVisibility(View.GONE);
                    mgr.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);

                    // getInstance makes sure a table exists. If the field held text, the list is
                    // filtered, so the table is dropped and reloaded unfiltered before a new
                    // adapter is built.
                    filterBySearch = false;
                    NetworkTable.getInstance();

                    if (!searchTxt.getText().toString().equals("")) { //$NON-NLS-1$
                        NetworkTable.destroyInstance();
                        NetworkTable.getInstance();
                        setListAdapter(new NetworksAdapter(context));
                        mSearch = "";
                    }
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Same steps as the search button, except filterBySearch is set only once the text
                // changes.
                case KeyEvent.KEYCODE_SEARCH:
                    searchTxt.setText(null);
                    mInvoke_search_layout.setVisibility(View.GONE);
                    mSearch_layout.setVisibility(View.VISIBLE);
                    searchTxt.requestFocus();
                    InputMethodManager mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(searchTxt, InputMethodManager.SHOW_IMPLICIT);
                    invokeSearch();
                    break;

            
            }
        }

        // The key is always passed on to the superclass, so the search key is not consumed here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        setListAdapter(null);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        String networkID = null;

        if (v != null) {
			// The tag is the ViewHolder set in getView. Its networkID text is the ID shown on that
			// row, e.g. "123-45".
			NetworksAdapter.ViewHolder vh = (NetworksAdapter.ViewHolder) v.getTag();
			networkID = (String) vh.networkID.getText();
		}

        if (networkID != null) {
            // Turn the filter off and reload the full table before returning, so the next picker
            // opens unfiltered.
            filterBySearch = false;
            NetworkTable.destroyInstance();
            NetworkTable.getInstance();
            Intent data = new Intent();
            data.putExtra("networkID", networkID);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Backs the list with the table's network IDs in the table's key order, and rebuilds itself
     * when the table reports a finished load.
     */
    static class NetworksAdapter extends BaseAdapter implements Observer, Handler.Callback {

        private static final int MESSAGE_UPDATE = 0;

        private LayoutInflater mInflater;

        private List<String> networksList;

        private NetworkTable table;

        private PreferredNetworksController controller;

        /**
         * The Handler is bound to the thread that builds the adapter, which here is the activity's
         * main thread, so handleMessage runs there.
         */
        private Handler handler = new Handler(this);

        public NetworksAdapter(Context context) {
            super();

    	    mInflater = LayoutInflater.from(context);
            networksList = new ArrayList<String>();
            table = NetworkTable.getInstance();
            controller = PreferredNetworksController.getInstance();
            // Registering before the isTableLoaded check means a load that ends after this line
            // still reaches update.
            table.addObserver(this);

            if (table.isTableLoaded()) {
                // An already loaded table will send no more notifications, so the list is pulled
                // at once and posted like a notified one.
                update(null, null);
            }
        }

        public int getCount() {
            return networksList.size();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         * 
         * @param position Position of the item whose data we want within the
         *            adapter's data set.
         * @return The data at the specified position.
         */
        public Object getItem(int position) {
            return networksList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         * 
         * @param position The position of the item within the adapter's data
         *            set whose row id we want.
         * @return The id of the item at the specified position.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         * 
         * @param position The position of the item within the adapter's data
         *            set of the item whose view we want.
         * @param convertView To re-use an existing view, or null to make a new
         *            one.
         * @param parent The parent that this view will eventually be attached
         *            to.
         * @return The view corresponding to the data at the specified
         *         position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.preferred_networks_item, null);

                // Creates a ViewHolder and store references to the children
                // views.
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.network_name);
                holder.networkID = (TextView) convertView.findViewById(R.id.network_mcc_mnc);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }
            String id = (String) getItem(position);

            if (id != null) {
                // The row text is the country code for the first three characters (the MCC), two
                // spaces, then the network name; the ID goes in the second TextView for
                // onListItemClick.
                String n = controller.country3DigitCodeForMcc(id.substring(0, 3));
                n += "  ";  //$NON-NLS-1$
                n += table.getNetworkName(id);
                holder.name.setText(n);
                holder.networkID.setText(id);
            }
            return convertView;
        }

        public void update(Observable observable, Object data) {

            // Called from LoadThread through notifyObservers, so this runs on the loader thread.
            // The list is a copy of the keys in map order; it is posted with the refresh, so the
            // rows change and notifyDataSetChanged runs together on the handler's thread.
            Message msg = handler.obtainMessage(MESSAGE_UPDATE, table.getNetworkIDList());
            msg.sendToTarget();
        }

        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE:
                    networksList = (List<String>) msg.obj;
                    notifyDataSetChanged();
            }
            return false;
        }

        static class ViewHolder {
            TextView name;

            TextView networkID;
        }

    }

    /**
     * Singleton map of network ID ("MCC-MNC") to name, filled by a background thread that starts
     * as soon as an instance is built.
     */
    static class NetworkTable extends Observable {

        static NetworkTable instance;

        private Map<String, String> networksMap;

        /**
         * Set only by callNotifyObservers after a load ends; stays false if the file cannot be
         * opened.
         */
        private boolean isLoaded = false;

        /**
         * Orders IDs by the country code string for their MCC, then by MCC number, then by MNC
         * number. Keys need a three-digit MCC at 0..2 and the MNC from index 4. Example: "123-45"
         * and "123-7" share country and MCC, and MNC 7 < 45, so "123-7" comes first. TreeMap
         * treats a 0 result as the same key, so IDs comparing equal share one entry.
         */
        private final Comparator<String> comparatorIso3 = new Comparator<String>() {
            PreferredNetworksController controller = PreferredNetworksController
                    .getInstance();

            public int compare(String object1, String object2) {
                int result = 0;

                if (object1 != null && object2 != null) {
                    int mcc1 = Integer.parseInt(object1.substring(0, 3));
                    int mcc2 = Integer.parseInt(object2.substring(0, 3));
                    int mnc1 = Integer.parseInt(object1.substring(4));
                    int mnc2 = Integer.parseInt(object2.substring(4));

                    String iso1 = controller.country3DigitCodeForMcc(object1.substring(0, 3));
                    String iso2 = controller.country3DigitCodeForMcc(object2.substring(0, 3));

                    result = iso1.compareTo(iso2);

                    if (result == 0) {
                        result = mcc1 - mcc2;
                    }
                    if (result == 0) {
                        result = mnc1 - mnc2;
                    }
                }
                return result;
            }
        };

        /**
         * The first call after destroyInstance builds a new table, which starts a new load right
         * away.
         */
        public static synchronized NetworkTable getInstance() {
            if (instance == null) {
                instance = new NetworkTable();
            }
            return instance;
        }

        /**
         * Observers on the old instance stay with it; only adapters built after this see the new
         * table.
         */
        public static synchronized void destroyInstance() {
            instance = null;
            System.gc();
        }

        /**
         * Null until LoadThread has created the map. The result is a new list, so a later load
         * that clears the map does not change an adapter's rows.
         */
        public synchronized List<String> getNetworkIDList() {
            List<String> result = null;

            if (networksMap != null) {
                result = new ArrayList<String>(Collections.synchronizedSet(networksMap.keySet()));
            }

            return result;
        }

        public void callNotifyObservers() {
            // notifyObservers does nothing unless the changed flag is set, so setChanged must come
            // first; isLoaded is set before observers run.
            setChanged();
            isLoaded = true;
            notifyObservers();
        }

        public String getNetworkName(String networkID) {
            return networksMap.get(networkID);
        }

        public boolean isTableLoaded() {
            return isLoaded;
        }

        private NetworkTable() {
            loadTableFromFile();
        }

        private void loadTableFromFile() {
            // The load runs on its own thread, so getInstance returns at once with an empty,
            // unloaded table.
            LoadThread t = new LoadThread();
            clearChanged();
            t.start();
        }

        private class LoadThread extends Thread {
            private static final String NETWORKS_TABLE_FILE = "system/etc/motorola/preferred_networks/plmn_text_table.bin"; //$NON-NLS-1$

            // Returns null for opcodes that do not encode an MCC/MNC.
            private String decodeMccMnc(byte bs1, byte bs2, byte bs3) {
                String result = null;
                int b1 = bs1 & 0x000000FF;
                int b2 = bs2 & 0x000000FF;
                int b3 = bs3 & 0x000000FF;

                // Each byte holds two digits, low nibble first. Example: bytes 0x21, 0xF3, 0x54
                // pass the range checks. The MCC is 1 and 2 from b1, then 3 from b2's low nibble,
                // giving "123". b2's high nibble is 0xF, so the MNC takes only b3's nibbles, 4 and
                // 5, and the result is "123-45". Any other high nibble in b2 becomes a third MNC
                // digit.
                if (b1 < 0xa0 && (b2 < 0xa0 || b2 > 0xef) && b2 < 0xfa && b3 < 0xa0) {
                    String mcc = String.valueOf(b1 & 0x0f);
                    mcc += String.valueOf((b1 >> 4) & 0x0f);
                    mcc += String.valueOf(b2 & 0x000f);
                    String mnc;
                    if ((b2 & 0xf0) != 0xf0) {
                        mnc = String.valueOf(b3 & 0x0f);
                        mnc += String.valueOf((b3 >> 4) & 0x0f);
                        mnc += String.valueOf((b2 >> 4) & 0x0f);
                    } else {
                        mnc = String.valueOf(b3 & 0x0f);
                        // b3 is below 0xa0 here, so the shift already gives a single digit without
                        // a mask.
                        mnc += String.valueOf(b3 >> 4);
                    }
                    result = mcc + "-" + mnc; //$NON-NLS-1$
                }

                return result;
            }

            /**
             * Each record is read as three opcode bytes, one skipped byte, one length byte, then
             * that many bytes of name in ISO-8859-1. Any short read ends the loop and keeps the
             * records read so far.
             */
            private void readFile(FileInputStream file) {
                byte[] opcode = new byte[3];
                int read = 0;
                int size;

                if (networksMap == null) {
                    networksMap = Collections.synchronizedMap(new TreeMap<String, String>(
                            comparatorIso3));
                }

                networksMap.clear();

                while (read != -1 && file != null) {
                    try {
                        read = file.read(opcode);
                        if (read == opcode.length) {
                            String networkID = decodeMccMnc(opcode[0], opcode[1], opcode[2]);
                            read = file.read();
                            if (read != -1) {
                                size = file.read();

                                if (size != -1) {
                                    byte[] nameByte = new byte[size];
                                    read = file.read(nameByte);
                                    if (read == nameByte.length) {
                                        String name = new String(nameByte, "ISO-8859-1"); //$NON-NLS-1$
                                        // An ID that does not decode is skipped: a null key
                                        // compares equal to a stored one and takes its name.
                                        if (networkID == null) {
                                            continue;
                                        }
					  if (filterBySearch == true) {   
					    	// "(?i)" makes the match ignore case and ".*" lets the name run on, so
					    	// this is a prefix test; e.g. filter "vo" keeps "Vodafone". mSearch
					    	// only ever holds letters and digits, so it needs no quoting.
					    	String expr =  "(?i)"+mSearch + ".*";  //$NON-NLS-1$   //$NON-NLS-2$
					       if (name.matches(expr)) {
						     networksMap.put(networkID, name);
		                                     Log.i(LOG_TAG, "network map loaded"); //$NON-NLS-1$
					        }   
                                           }
					 else
					{
						 networksMap.put(networkID, name);
					}    	 
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        Log.e(LOG_TAG, " IOException @ loadOperators "); //$NON-NLS-1$
                    }

                }

            }

            @Override
            public void run() {

                FileInputStream table = null;

                try {
                    File file = new File(NETWORKS_TABLE_FILE);
                    table = new FileInputStream(file);
                    readFile(table);

			
			// After a filtered load, if PreferredNetworks.chooseListReturned is set, both flags are
			// cleared so later loads are unfiltered.
			if(filterBySearch== true)
                 {
                    if(PreferredNetworks.chooseListReturned == true) {
                        filterBySearch = false;
                        PreferredNetworks.chooseListReturned = false;

                    }
                }
                    Log.i(LOG_TAG, "Carriers Table loaded");
                    // Observers are told only after a successful read; if the file is missing,
                    // adapters keep an empty list.
                    callNotifyObservers();

                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "FileNotFoundException @ loadOperators");
                } finally {
    			if(table != null)
   			{
                        try {
                            table.close();
                        } catch (IOException e) {
                            Log.e(LOG_TAG, "IOException @ loadOperators:closeFile ");
                        }
	            }
	        }

            }
        }
    }
}
