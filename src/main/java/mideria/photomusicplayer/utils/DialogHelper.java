package mideria.photomusicplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class DialogHelper {
    Activity activity;
    AlertDialog dialog = null;
    ButtonListener listener;

    /**
     * The context must be both an Activity and a ButtonListener, or the casts throw.
     */
    public DialogHelper(Context context) {
        activity = (Activity) context;
        listener = (ButtonListener) context;
    }

    public void showDialog(String title, String body, String positive, String negative, int requestCode, boolean cancelable) {
        // An empty neutral label means no neutral button is added.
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
                    // Each click dismisses the dialog that the field refers to, which is the most
                    // recently created one.
                    listener.onPositiveClick(which);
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
        } else {
            try {
                // Without a negative label, a dialog is also shown on its own looper thread with the negative button hidden
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        dialog = builder.create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        Looper.loop();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cancelable flag is set after the background thread has started, so it reaches the
        // dialog built here but may not reach that thread's dialog.
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
    }

    public interface ButtonListener {
        void onNegativeClick(int which);

        void onPositiveClick(int which);

        void onNeutralClick(int which);
    }
}
