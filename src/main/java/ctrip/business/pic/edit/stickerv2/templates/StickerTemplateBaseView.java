/*
 * Builds one centred white TextView per text of a StickerItemModel and turns taps on them into
 * edits. setData rebuilds every line from the model, and onShowing and onDismiss toggle mShowing,
 * which decides whether a tap edits or is forwarded to the parent view. An edit opens
 * CTImageEditTextEditDialog, writes the result back into the same text model and rebuilds the
 * lines through setData. The optional listener hears when the dialog shows and when it closes.
 */
package ctrip.business.pic.edit.stickerv2.templates;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.commoncomponent.language.ComponentLanguageData;
import ctrip.base.commoncomponent.language.ComponentLanguageManager;
import ctrip.business.pic.edit.CTImageEditText;
import ctrip.business.pic.edit.CTImageEditTextEditDialog;
import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;
import ctrip.business.pic.edit.stickerv2.model.StickerItemTextModel;

/**
 * The content of a text sticker: one line per text of the model. A tap on a line of the selected
 * sticker opens the text dialog for it; a tap on an unselected sticker selects it.
 */
public class StickerTemplateBaseView extends LinearLayout {
    protected StickerItemModel mData;
    /**
     * Set only through onShowing and onDismiss; until onShowing is called, every tap goes to the
     * parent.
     */
    private boolean mShowing;
    private onStickerTemplateViewListener mListener;

    public StickerTemplateBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setData(StickerItemModel data) {
        mData = data;
        // Old lines are removed first, so calling this again after an edit never leaves duplicate
        // lines; a null model or null text list leaves the view empty.
        removeAllViews();
        if (data == null || data.getTexts() == null) {
            return;
        }
        for (int i = 0; i < data.getTexts().size(); i++) {
            // Copied to a final local for the click listener; it is the position in
            // data.getTexts() at build time.
            final int index = i;
            TextView line = new TextView(getContext());
            line.setTextColor(Color.WHITE);
            line.setGravity(Gravity.CENTER);
            String text = data.getTexts().get(i).getText();
            // An empty or null text shows the localized input prompt instead, so an emptied line
            // stays visible and tappable.
            line.setText(TextUtils.isEmpty(text) ? ComponentLanguageManager.getLanguageText(ComponentLanguageData.getEditInputTextData()) : text);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTextClick(index);
                }
            });
            addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onTextClick(final int index) {
        if (!mShowing) {
            if (getParent() instanceof View) {
                ((View) getParent()).performClick();
            }
            return;
        }
        // Reads through mData rather than the model used at build time; the index stays valid only
        // while the text list has not shrunk since setData.
        final StickerItemTextModel textModel = mData.getTexts().get(index);
        CTImageEditTextEditDialog dialog = new CTImageEditTextEditDialog(getContext(), new CTImageEditTextEditDialog.Callback() {
            @Override
            public void onText(CTImageEditText text) {
                // An empty edit stores "", so the line falls back to the prompt when setData
                // rebuilds it.
                textModel.setText(text.isEmpty() ? "" : text.getText());
                setData(mData);
            }
        });
        dialog.setText(new CTImageEditText(textModel.getText(), Color.WHITE));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mListener != null) {
                    mListener.onEditDialogDismiss();
                }
            }
        });
        dialog.show();
        // Reported right after show, before the user acts; the dismiss listener reports the close
        // on any dismissal, confirmed or not.
        if (mListener != null) {
            mListener.onEditDialogShow();
        }
    }

    public void onShowing() {
        mShowing = true;
    }

    public void onDismiss() {
        mShowing = false;
    }

    public void setOnStickerTemplateViewListener(onStickerTemplateViewListener listener) {
        mListener = listener;
    }

    public interface onStickerTemplateViewListener {
        void onEditDialogShow();

        void onEditDialogDismiss();
    }
}
