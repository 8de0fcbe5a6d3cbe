/*
 * Takes an MCC and MNC typed by the user and returns them as "country" and "network" extras with
 * an empty "name", or RESULT_CANCELED on discard. The add button is enabled only while the MCC
 * field has exactly three characters and the MNC field at least one. onClick then checks the MNC
 * again before finishing.
 */
package com.motorola.PreferredNetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class EnterNetwork extends Activity {

    private static final int MCC_LENGTH = 3;

    /**
     * Minimum MNC length needed to enable add; onClick still rejects a one-character MNC.
     */
    private static final int MNC_LENGTH = 1;

    private EditText countryEdit;

    private EditText networkEdit;

    private Button add;

    private Button discard;

    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_network);

        add = (Button) findViewById(R.id.button_add);
        discard = (Button) findViewById(R.id.button_discard);
        add.setOnClickListener(new onAddClickListener());
        add.setEnabled(false);
        discard.setOnClickListener(new onDiscardClickListener());

        countryEdit = (EditText) findViewById(R.id.fieldMCC);
        networkEdit = (EditText) findViewById(R.id.fieldMNC);
        countryEdit.addTextChangedListener(new TextWatcher());
        networkEdit.addTextChangedListener(new TextWatcher());
    }

    private class TextWatcher implements android.text.TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Both fields share this watcher class, and each change rechecks both lengths.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (EnterNetwork.this.countryEdit.getText().toString().length() == MCC_LENGTH
                    && EnterNetwork.this.networkEdit.getText().toString().length() >= MNC_LENGTH) {

                EnterNetwork.this.add.setEnabled(true);
            } else {
                EnterNetwork.this.add.setEnabled(false);
            }
        }
    }

    private class onDiscardClickListener implements View.OnClickListener {

        public void onClick(View v) {
            EnterNetwork.this.setResult(RESULT_CANCELED);
            EnterNetwork.this.finish();
        }
    }

    private class onAddClickListener implements View.OnClickListener {

        /**
         * The name is always empty and the country goes back exactly as typed.
         */
        public void getData(String Network){                
        	 String country = EnterNetwork.this.countryEdit.getText().toString();
                 Intent data = new Intent();
                 data.putExtra("name", ""); //$NON-NLS-1$ //$NON-NLS-2$
                 data.putExtra("country", country); //$NON-NLS-1$
                 data.putExtra("network", Network); //$NON-NLS-1$

                 EnterNetwork.this.setResult(RESULT_OK, data);

                 EnterNetwork.this.finish();
	}


        public void onClick(View v) {
	try {

            // A one-digit MNC is refused with a toast and the screen stays open.
            if (EnterNetwork.this.networkEdit.getText().toString().length() == 1) {

                    Toast toast = Toast.makeText(context,
                        R.string.plmn_MNC_length_toast, Toast.LENGTH_SHORT);
                    toast.show();

            }
            else if (EnterNetwork.this.networkEdit.getText().toString().length() == 3
		   && Integer.toString(Integer.parseInt(EnterNetwork.this.networkEdit.getText().toString())).length() == 1)
	    {
		    // A three-character MNC whose value has one digit, e.g. "007" → 7, is refused.
		    Toast toast = Toast.makeText(context,
                        R.string.plmn_MNC_zerocheck_toast, Toast.LENGTH_SHORT);
                    toast.show();

	    }
		else if (EnterNetwork.this.networkEdit.getText().toString().length() == 3
		   && Integer.toString(Integer.parseInt(EnterNetwork.this.networkEdit.getText().toString())).length() == 2)
		{
		
			// Leading zero dropped: "045" → 45 → "45".
			String Network = Integer.toString(Integer.parseInt(EnterNetwork.this.networkEdit
                            .getText().toString()));
			getData(Network);				

		}
		
			else {
					// Two-character MNCs, and three-character ones with a three-digit value such
					// as "123", go back as typed.
					String Network = EnterNetwork.this.networkEdit.getText().toString();
					getData(Network);				

		     } 
		    }
		catch (NumberFormatException e) {
				// A non-numeric three-character MNC makes parseInt throw; the trace is printed and
				// the screen stays open with no result.
				e.printStackTrace();
		}
		}

    }
}
