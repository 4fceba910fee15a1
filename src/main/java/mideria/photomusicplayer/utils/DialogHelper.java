/*
 * Builds and shows an AlertDialog for the hosting activity, adding only the title, message and
 * buttons whose text is non-empty, and reports each button press back to that activity through
 * ButtonListener before dismissing the dialog. The constructor casts the same context to both
 * Activity and ButtonListener, so it must be an activity that implements the interface, or
 * construction throws ClassCastException.
 */
package mideria.photomusicplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class DialogHelper {
    Activity activity;
    /**
     * Holds the dialog from the most recent showDialog call; every click handler dismisses
     * whatever this field references at click time.
     */
    AlertDialog dialog = null;
    ButtonListener listener;

    public DialogHelper(Context context) {
        activity = (Activity) context;
        listener = (ButtonListener) context;
    }

    /**
     * Passes an empty neutral label, so this overload never adds a neutral button.
     */
    public void showDialog(String title, String body, String positive, String negative, int requestCode, boolean cancelable) {
        showDialog(title, body, positive, negative, "", requestCode, cancelable);
    }

    public void showDialog(final String title, final String body, final String positive, final String negative, String neutral, final int requestCode, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(body))
            builder.setMessage(body);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositiveClick(which);
                    // Dismisses through the field rather than the callback's own dialog argument,
                    // so the dialog closed is the one from the latest showDialog call.
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNeutralClick(which);
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeClick(which);
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }
        // With cancelable false, the back key does not close the dialog, so a shown button is the
        // way out.
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
        // Without a negative label, the negative button is hidden
        if (TextUtils.isEmpty(negative))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }

    /**
     * The which value passed to each method is the builder's button constant, such as
     * DialogInterface.BUTTON_POSITIVE for the positive button.
     */
    public interface ButtonListener {
        void onNegativeClick(int which);

        void onPositiveClick(int which);

        void onNeutralClick(int which);
    }
}
