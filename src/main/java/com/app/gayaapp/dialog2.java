/*
 * Shows one image, loaded by Picasso from a URL passed in the arguments, with the name argument as
 * the dialog title; its button only closes the dialog.
 */
package com.app.gayaapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class dialog2 extends AppCompatDialogFragment {

    private Button button;
    String amount;
    String name;
    String imgurl;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()) ;
        LayoutInflater inflater= getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.orderdialog2,null);

        amount=getArguments().getString("amount");
        name=getArguments().getString("name");
        // The image URL is read from the "add" key, so callers must store it under that key rather
        // than one named for images.
        imgurl=getArguments().getString("add");

        ImageView imageView=view.findViewById(R.id.imgshowview);
        // Loading is asynchronous, so the dialog can appear before the image does.
        Picasso.with(view.getContext()).load(imgurl).into(imageView);



        builder.setView(view)
                .setTitle(name);

        button=view.findViewById(R.id.btnodialog3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               dismiss();


            }
        });


        return builder.create();
    }
}
