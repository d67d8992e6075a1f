// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.components;

/** The legend is never drawn by this stand-in; only its enabled flag is kept. */
public class Legend extends ComponentBase {
}
