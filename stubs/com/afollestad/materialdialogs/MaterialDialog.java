// Stand-in for Material Dialogs (a dialog library, not served here): a plain AlertDialog with a title,
// a message and a positive and a negative button that report to one callback.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Only a title, a message and two buttons are built here, while the library's Builder also
         * has a neutral button and many more options, so onAny here only ever reports POSITIVE or
         * NEGATIVE.
         */
        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setButton(BUTTON_POSITIVE, positiveText, report(dialog, DialogAction.POSITIVE));
            dialog.setButton(BUTTON_NEGATIVE, negativeText, report(dialog, DialogAction.NEGATIVE));
            dialog.show();
            return dialog;
        }

        // a button's listener: tells the callback, if one is set, which button was pressed
        private DialogInterface.OnClickListener report(final MaterialDialog dialog, final DialogAction which) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int button) {
                    if (callback != null) {
                        callback.onClick(dialog, which);
                    }
                }
            };
        }
    }
}
