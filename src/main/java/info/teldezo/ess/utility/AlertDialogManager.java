/*
 * Shows simple alert dialogs on a stored context. One kind gives a status message with a success
 * or fail icon and an Ok button. The other is a prompt whose Settings button opens
 * SettingsActivity and whose Cancel button just closes it. Each call builds a fresh builder, so an
 * icon or button from an earlier dialog never carries over.
 */
package info.teldezo.ess.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import info.teldezo.ess.R;
import info.teldezo.ess.ui.SettingsActivity;

public class AlertDialogManager {
    private AlertDialog.Builder dialogBuilder;
    private Context cxt;
    public AlertDialogManager(Context cxt) {
        this.cxt = cxt;
        dialogBuilder = new AlertDialog.Builder(cxt);
    }

    public void showAlertDialog(String title, String message, Boolean status){
        dialogBuilder = new AlertDialog.Builder(cxt);
        dialogBuilder.create();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // true picks the success icon and false the fail icon.
        dialogBuilder.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // The listener is empty because the dialog closes itself when a button is pressed.
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialogBuilder.show();
    }

    public void showAlertDialogForSettings(String title, String message){
        dialogBuilder = new AlertDialog.Builder(cxt);
        dialogBuilder.create();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                cxt.startActivity(new Intent(cxt, SettingsActivity.class));
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }
}
