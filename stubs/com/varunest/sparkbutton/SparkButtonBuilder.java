// Stand-in for SparkButton's SparkButtonBuilder: makes a SparkButton in code.
package com.varunest.sparkbutton;

import android.content.Context;

public class SparkButtonBuilder {

    private final Context context;
    private int activeImage;
    /** The burst colours; this stand-in draws no burst. */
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
        // Only the active image reaches the button; the library's builder also applies the
        // colours.
        button.setImageResource(activeImage);
        return button;
    }
}
