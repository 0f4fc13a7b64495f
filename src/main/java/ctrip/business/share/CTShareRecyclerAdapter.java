/*
 * Supplies the share sheet's items to a RecyclerView. The constructor fixes the channel list and
 * the custom items once, and onBindViewHolder maps a position to a channel or a custom item and
 * stores its details as view tags. A click hands the item view to the listener, which reads those
 * tags. Positions below types.size() are channels and the rest index customItems. ItemHolder finds
 * the icon as child 0 and the title as child 1 of a view built by createItemView.
 */
package ctrip.business.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.util.CTShareConfig;

/**
 * The channel items of a share row or grid: one per channel bit of the mask (the default channels
 * when the mask names none), then the custom items when the mask has the custom bit. Each item view
 * carries its type, IM id and custom fields as tags under the R ids the dialogs read.
 */
public class CTShareRecyclerAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ItemHolder> {

    /** Mode of the full-screen image dialog, where the build-picture item saves to the album. */
    public static final int MODE_IMAGE = 2;

    /**
     * Display order of the channels, independent of their bit values; the custom type is not
     * listed, so the custom bit alone never adds a channel.
     */
    private static final CTShareType[] CHANNEL_ORDER = {CTShareType.CTShareTypeBuildPic,
            CTShareType.CTShareTypeWeixinFriend, CTShareType.CTShareTypeWeixinCircle,
            CTShareType.CTShareTypeSinaWeibo, CTShareType.CTShareTypeQQ, CTShareType.CTShareTypeQQZone,
            CTShareType.CTShareTypeIMFriend, CTShareType.CTShareTypeSMS, CTShareType.CTShareTypeEmail,
            CTShareType.CTShareTypeCopy, CTShareType.CTShareTypeOSMore};

    public interface CTShareItemClickListener {
        void onItemClick(View view);
    }

    private final Context context;
    private final int mode;
    private final boolean independent;
    /**
     * Both lists are filled once in the constructor and never change afterwards, so getItemCount
     * stays fixed.
     */
    private final List<CTShareType> types = new ArrayList<>();
    private final List<CTShareCustomItem> customItems = new ArrayList<>();
    private CTShareItemClickListener listener;

    public CTShareRecyclerAdapter(Context context, int shareTypes, int mode, ArrayList<CTShareCustomItem> customItems,
                                  boolean independent) {
        this.context = context;
        this.mode = mode;
        this.independent = independent;
        for (CTShareType type : CHANNEL_ORDER) {
            if ((shareTypes & type.getValue()) != 0) {
                types.add(type);
            }
        }
        // A mask of 0, or one holding only the custom bit, still gets the default channels,
        // followed by any custom items.
        if (types.isEmpty()) {
            types.addAll(CTShareModel.initDefaultChannelTypes());
        }
        if ((shareTypes & CTShareType.CTShareTypeCustom.getValue()) != 0 && customItems != null) {
            this.customItems.addAll(customItems);
        }
    }

    public void setOnItemClickListener(CTShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // independent chooses a full-width grid cell over a fixed-width row item.
        return new ItemHolder(createItemView(parent.getContext(), independent));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        View view = holder.itemView;
        // Every tag is written on each bind because holders are recycled; a view last bound to a
        // custom item would otherwise keep its old custom tags. The IM id is always reset to ""
        // here.
        view.setTag(R.id.share_im_id, "");
        if (position < types.size()) {
            CTShareType type = types.get(position);
            view.setTag(R.id.share_type, type);
            view.setTag(R.id.share_custom_item_type, null);
            view.setTag(R.id.share_custom_item_link, null);
            view.setTag(R.id.share_custom_item_icon, null);
            view.setTag(R.id.share_custom_item_title, null);
            holder.icon.setImageResource(iconOf(type));
            holder.title.setText(titleOf(type));
        } else {
            CTShareCustomItem item = customItems.get(position - types.size());
            view.setTag(R.id.share_type, CTShareType.CTShareTypeCustom);
            view.setTag(R.id.share_custom_item_type, item.customType);
            view.setTag(R.id.share_custom_item_link, item.customLink);
            view.setTag(R.id.share_custom_item_icon, item.customIcon);
            view.setTag(R.id.share_custom_item_title, item.customTitle);
            // Cleared first so a recycled view never shows the previous icon, even when no config
            // source loads the new one.
            holder.icon.setImageDrawable(null);
            CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
            if (source != null && item.customIcon != null) {
                source.displayImage(item.customIcon, holder.icon);
            }
            holder.title.setText(item.customTitle);
        }
        // The listener field is read at click time, so a listener set after the items are bound
        // still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size() + customItems.size();
    }

    private int iconOf(CTShareType type) {
        switch (type) {
            case CTShareTypeWeixinFriend: return R.drawable.share_sdk_icon_weixin_friend;
            case CTShareTypeWeixinCircle: return R.drawable.share_sdk_icon_weixin_circle;
            case CTShareTypeSinaWeibo: return R.drawable.share_sdk_icon_sina_weibo;
            case CTShareTypeQQ: return R.drawable.share_sdk_icon_qq;
            case CTShareTypeQQZone: return R.drawable.share_sdk_icon_qzone;
            case CTShareTypeSMS: return R.drawable.share_sdk_icon_sms;
            case CTShareTypeEmail: return R.drawable.share_sdk_icon_email;
            case CTShareTypeCopy: return R.drawable.share_sdk_icon_copy;
            case CTShareTypeBuildPic: return R.drawable.share_sdk_icon_build_pic;
            case CTShareTypeIMFriend: return R.drawable.share_sdk_icon_im;
            // CTShareTypeOSMore and any unlisted type use the generic more icon.
            default: return R.drawable.share_sdk_icon_more;
        }
    }

    private int titleOf(CTShareType type) {
        switch (type) {
            case CTShareTypeWeixinFriend: return R.string.share_sdk_channel_weixin_friend;
            case CTShareTypeWeixinCircle: return R.string.share_sdk_channel_weixin_circle;
            case CTShareTypeSinaWeibo: return R.string.share_sdk_channel_sina_weibo;
            case CTShareTypeQQ: return R.string.share_sdk_channel_qq;
            case CTShareTypeQQZone: return R.string.share_sdk_channel_qzone;
            case CTShareTypeSMS: return R.string.share_sdk_channel_sms;
            case CTShareTypeEmail: return R.string.share_sdk_channel_email;
            case CTShareTypeCopy: return R.string.share_sdk_channel_copy;
            case CTShareTypeBuildPic:
                // The build-picture item reads as save-picture in the image dialog mode.
                return mode == MODE_IMAGE ? R.string.share_sdk_channel_save_pic : R.string.share_sdk_channel_build_pic;
            case CTShareTypeIMFriend: return R.string.share_sdk_channel_im;
            default: return R.string.share_sdk_channel_more;
        }
    }

    /** An item: icon above title. Grid items fill their column; row items keep a fixed width. */
    public static LinearLayout createItemView(Context context, boolean fillWidth) {
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_item_icon_size);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(
                fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(context.getResources().getColor(R.color.share_sdk_text));
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ItemHolder(LinearLayout itemView) {
            super(itemView);
            // These casts rely on createItemView's child order; a view built any other way would
            // fail here.
            icon = (ImageView) itemView.getChildAt(0);
            title = (TextView) itemView.getChildAt(1);
        }
    }
}
