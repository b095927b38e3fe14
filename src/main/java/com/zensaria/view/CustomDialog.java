/*
 * Builds a confirmation dialog with no window title from the customdialog layout. Builder keeps
 * the title, message, button texts and listeners until create inflates the layout, fills the two
 * text views and wires each button. The title and button setters resolve their resource ids at
 * once through the builder's context. The message is taken as a plain string.
 */
package com.zensaria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zensaria.R;

/**
 * Confirmation dialog on the customdialog layout: a title, a message and a cancel / confirm
 * button pair. Built with {@link Builder}.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /** Collects the texts and button listeners, then makes the dialog in {@link #create()}. */
    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            // getText resolves the id immediately, so an unknown id fails here rather than in
            // create.
            mTitle = mContext.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(text);
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            // The no-title feature has to be requested before setContentView adds the content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = View.inflate(mContext, R.layout.customdialog, null);
            ((TextView) layout.findViewById(R.id.title)).setText(mTitle);
            ((TextView) layout.findViewById(R.id.message)).setText(mMessage);
            // confirm_btn is bound to the positive text and listener, and cancel_btn to the
            // negative ones. The matching BUTTON_ constant reaches the listener as its which
            // argument.
            bindButton((TextView) layout.findViewById(R.id.confirm_btn), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE, dialog);
            bindButton((TextView) layout.findViewById(R.id.cancel_btn), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE, dialog);
            dialog.setContentView(layout);
            return dialog;
        }

        /** A button with no text is hidden; without a listener a click just closes the dialog. */
        private void bindButton(TextView button, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which,
                final CustomDialog dialog) {
            // A button whose setter was never called has null text and is removed from the layout
            // entirely.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog is not dismissed automatically; the
                    // listener has to dismiss it if it should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
