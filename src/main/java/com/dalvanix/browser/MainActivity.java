/*
 * Runs the screen setup inherited from baseactivity, then keeps this activity in the static
 * context field so it can be read without an instance.
 */
package com.dalvanix.browser;

import android.content.Context;
import android.os.Bundle;

public class MainActivity extends baseactivity  {


    public static  final int ITEMS_PER_AD=4;
    public static boolean show = false;

    public static Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;

    }

}
