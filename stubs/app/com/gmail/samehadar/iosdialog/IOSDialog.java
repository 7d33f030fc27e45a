/*
 * Stand-in for the IOSDialog library (com.gmail.samehadar:iosdialog), which no registry here serves:
 * a small progress dialog, a spinner in a dialog, with the builder calls the apps make.
 */
package com.gmail.samehadar.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class IOSDialog extends Dialog {

    IOSDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private boolean clockwise = true;
        private int gravity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setSpinnerClockwise(boolean clockwise) {
            this.clockwise = clockwise;
            return this;
        }

        public Builder setMessageContentGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The dialog holds only a spinner, since this builder takes no title or message, which the
         * library's builder can set.
         */
        public IOSDialog build() {
            IOSDialog dialog = new IOSDialog(context);
            ProgressBar spinner = new ProgressBar(context);
            // a mirrored spinner turns the other way
            spinner.setScaleX(clockwise ? 1 : -1);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(gravity);
            content.setPadding(48, 48, 48, 48);
            content.addView(spinner);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
