/*
 * Builds AlertDialogs that can report window-focus changes to a listener and, by default, tell the
 * current SylarixActivity when they are dismissed. Callers fill a Builder with text, buttons,
 * views and listeners. create() then makes a fresh dialog and applies the stored values in one
 * pass. The dialog class itself adds only focus forwarding on top of AlertDialog.
 */
package com.sylarix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class SylarixDialog extends AlertDialog {
    public interface FocusListener {
        void onDialogFocusChanged(boolean hasFocus);
    }
    private FocusListener mFocusListener = null;

    /**
     * Package-private, so code outside this package gets dialogs only through Builder.create().
     */
    SylarixDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The superclass handles the event first. The listener comes from the builder through
        // create() and may be null.
        super.onWindowFocusChanged(hasFocus);

        if (mFocusListener != null) {
            mFocusListener.onDialogFocusChanged(hasFocus);
        }
    }

    public void setFocusListener(FocusListener focusListener) {
        mFocusListener = focusListener;
    }

    /**
     * Builder class for SylarixDialog.
     */
    public static class Builder {
        /**
         * Used to construct the dialog and to resolve string resource ids at the moment each int
         * setter is called.
         */
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;

        private CharSequence mPositiveButtonText = null;
        private OnClickListener mPositiveButtonListener = null;
        private CharSequence mNegativeButtonText = null;
        private OnClickListener mNegativeButtonListener = null;
        private CharSequence mNeutralButtonText = null;
        private OnClickListener mNeutralButtonListener = null;

        /**
         * Defaults to false, so dialogs are not cancelable unless setCancelable(true) is called.
         */
        private boolean mCancelable;
        private DialogInterface.OnCancelListener mOnCancelListener = null;
        private FocusListener mOnFocusListener = null;

        private OnDismissListener mOnDismissListener = null;

        private View customTitle = null;
        private View customView = null;


        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }


        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * The id is resolved at once with mContext.getString, so the builder stores the text, not
         * the id.
         */
        public Builder setTitle(int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        /**
         * Text and listener are stored as a pair, and a later call for the same button replaces
         * both. The listener may be null.
         */
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            mPositiveButtonText = mContext.getString(textId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            mNegativeButtonText = mContext.getString(textId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            mNeutralButtonText = mContext.getString(textId);
            mNeutralButtonListener = listener;
            return this;
        }


        public Builder setCancelable(boolean Cancelable) {
            mCancelable = Cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }


        public Builder setOnFocusListener(FocusListener onFocusListener) {
            mOnFocusListener = onFocusListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }



        public Builder setCustomTitle (View customTitle) {
            this.customTitle = customTitle;
            return this;
        }

        public Builder setView (View customView) {
            this.customView = customView;
            return this;
        }


        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public SylarixDialog create() {
            SylarixDialog dialog = new SylarixDialog(mContext);

            // Message and title are applied even when null. The custom title and view, if any, are
            // applied after them.
            dialog.setMessage(mMessage);
            dialog.setTitle(mTitle);

            if (customTitle != null)
                dialog.setCustomTitle(customTitle);
            if (customView != null)
                dialog.setView(customView);

            // A button is added only when its text was set. A listener given without text is never
            // attached.
            if (mPositiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            }

            // Without a caller-supplied listener, dismissing the dialog tells the current
            // SylarixActivity that dialog focus was lost. The default is stored back into the
            // builder, so later create() calls on the same builder reuse it.
            if (mOnDismissListener == null) {
                mOnDismissListener = new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SylarixActivity act = Sylarix.getActivity();
                        if (act != null) {
                            act.onDialogFocusChanged(false);
                        }
                    }
                };
            }

            dialog.setOnDismissListener(mOnDismissListener);

            dialog.setCancelable(mCancelable);
            // Outside touches are made to cancel only when the dialog is cancelable. Otherwise
            // that setting stays at the platform default.
            if (mCancelable) dialog.setCanceledOnTouchOutside(true);
            // A null cancel or focus listener leaves that event unreported.
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setFocusListener(mOnFocusListener);
            return dialog;
        }



    }
}
