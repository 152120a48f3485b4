/*
 * Static helpers that build and show an AlertDialog in a single call. The two String overloads set
 * each part only when it is supplied. The two resource-id overloads resolve every id with
 * Context.getString and delegate to the matching String overload. One pair supports positive and
 * negative buttons, and the other pair adds a neutral button.
 */
package com.telvolia.myhyapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MYMessageTools {

    /**
     * Shows a dialog with up to two buttons, built through AlertDialog.Builder and shown
     * immediately.
     */
    public static void ShowmessageDialog(Context context, String title,
                                         String message, CharSequence positivebuttontext,
                                         DialogInterface.OnClickListener positivebuttonlistener,
                                         CharSequence negativebuttontext,
                                         DialogInterface.OnClickListener negativebuttonlistener, View view,
                                         boolean canceledonouttouch) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title or message leaves that part out of the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // A button is added only when its listener is non-null. A null label with a listener gives
        // a button whose text is empty.
        if (positivebuttonlistener != null) {
            builder.setPositiveButton(positivebuttontext == null ? "" : positivebuttontext, positivebuttonlistener);
        }
        if (negativebuttonlistener != null) {
            builder.setNegativeButton(negativebuttontext == null ? "" : negativebuttontext, negativebuttonlistener);
        }
        if (view != null) {
            builder.setView(view);
        }
        // The flag goes to setCancelable, so passing false means the dialog can only be dismissed
        // through its buttons.
        builder.setCancelable(canceledonouttouch);
        builder.show();
    }

    public static void ShowmessageDialog(Context context, int title, int message,
                                         int positivebuttontext,
                                         DialogInterface.OnClickListener positivebuttonlistener,
                                         int negativebuttontext,
                                         DialogInterface.OnClickListener negativebuttonlistener, View view,
                                         boolean canceledonouttouch) {
        // Every id is resolved with getString, so each id must name a string resource or
        // Resources.NotFoundException is thrown. Title and message therefore cannot be left out
        // through this overload.
        ShowmessageDialog(context, context.getString(title),
                context.getString(message),
                context.getString(positivebuttontext), positivebuttonlistener,
                context.getString(negativebuttontext), negativebuttonlistener,
                view, canceledonouttouch);
    }

    /**
     * Same as the two-button String overload, with a neutral button that is added under the same
     * rule: only when its listener is non-null.
     */
    public static void ShowmessageDialog(Context context, String title,
                                         String message, CharSequence positivebuttontext,
                                         DialogInterface.OnClickListener positivebuttonlistener,
                                         CharSequence neutralbuttontext,
                                         DialogInterface.OnClickListener neutralbuttonlistener,
                                         CharSequence negativebuttontext,
                                         DialogInterface.OnClickListener negativebuttonlistener, View view,
                                         boolean canceledonouttouch) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positivebuttonlistener != null) {
            builder.setPositiveButton(positivebuttontext == null ? "" : positivebuttontext, positivebuttonlistener);
        }
        // A null neutral label with a listener gives an empty-text neutral button.
        if (neutralbuttonlistener != null) {
            builder.setNeutralButton(neutralbuttontext == null ? "" : neutralbuttontext, neutralbuttonlistener);
        }
        if (negativebuttonlistener != null) {
            builder.setNegativeButton(negativebuttontext == null ? "" : negativebuttontext, negativebuttonlistener);
        }
        if (view != null) {
            builder.setView(view);
        }
        // The same setCancelable rule as the two-button version applies here.
        builder.setCancelable(canceledonouttouch);
        builder.show();
    }

    public static void ShowmessageDialog(Context context, int title, int message,
                                         int positivebuttontext,
                                         DialogInterface.OnClickListener positivebuttonlistener,
                                         int neutralbuttontext,
                                         DialogInterface.OnClickListener neutralbuttonlistener,
                                         int negativebuttontext,
                                         DialogInterface.OnClickListener negativebuttonlistener, View view,
                                         boolean canceledonouttouch) {
        // Resolves all five string ids before delegating, so every id must be a valid string
        // resource even when its listener is null.
        ShowmessageDialog(context, context.getString(title),
                context.getString(message),
                context.getString(positivebuttontext), positivebuttonlistener,
                context.getString(neutralbuttontext), neutralbuttonlistener,
                context.getString(negativebuttontext), negativebuttonlistener,
                view, canceledonouttouch);
    }
}
