// Stand-in for SparkButton's SparkButtonBuilder: makes a SparkButton in code.
package com.varunest.sparkbutton;

import android.content.Context;

public class SparkButtonBuilder {

    private final Context context;
    private int activeImage;
    private int primaryColor;
    private int secondaryColor;

    public SparkButtonBuilder(Context context) {
        this.context = context;
    }

    public SparkButtonBuilder setActiveImage(int resId) {
        this.activeImage = resId;
        return this;
    }

    public SparkButtonBuilder setPrimaryColor(int color) {
        this.primaryColor = color;
        return this;
    }

    public SparkButtonBuilder setSecondaryColor(int color) {
        this.secondaryColor = color;
        return this;
    }

    public SparkButton build() {
        SparkButton button = new SparkButton(context);
        button.setActiveImage(activeImage);
        button.primaryColor = primaryColor;
        button.secondaryColor = secondaryColor;
        return button;
    }
}
