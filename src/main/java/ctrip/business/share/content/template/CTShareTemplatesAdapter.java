package ctrip.business.share.content.template;

import ctrip.business.share.CTShareRecyclerAdapter;
import ctrip.business.share.R;
import ctrip.business.share.content.CTShareRowAdapter;
import ctrip.business.share.content.bean.CTShareTemplateItem;

/** The templates row: icon and title per template. */
public class CTShareTemplatesAdapter extends CTShareRowAdapter<CTShareTemplateItem, CTShareTemplatesAdapter.CTShareTemplateClickListener> {

    public interface CTShareTemplateClickListener {
        void onTemplateClick(CTShareTemplateItem item);
    }

    @Override
    protected void bind(CTShareRecyclerAdapter.ItemHolder holder, CTShareTemplateItem item) {
        holder.icon.setImageResource(R.drawable.share_sdk_icon_build_pic);
        displayImage(item.templateIcon, holder.icon);
        holder.title.setText(item.templateTitle);
    }

    @Override
    protected void onItemClick(CTShareTemplateClickListener listener, CTShareTemplateItem item) {
        listener.onTemplateClick(item);
    }
}
