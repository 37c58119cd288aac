/*
 * Holds no state: the constructor takes two strings and discards them.
 */
package com.app.gayaapp;

public class simlist {
    public simlist(String one ,String two) {
    }
}
