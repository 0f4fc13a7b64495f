package ctrip.business.share.content.template;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.business.share.content.bean.CTShareTemplateItem;

/** The sheet's horizontal row of share templates. */
public class CTShareTemplatesWidget extends RecyclerView {
    private final CTShareTemplatesAdapter adapter = new CTShareTemplatesAdapter();

    public CTShareTemplatesWidget(Context context) {
        super(context);
        adapter.attachTo(this);
    }

    public void setTemplatesData(List<CTShareTemplateItem> items, CTShareTemplatesAdapter.CTShareTemplateClickListener listener) {
        adapter.setData(items, listener);
    }
}
