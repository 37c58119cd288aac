/*
 * Dialog fragment that shows an image, loaded by Picasso from the "imgurl" argument, with the
 * "name" argument as its caption and an OK button that dismisses it.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class showpic extends AppCompatDialogFragment {
    String imgurl;
    String name;
    private Button showbutton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.showpic, null);
        builder.setView(view);
        // The caller must pass arguments holding both keys; getArguments is null otherwise.
        imgurl = getArguments().getString("imgurl");
        name = getArguments().getString("name");
        final TextView textView = view.findViewById(R.id.showamount);
        final ImageView img = view.findViewById(R.id.showimg);
        textView.setText(name);
        // Picasso loads in the background, so the image may appear after the dialog opens.
        Picasso.with(view.getContext()).load(imgurl).into(img);
        showbutton = view.findViewById(R.id.showbtnok);
        showbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });


        return builder.create();
    }
}
