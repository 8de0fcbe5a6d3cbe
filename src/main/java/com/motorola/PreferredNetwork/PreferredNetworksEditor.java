/*
 * Lets the user reorder and delete a list of network ID strings received as the "list" extra, and
 * returns the edited list under the same extra with RESULT_OK when Done is pressed. The activity
 * and its adapter hold the same List object, so drags reported through the TouchInterceptor drop
 * callback and deletions confirmed in the adapter's dialog both change the list that is sent back.
 * Row names come from the shared ChooseList.NetworkTable, whose change notifications are moved
 * onto the UI thread before the rows are redrawn.
 */
package com.motorola.PreferredNetwork;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PreferredNetworksEditor extends ListActivity implements TouchInterceptor.DropListener {

    private Button done;
    private ListView networksListView;
    private List<String> preferredNetworksList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferred_networks_editor);

        done = (Button) findViewById(R.id.button_done);
        done.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent data = new Intent();
                // The cast holds because the list came from getStringArrayListExtra, which yields
                // an ArrayList; a missing extra leaves the field null and null is sent back.
                data.putStringArrayListExtra("list", (ArrayList<String>) preferredNetworksList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Read after the listener is installed, which works because the listener reads the field
        // only when clicked; it must come before adapter creation, which takes this same list
        // object.
        preferredNetworksList = getIntent().getStringArrayListExtra("list");

        networksListView = getListView();
        ((TouchInterceptor) networksListView).setDropListener(this);
        // A zero (transparent) cache color hint makes the list draw its rows over the background
        // the layout provides while scrolling.
        networksListView.setCacheColorHint(0);
        setListAdapter(new PreferredNetworksEditAdapter(this, preferredNetworksList));
        ((BaseAdapter) this.getListAdapter()).notifyDataSetChanged();
    }

    /** Cancels any touch gesture in progress when the window loses focus. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The cancel event is sent only on focus loss, so the list view stops tracking any touch
        // it had started.
        if (!hasFocus) {
            networksListView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L,
                    MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
        }
    }

    /**
     * Removes by index from the shared list but does not notify the adapter, so callers must
     * trigger a redraw themselves; an index outside 0..size-1 throws.
     */
    public void removeItem(int position) {
        preferredNetworksList.remove(position);
    }

    /**
     * Removes the item, then inserts it at to in the shortened list: with [A, B, C, D], moving 0
     * to 2 gives [B, C, D] and then [B, C, A, D]. Both indices must be valid for the list at that
     * moment.
     */
    private void moveNetwork(int from, int to) {
        String temp = preferredNetworksList.get(from);
        preferredNetworksList.remove(from);
        preferredNetworksList.add(to, temp);

        // A fresh adapter over the same list redraws the rows; it registers itself as an observer
        // of the network table, so the one it replaces is released first.
        releaseAdapter();
        setListAdapter(new PreferredNetworksEditAdapter(this, preferredNetworksList));
    }

    /** Stops the current adapter observing the shared network table, which outlives this screen. */
    private void releaseAdapter() {
        PreferredNetworksEditAdapter adapter = (PreferredNetworksEditAdapter) getListAdapter();
        adapter.table.deleteObserver(adapter);
    }

    @Override
    protected void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    public void drop(int from, int to) {
        // Equal positions mean the row was dropped where it started, so nothing changes.
        if (from != to) {
            moveNetwork(from, to);
        }
    }

    /**
     * Binds each network ID to a row showing its looked-up name, the ID and a delete icon, and
     * asks for confirmation before removing an entry from the shared list.
     */
    private static class PreferredNetworksEditAdapter extends BaseAdapter implements Observer,
            Handler.Callback {

        static class EditorViewHolder {
            TextView name;
            TextView networkID;
            ImageView delete;
        }

        private static final int MESSAGE_UPDATE = 0;
        private LayoutInflater mInflater;
        private List<String> preferredNetworksList;
        private ChooseList.NetworkTable table;

        /**
         * Created in the constructor, which runs on the UI thread from onCreate or moveNetwork, so
         * its messages are handled there.
         */
        private Handler handler = new Handler(this);

        /**
         * One builder is reused for every delete prompt; each prompt sets its message and buttons
         * again before creating the dialog.
         */
        private AlertDialog.Builder builder;
        /**
         * Confirmation template; createDeleteAlert replaces each [NETWORK_NAME] token in it with
         * the quoted name.
         */
        private String message;
        private String title;
        private String positive;
        private String negative;

        public PreferredNetworksEditAdapter(Context context, List<String> list) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            preferredNetworksList = list;

            // The table is a shared instance; registering lets update() refresh the rows when its
            // contents change.
            table = ChooseList.NetworkTable.getInstance();
            table.addObserver(this);

            builder = new AlertDialog.Builder(context);
            message = context.getString(com.motorola.PreferredNetwork.R.string.plmn_delete_confirmation_question);
            title = context.getString(com.motorola.PreferredNetwork.R.string.plmn_delete_title);
            positive = context.getString(android.R.string.ok);
            negative = context.getString(android.R.string.cancel);
        }

        /**
         * The number of items in the list is determined by the number of
         * networks in the preferred list.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return (preferredNetworksList != null) ? preferredNetworksList.size() : 0;
        }

        /**
         * Returns the network ID stored at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return (preferredNetworksList != null) ? preferredNetworksList.get(position) : null;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            // The ID is just the position, so it follows the row slot, not the network, when items
            // move.
            return (preferredNetworksList != null) ? position : 0;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            EditorViewHolder holder;

            // When convertView is not null, we can reuse it directly, there
            // is no need
            // to reinflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        com.motorola.PreferredNetwork.R.layout.preferred_networks_editor_item, null);

                // Creates a ViewHolder and store references to the three children
                // views
                // we want to bind data to.
                holder = new EditorViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(com.motorola.PreferredNetwork.R.id.editor_title);
                holder.networkID = (TextView) convertView
                        .findViewById(com.motorola.PreferredNetwork.R.id.editor_summary);
                holder.delete = (ImageView) convertView
                        .findViewById(com.motorola.PreferredNetwork.R.id.delete_button);

                // Bind the data efficiently with the holder.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (EditorViewHolder) convertView.getTag();
            }

            // Retrieving the network ID and looking up its name in the network table.
            String id = preferredNetworksList.get(position);

            // Sanity check
            if (id != null) {
                // Unknown names set empty text rather than leaving a recycled row's old name in
                // place.
                String n = table.getNetworkName(id);
                if (n != null) {
                    holder.name.setText(n);
                } else {
                    holder.name.setText("");
                }
                holder.networkID.setText(id);
                // A new listener per bind captures this row's current position, so a recycled view
                // deletes the item it now shows.
                holder.delete.setOnClickListener(new DeleteClickListener(position));
            }

            return convertView;
        }

        public class DeleteClickListener implements View.OnClickListener {
            /**
             * Stays -1 if a negative position is given.
             */
            int position = -1;

            public DeleteClickListener(int pos) {
                if (pos >= 0) {
                    this.position = pos;
                }
            }

            public void onClick(View v) {
                createDeleteAlert(position);
            }
        }

        public class ListItemClickListener implements DialogInterface.OnClickListener {
            private int position = -1;

            ListItemClickListener(int pos) {
                if (pos >= 0) {
                    this.position = pos;
                }
            }

            public void onClick(DialogInterface dialog, int which) {
                // Removing from the shared list means the activity's returned list loses this
                // entry too; notifyDataSetChanged then redraws the rows.
                preferredNetworksList.remove(position);
                notifyDataSetChanged();
            }
        }

        // Alert dialog to prompt user if they are sure they want to delete
        // network(s).
        public void createDeleteAlert(int position) {
            // Falls back to the raw ID when the table has no name, then wraps the text in double
            // quotes, so ID 310410 with no name appears as "310410" in the message.
            String networkName = table.getNetworkName(preferredNetworksList.get(position));
            if (networkName == null) {
                networkName = preferredNetworksList.get(position);
            }
            networkName = "\"" + networkName + "\"";
            String message = this.message.replace("[NETWORK_NAME]", networkName);

            // Not cancelable, so only OK (which deletes) or Cancel closes the dialog.
            builder.setMessage(message).setTitle(title).setCancelable(false)
                    .setPositiveButton(positive, new ListItemClickListener(position))
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.show();
        }

        // Event for when the NetworkTable has been updated with new
        // information.
        public void update(Observable observable, Object data) {
            // We can't do updateUI from this thread since its not the UI
            // thread.
            // So we have to pass it to the UI thread via a Message in the
            // queue.
            Message msg = handler.obtainMessage(MESSAGE_UPDATE);
            msg.sendToTarget();
        }

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_UPDATE:
                // Rebinding every row picks up any names that changed in the table.
                notifyDataSetChanged();
                break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }
    }
}
