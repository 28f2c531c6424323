/*
 * Keeps app-wide strings in the default shared preferences, puts text on the clipboard and shows
 * the rating popup. showPopup5Star reads the saved "rateIt" value, and only its positive button
 * writes "1" there, so the popup stops showing once the user agrees to rate. The neutral button
 * only cancels the popup. The rateIt field is a separate per-instance value set through setRateIt,
 * and no method here reads it.
 */
package future.cashbackvipali;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

/**
 * Saved strings ("count", "rateIt"), the clipboard and the 5-star rating popup shared by the screens.
 */
public class CommonUtility {

    /**
     * Starts empty and changes only through setRateIt, so it can differ from the saved "rateIt"
     * preference.
     */
    String rateIt = "";

    public void setRateIt(String rateIt) {
        this.rateIt = rateIt;
    }

    /**
     * A key that was never saved comes back as "", so callers can compare with equals without a
     * null check.
     */
    public static String getGlobalString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so an immediate
     * getGlobalString already sees the new value.
     */
    public static void setGlobalString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    // Asks for a five-star rating until the user has agreed once (rateIt "1")
    public static void showPopup5Star(final Context context) {
        // Any value other than "1" lets the popup show, including the "" of a never-saved key.
        if (getGlobalString(context, "rateIt").equals("1")) {
            return;
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Если вам нравится приложение, поставьте нам 5 звёзд в маркете. Спасибо!");
        builder1.setTitle("Оцените нас");
        // Back or a tap outside dismisses the popup like "not now", leaving rateIt unchanged.
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Да, оценить!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is saved before the store is opened, so it is kept even if
                        // starting the store then throws.
                        setGlobalString(context, "rateIt", "1");
                        try {
                            // The market: link needs an app that handles it; if none does,
                            // ActivityNotFoundException sends control to the store's web address
                            // instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=future.cashbackvipali")));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=future.cashbackvipali")));
                        }
                    }
                });

        builder1.setNeutralButton(
                "Не сейчас",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Leaves rateIt as it was, so the next call shows the popup again.
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
