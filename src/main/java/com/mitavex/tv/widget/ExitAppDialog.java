package com.mitavex.tv.widget;

/**
 * MainActivity keeps a field of this type; the exit question itself is asked by ExitActivity.
 */
public class ExitAppDialog {
}
