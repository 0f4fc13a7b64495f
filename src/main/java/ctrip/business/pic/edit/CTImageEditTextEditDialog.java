/*
 * A bottom-anchored dialog for typing text onto an edited image. Text preloaded with setText
 * appears when the dialog starts and is used only once. Pressing the finish button hands the typed
 * text to the callback as a white CTImageEditText, with null text when the field is empty, then
 * closes the dialog.
 */
package ctrip.business.pic.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.language.ComponentLanguageData;
import ctrip.base.commoncomponent.language.ComponentLanguageManager;
import ctrip.foundation.util.StringUtil;

/**
 * 编辑图片要添加的文字
 * 
 */
public class CTImageEditTextEditDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "BaseImageTextEditDialog";

    private EditText 		mEditText;
    private CTImageEditText mDefaultText;
    private Callback 		mCallback;

    public CTImageEditTextEditDialog(Context context, Callback callback) {
        // The window is set to full width, content height and bottom gravity so the input sits
        // above the keyboard area.
        super(context, R.style.ImageEditTextDialog);
        setContentView(R.layout.edit_image_text_dialog);
        mCallback = callback;
        Window w = getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.BOTTOM);
        }
    }

    private void onDone() {
        String text = mEditText.getText().toString();
        if (mCallback != null) {
            CTImageEditText editText;
            if (StringUtil.isNotEmpty(text)) {
                editText = new CTImageEditText(text, Color.WHITE);
                mCallback.onText(editText);
            } else {
                // For an empty field, reset also stores a blank default, so the next onStart fills
                // the field from that blank text.
                reset();
                editText = new CTImageEditText(null, Color.WHITE);
                mCallback.onText(editText);
            }
        }
        // The dialog closes whether or not a callback was set.
        dismiss();
    }

    public void onClick(View v) {
        int id = v.getId();
        // Only the finish button is handled; clicks on other views are ignored.
        if (id == R.id.edit_img_text_dialog_finish) {
            onDone();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditText = findViewById(R.id.edit_img_text_dialog_edittext);
        mEditText.setHint(ComponentLanguageManager.getLanguageText(ComponentLanguageData.getEditInputTextData()));
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        findViewById(R.id.edit_img_text_dialog_finish).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preloaded text is consumed and set back to null, so a later show without a new
        // setText starts with an empty field. The cursor is moved to the end only when there is
        // text.
        if (mDefaultText != null) {
            mEditText.setText(mDefaultText.getText());
            if (!mDefaultText.isEmpty()) {
                mEditText.setSelection(mEditText.length());
            }
            mDefaultText = null;
        } else {
            mEditText.setText("");
        }
    }

    public void reset() {
        setText(new CTImageEditText(null, Color.WHITE));
    }

    /**
     * Takes effect on the next onStart, so it has to be called before the dialog is shown.
     */
    public void setText(CTImageEditText text) {
        mDefaultText = text;
    }

    public interface Callback {
        void onText(CTImageEditText text);
    }
}
