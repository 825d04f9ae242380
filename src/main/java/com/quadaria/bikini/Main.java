/*
 * Starts the program by running an AppLauncher on a new thread.
 */
package com.quadaria.bikini;

public class Main {
    public static void main(String[] args) {
        new Thread(new AppLauncher()).start();
    }
}
