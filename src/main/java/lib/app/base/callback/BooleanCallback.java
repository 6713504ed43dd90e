/*
 * PayPasswordDialog calls it on dismissal with its passwordSet flag.
 */
package lib.app.base.callback;

/**
 * A yes/no answer handed back by a dialog.
 */
public interface BooleanCallback {
    void onResult(Boolean value);
}
