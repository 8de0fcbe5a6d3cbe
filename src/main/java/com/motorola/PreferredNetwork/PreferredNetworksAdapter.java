/*
 * Lists network IDs, each with the name looked up in the shared NetworkTable. The adapter observes
 * that table, and each change posts a message through a Handler so that notifyDataSetChanged runs
 * on the thread that created the adapter rather than the notifier's thread.
 */
package com.motorola.PreferredNetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PreferredNetworksAdapter extends BaseAdapter implements Observer, Handler.Callback {
    /**
     * Kept in each row's tag so reused rows skip the findViewById lookups.
     */
    static class NetworkViewHolder {
        TextView name;
        TextView networkID;
    }

    private List<String> preferredNetworksList;
    private LayoutInflater mInflater;
    private ChooseList.NetworkTable table;
    /**
     * The Handler is bound to the creating thread's Looper, so handleMessage runs there.
     */
    private Handler handler = new Handler(this);
    private static final String LOG_TAG = "PreferredNetworksAdapter";

    public PreferredNetworksAdapter(Context context, List<String> list) {
        // Keeps the caller's list object, so in-place changes show after the next
        // notifyDataSetChanged.
        preferredNetworksList = list;
        mInflater = LayoutInflater.from(context);
        table = ChooseList.NetworkTable.getInstance();
        table.addObserver(this);
    }

    public void setList(List<String> list) {
        preferredNetworksList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return (preferredNetworksList != null) ? preferredNetworksList.size() : 0;
    }

    public Object getItem(int position) {
        return (preferredNetworksList != null) ? preferredNetworksList.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the ID, since entries have no identity of their own.
        return (preferredNetworksList != null) ? position : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.preferred_networks_item, null);
            holder = new NetworkViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.network_name);
            holder.networkID = (TextView) convertView.findViewById(R.id.network_mcc_mnc);
            convertView.setTag(holder);
        } else {
            holder = (NetworkViewHolder) convertView.getTag();
        }

        String n = "";
        String id = preferredNetworksList.get(position);
        // Name lookup failures are caught and logged, and the row shows an empty name beside the
        // ID.
        try {
            n = table.getNetworkName(id);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Table not ready");
        }

        holder.name.setText(n);
        holder.networkID.setText(id);
        return convertView;
    }

    private static final int MESSAGE_UPDATE = 0;
    @Override
    public void update(Observable observable, Object data) {
        // Posting instead of refreshing directly keeps the view work on the Handler's thread.
        Message msg = handler.obtainMessage(MESSAGE_UPDATE);
        msg.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_UPDATE) {
            notifyDataSetChanged();
        }
        // Returning false reports the message as unhandled.
        return false;
    }
}
