/*
 * Builds a confirmation dialog with a blank title from the walletpaid layout; the wallet screen
 * shows it after a payment.
 */
package com.app.gayaapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class walletpaid extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //getting the layout view
        LayoutInflater inflator= getActivity().getLayoutInflater();
        View view = inflator.inflate(R.layout.walletpaid,null);
        builder.setView(view)
                .setTitle(" ");
        // The button sits inside the custom layout, not in the dialog's own button bar, so the
        // dialog closes only through this dismiss call.
        Button x=view.findViewById(R.id.paidok);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });


        return builder.create();
    }
}
