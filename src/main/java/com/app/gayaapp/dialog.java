/*
 * Confirmation dialog for an order: it shows the amount, name, address and contact number that
 * basket passes as arguments. Its own button starts senddataonline and closes the dialog, while
 * CANCEL only closes it.
 */
package com.app.gayaapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class dialog extends AppCompatDialogFragment {

    private Button button;
    String amount;
    String name;
    String add;
    String cont;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()) ;
        LayoutInflater inflater= getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.orderdialog,null);

        // Arguments must be set before the dialog is shown, as basket does, and these four keys
        // match the ones it writes.
        amount=getArguments().getString("amount");
        name=getArguments().getString("name");
        add=getArguments().getString("add");
        cont=getArguments().getString("cont");

        TextView total=view.findViewById(R.id.showamount);
        TextView cname=view.findViewById(R.id.oname);
        TextView phone=view.findViewById(R.id.tvcont);
        TextView uadd=view.findViewById(R.id.dadd);
        // The amount as basket passes it already includes the delivery charge.
        total.setText(getResources().getString(R.string.rs)+amount);
        cname.setText(name);
        uadd.setText(add);
        phone.setText("Contact No. : "+cont);


        builder.setView(view)
                .setTitle("GIVE ORDER")
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        button=view.findViewById(R.id.btnodialog3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The next activity is started from the button's context before the dialog
                // dismisses itself.
                Intent intent = new Intent(view.getContext(), senddataonline.class);
                startActivity(intent);
                dismiss();


            }
        });


        return builder.create();
    }
}
