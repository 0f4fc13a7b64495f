package ctrip.business.pic.edit.stickerv2.templates;

import android.content.Context;

/**
 * The text template whose box has the model's own size instead of wrapping its texts.
 */
public class StickerText17TemplateView extends StickerTemplateBaseView {

    public StickerText17TemplateView(Context context) {
        super(context);
    }
}
