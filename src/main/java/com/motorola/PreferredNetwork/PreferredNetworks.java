/*
 * Shows the preferred network IDs held on the SIM and lets the user add, reorder or remove them
 * through three sub-screens whose results come back in onActivityResult. Additions are checked for
 * duplicates, capacity and a known network name before being put at the top of the list, written
 * to the SIM through the controller and redrawn. The list itself is replaced only when the
 * controller notifies update() or the editor returns, and each new list is handed to the adapter
 * so both point at the same object. A SIM-state receiver reloads on LOADED and closes the screens
 * on ABSENT. The static NO_SIM_FILE_FOUND flag turns updates and the menu key into a not-supported
 * dialog.
 */
package com.motorola.PreferredNetwork;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PreferredNetworks extends ListActivity implements Observer {
    private static final String LOG_TAG = "PreferredNetworks";
    /**
     * All four IDs meet in one switch in onOptionsItemSelected, so they must stay distinct;
     * SubMenu inherits FIRST from Menu, which gives 1, 2, 3 and 4.
     */
    private final static int MENU_ADD_NETWORK = Menu.FIRST;
    private final static int MENU_EDIT = Menu.FIRST + 1;
    private final static int SUBMENU_ENTER_NETWORK = SubMenu.FIRST + 2;
    private final static int SUBMENU_CHOOSE_FROM_LIST = SubMenu.FIRST + 3;

    /**
     * Matched against requestCode in onActivityResult to tell which sub-screen has returned.
     */
    private final static int REQUEST_ENTER_NETWORK = 1;
    private final static int REQUEST_CHOOSE_FROM_LIST = 2;
    private final static int REQUEST_EDITOR = 3;
    /**
     * Shared with the adapter: addNetwork changes it in place and relies on the adapter holding
     * this same object, so any replacement must also go through setList.
     */
    private List<String> preferredNetworksList;
    private PreferredNetworksController controller;
    private BroadcastReceiver receiver;
    private boolean receiverRegistered;
    private String mSIM_State;
    /**
     * When true, both update() and the menu key show the not-supported dialog instead of their
     * normal behaviour.
     */
    protected static boolean NO_SIM_FILE_FOUND = false;
    /**
     * Set to true on every choose-from-list result, whatever its result code; this class never
     * clears it.
     */
    public static boolean chooseListReturned = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logi("onCreate");
        preferredNetworksList = new ArrayList<String>();
        controller = PreferredNetworksController.getInstance();
        if (controller != null) {
            // Registering here lets update() receive the list after the controller has read the
            // SIM.
            controller.addObserver(this);
        }
        // Used by validateNetworkID and released in onDestroy.
        mPlmnTable = ChooseList.NetworkTable.getInstance();
        setListAdapter(new PreferredNetworksAdapter(this, preferredNetworksList));
        // Closes the screens when the SIM is removed and reloads the list when it is loaded
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                logi("onReceive");
                // The SIM state arrives as the "ss" extra; without it the broadcast is ignored.
                mSIM_State = intent.getStringExtra("ss");
                if (mSIM_State != null) {
                    logi("mSIM_State :" + mSIM_State);
                    // On removal, if a sub-screen is on top, this screen is started over it, and
                    // this instance finishes in every case.
                    if (mSIM_State.equals(ABSENT)) {
                        logi("SIM ABSENT");
                        final String getclass = getCurrentClass(context);
                        logi("getclass name is " + getclass);
                        if (getclass.equals("com.motorola.PreferredNetwork.ChooseList")
                                || getclass.equals("com.motorola.PreferredNetwork.EnterNetwork")
                                || getclass
                                        .equals("com.motorola.PreferredNetwork.PreferredNetworksEditor")) {
                            logi("Inside Other Class: " + getclass);
                            Intent i = new Intent(context, PreferredNetworks.class);
                            startActivity(i);
                        }
                        finish();
                    }
                    // onCreate never reads the SIM itself, so the first load comes from this
                    // LOADED broadcast.
                    if (mSIM_State.equals(LOADED)) {
                        logi("SIM LOADED");
                        loadNetworks();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        logi("onResume");
        // Add receiver for SIM state changed intent
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // Registered on the first resume only: it stays registered while sub-screens cover this
        // one, and each further registration would deliver every broadcast once more.
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        logi("onDestroy");
        // Only this screen's observer is dropped: a list started over a sub-screen when the SIM
        // was removed is created before this one is destroyed and shares the controller. The
        // table singleton is destroyed so the next creation builds a new one; that list keeps its
        // own reference in mPlmnTable.
        controller.deleteObserver(this);
        ChooseList.NetworkTable.destroyInstance();
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * This function will get the class name of the running activity.
     *
     * @param aContext is the context which makes use of it.
     * @return classname of the running activity class.
     */
    public String getCurrentClass(Context aContext) {
        ActivityManager activityManager = (ActivityManager) aContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null) {
            ActivityManager.RunningTaskInfo rti = tasks.get(0);
            ComponentName cn = rti.topActivity;
            return cn.getClassName();
        } else {
            logi("running task is null");
        }
        return "ERROR";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logi("onCreateOptionsMenu");
        // Add opens a submenu with two ways to add a network; Edit is a plain item.
        SubMenu addMenu = menu.addSubMenu(Menu.NONE, MENU_ADD_NETWORK, Menu.NONE,
                R.string.plmn_menu_add_network);
        addMenu.add(Menu.NONE, SUBMENU_ENTER_NETWORK, Menu.NONE,
                R.string.plmn_submenu_enter_network);
        addMenu.add(Menu.NONE, SUBMENU_CHOOSE_FROM_LIST, Menu.NONE,
                R.string.plmn_submenu_choose_from_list);
        addMenu.setIcon(android.R.drawable.ic_menu_add);

        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.plmn_menu_edit).setIcon(
                android.R.drawable.ic_menu_edit);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logi("onOptionsItemSelected");
        switch (item.getItemId()) {
            case MENU_EDIT:
                Intent intent = new Intent(this, PreferredNetworksEditor.class);
                // The editor gets the whole current list and sends back the edited list under the
                // same "list" key.
                intent.putStringArrayListExtra("list",
                        (ArrayList<String>) preferredNetworksList);
                this.startActivityForResult(intent, REQUEST_EDITOR);
                break;
            case SUBMENU_ENTER_NETWORK:
                Intent intent1 = new Intent(this, EnterNetwork.class);
                this.startActivityForResult(intent1, REQUEST_ENTER_NETWORK);
                break;
            case SUBMENU_CHOOSE_FROM_LIST:
                Intent intent2 = new Intent(this, ChooseList.class);
                this.startActivityForResult(intent2, REQUEST_CHOOSE_FROM_LIST);
                break;
            default:
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        logi("onActivityResult");
        switch (requestCode) {
            case REQUEST_ENTER_NETWORK:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String country = data.getStringExtra("country");
                    String network = data.getStringExtra("network");
                    if (country != null && network != null) {
                        // The ID is built as country, a dash, then network, e.g. "310" and "410"
                        // give "310-410".
                        String networkID = country + "-" + network;
                        addNetwork(networkID);
                    }
                }
                break;
            case REQUEST_CHOOSE_FROM_LIST:
                chooseListReturned = true;
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String networkID = data.getStringExtra("networkID");
                    addNetwork(networkID);
                }
                break;
            case REQUEST_EDITOR:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The editor's list replaces ours, is handed to the adapter so they share it
                    // again, and is written to the SIM.
                    preferredNetworksList = data.getStringArrayListExtra("list");
                    PreferredNetworksAdapter networkAdapter = (PreferredNetworksAdapter) this
                            .getListAdapter();
                    networkAdapter.setList(preferredNetworksList);
                    save();
                }
                break;
            default:
                break;
        }
    }

    private void loadNetworks() {
        logi("loadNetworks");
        // readFromSIMCard does not touch preferredNetworksList; new data reaches it only through
        // update(), so this refresh redraws the current list.
        controller.readFromSIMCard();
        updateListView();
    }

    private void save() {
        logi("save");
        // Writes the full current list, so the SIM always receives the order shown.
        controller.writeToSIMCard(preferredNetworksList);
    }

    private void updateListView() {
        logi("updateListView");
        BaseAdapter networkAdapter = (BaseAdapter) this.getListAdapter();
        if (null != networkAdapter) {
            // The adapter may be absent before setListAdapter has run.
            networkAdapter.notifyDataSetChanged();
        }
    }

    private void showDuplicatedDialog() {
        logi("showDuplicatedDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.plmn_duplicate_message)).setCancelable(true)
                .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    private void showFullDialog() {
        logi("showFullDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.plmn_network_list_full)).setCancelable(true)
                .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    private void showInvalidIDDialog() {
        logi("showInvalidIDDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.plmn_invalid_net_id)).setCancelable(true)
                .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Unlike the other dialogs, pressing OK here closes the whole screen.
     */
    private void showNotSupportedDialog() {
        logi("showNotSupportedDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.plmn_not_supported)).setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Checks run in order: duplicate, then a maximum of zero or less, then full, then an unknown
     * name. For example, with a maximum of 4 and four entries, a new valid ID gets the full
     * dialog. On success the ID is put at index 0, so the newest entry shows first, then saved and
     * redrawn.
     */
    private void addNetwork(String networkID) {
        logi("addNetwork");
        if (true == preferredNetworksList.contains(networkID)) {
            showDuplicatedDialog();
        } else if (controller.getMaxPreferredNetworks() <= 0) {
            showNotSupportedDialog();
        } else if (preferredNetworksList.size() >= controller.getMaxPreferredNetworks()) {
            showFullDialog();
        } else {
            if (!validateNetworkID(networkID)) {
                showInvalidIDDialog();
            } else {
                preferredNetworksList.add(0, networkID);
                Toast.makeText(PreferredNetworks.this, getString(R.string.plmn_network_added),
                        Toast.LENGTH_LONG).show();
                save();
                updateListView();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        logi("update");
        if (NO_SIM_FILE_FOUND == true) {
            showNotSupportedDialog();
        } else if (observable == controller) {
            preferredNetworksList = controller.getPreferredNetworkList();
            PreferredNetworksAdapter networkAdapter = (PreferredNetworksAdapter) this
                    .getListAdapter();
            networkAdapter.setList(preferredNetworksList);
        }
    }

    /**
     * Returns false while the table is not loaded, so every ID is rejected until loading finishes.
     * Once loaded, only IDs that have a name in the table pass.
     */
    public boolean validateNetworkID(String networkID) {
        logi("validateNetworkID");

        boolean isValid = false;

        if (mPlmnTable.isTableLoaded()) {
            if (mPlmnTable.getNetworkName(networkID) != null) {
                isValid = true;
            } else {
                isValid = false;
            }
        }

        return isValid;
    }

    private ChooseList.NetworkTable mPlmnTable;
    private static final String ABSENT = "ABSENT";
    private static final String LOADED = "LOADED";

    private static void logi(String info) {
        Log.i(LOG_TAG, info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
           if (NO_SIM_FILE_FOUND == true) {
                showNotSupportedDialog();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
