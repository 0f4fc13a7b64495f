/*
 * Shows a bottom-anchored share sheet built from fragment arguments. onCreate reads the share-type
 * mask, promo and top-right models, custom items and template items, and loads IM contacts for
 * that mask. onCreateView then inflates the layout and wires the share targets, promo image, IM
 * and template widgets, top-right button and cancel button. Each handler reads the listener fields
 * at click time, so a null listener leaves the click doing nothing beyond any dismiss. The promo
 * detail opens as a separate plain Dialog, and onStart sizes and places the sheet's window.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.content.CTShareRVScrollLayout;
import ctrip.business.share.content.CTShareIMUserLoader;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.content.imlist.CTShareIMListAdapter;
import ctrip.business.share.content.imlist.CTShareIMListWidget;
import ctrip.business.share.content.template.CTShareTemplatesAdapter;
import ctrip.business.share.content.template.CTShareTemplatesWidget;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CTShareDialog extends DialogFragment
{

    /**
     * Bit mask read from the "shareTypes" argument and passed to both the recycler adapter and the
     * IM user loader; it stays 0 when the fragment has no arguments.
     */
    private int shareTypes;
    private ArrayList<CTShareCustomItem> customItems;
    private ArrayList<CTShareTemplateItem> templateItems;
    private CTTopRightModel topRightModel;
    private CTSharePromoModel promoModel;
    private CTShare.CancelClickListener cancelButtonListener;
    private CTShare.ShareItemSelectedListener itemSelectedListener;
    private CTShare.TopRightClickListener topRightListener;
    private RecyclerView horizontalRecycler;
    private RecyclerView gridRecycler;
    private CTShareRVScrollLayout rvScrollLayout;
    /**
     * Column count of the vertical grid used only when there are neither IM contacts nor
     * templates.
     */
    private int spanCount = 5;

    /**
     * Loaded in onCreate for shareTypes; when non-empty it moves the share targets into the
     * horizontal layout and adds the IM widget.
     */
    private List<CTShareIMUserItem> imItems;

    /**
     * Kept so onConfigurationChanged can refresh the IM list; it stays null when there are no IM
     * contacts.
     */
    private CTShareIMListWidget imListWidget;

    /**
     * Rebuilds the content container from scratch, so a repeated onCreateView does not stack
     * duplicate widgets. The IM list is added before the templates, so it sits above them, and
     * each widget is added only when its list is non-empty.
     */
    private void populateShareWidgets(LinearLayout layout)
    {
        // CTShareIMList
        layout.removeAllViews();
        if (!CTUtil.isEmptyCollection(imItems))
        {
            imListWidget = new CTShareIMListWidget(layout.getContext());
            layout.addView(imListWidget);
            imListWidget.setIMListData(imItems, new CTShareIMListAdapter.CTShareItemClickListener()
            {
                @Override
                public void onIMUserClick(CTShareIMUserItem item)
                {
                    if (itemSelectedListener != null)
                    {
                        // The chosen contact reaches the listener only through the "imID" key,
                        // with CTShareTypeIMDetail as the type.
                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("imID", item.imID);
                        itemSelectedListener.onShareTypeSelected(CTShare.CTShareType.CTShareTypeIMDetail, parameters);
                    }
                }
            });
        }
        if (!CTUtil.isEmptyCollection(templateItems))
        {
            CTShareTemplatesWidget templatesWidget = new CTShareTemplatesWidget(layout.getContext());
            layout.addView(templatesWidget);
            templatesWidget.setTemplatesData(templateItems, new CTShareTemplatesAdapter.CTShareTemplateClickListener()
            {
                @Override
                public void onTemplateClick(CTShareTemplateItem item)
                {
                    if (itemSelectedListener != null)
                    {
                        // The whole template item goes to the listener under the
                        // "CTShareTemplateItem" key, with CTShareTypeTemplate as the type.
                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("CTShareTemplateItem", item);
                        itemSelectedListener.onShareTypeSelected(CTShare.CTShareType.CTShareTypeTemplate, parameters);
                    }
                }
            });
        }
    }

    /**
     * The promo button starts hidden and is shown only when promoModel has a layer image; in that
     * case the show event is logged and the image is loaded into the button.
     */
    private void bindPromoImage(ImageView promoButton)
    {

        promoButton.setVisibility(View.GONE);
        if (promoModel != null && !CTUtil.emptyOrNull(promoModel.shareLayerImg))
        {
            // CTShare.dictionary is a shared static map, so the adid written here is still in it
            // for the later click trace and for any other trace that reuses the map.
            CTShare.dictionary.put("adid", promoModel.promoID);
            UBTLogUtil.logTrace("c_share_ad_show", CTShare.dictionary);
            promoButton.setVisibility(View.VISIBLE);
            CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareLayerImg, promoButton, CTShareImageLoader.getPromoImageLoaderOptions(), new CTShareImageLoader.Callback()
            {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view)
                {
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable)
                {
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Drawable drawable, CTShareImageLoader.ImageInfo imageInfo)
                {
                    // The click handler is attached only after the image has loaded, so a button
                    // whose image is still loading or failed to load ignores taps.
                    promoButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            UBTLogUtil.logTrace("c_share_ad_click", CTShare.dictionary);
                            showPromoDetailDialog(promoModel);
                        }
                    });
                }
            });

        }
    }

    /**
     * Picks one of two presentations for the share targets. When both the template and IM lists
     * are empty, the targets go into a vertical grid of spanCount columns with 10dp spacing.
     * Otherwise the grid is hidden and the targets go into a horizontal list inside
     * rvScrollLayout. It reads the views found in onCreateView and the lists read in onCreate, so
     * it must run after both.
     */
    private void setupRecyclerViews()
    {

        boolean independent = CTUtil.isEmptyCollection(templateItems) && CTUtil.isEmptyCollection(imItems);
        // The independent flag tells the adapter which of the two layouts it is filling.
        CTShareRecyclerAdapter recyclerAdapter = new CTShareRecyclerAdapter(getActivity(), shareTypes, 0,
                customItems, independent);
        recyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.CTShareItemClickListener()
        {
            @Override
            public void onItemClick(View view)
            {
                // Ordinary share targets hand the tapped view itself to the listener rather than a
                // share type.
                if (itemSelectedListener != null)
                    itemSelectedListener.onShareItemClicked(view);
            }
        });

        if (independent)
        {
            rvScrollLayout.setVisibility(View.GONE);
            gridRecycler.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
            gridRecycler.setLayoutManager(gridLayoutManager);
            gridRecycler.addItemDecoration(new CTShareGridSpacingItemDecoration(spanCount,
                    CTUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), 10), true));
            gridRecycler.setHasFixedSize(true);
            gridRecycler.setAdapter(recyclerAdapter);
        }
        else
        {
            rvScrollLayout.setVisibility(View.VISIBLE);
            gridRecycler.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            horizontalRecycler.setLayoutManager(layoutManager);
            horizontalRecycler.addItemDecoration(new CTShareHorizontalSpacingItemDecoration());
            horizontalRecycler.setAdapter(recyclerAdapter);

        }


    }

    /**
     * Reached when the dialog is cancelled by the back key or an outside touch. The cancel button
     * calls dismiss instead, which does not come through here, so it notifies the listener itself.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (cancelButtonListener != null)
        {
            cancelButtonListener.onCancelButtonClicked();
        }
    }

    /**
     * Rebinds the horizontal share list and the IM list for the new configuration; the grid is not
     * refreshed here. The null checks cover a change that arrives before onCreateView, or after
     * the grid layout was chosen and the horizontal list has no adapter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ThreadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (horizontalRecycler != null && horizontalRecycler.getAdapter() != null)
                {
                    horizontalRecycler.getAdapter().notifyDataSetChanged();
                }
                if (imListWidget != null)
                {
                    imListWidget.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * A null templateItems or promoModel is handled by the emptiness and null checks in
     * onCreateView. IM contacts are loaded here so that setupRecyclerViews can choose its layout
     * from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            shareTypes = getArguments().getInt("shareTypes");
            promoModel = (CTSharePromoModel) getArguments().getSerializable("promoModel");
            topRightModel = (CTTopRightModel) getArguments().getSerializable("topRightModel");
            customItems = (ArrayList<CTShareCustomItem>) getArguments().getSerializable("customItems");
            templateItems = (ArrayList<CTShareTemplateItem>) getArguments().getSerializable("shareTemplateItems");

            imItems = CTShareIMUserLoader.loadIMUserItems(shareTypes);
        }
    }

    /**
     * Keeps the default dialog; the title and window setup happen in onCreateView and onStart.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflated without a parent, so the root's size comes from the window attributes set in
        // onStart.
        final View contentView = inflater.inflate(R.layout.alter_dialog_share_sdk_layout, null);
        // The title feature must be removed before the content view is attached to the dialog
        // window, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning false leaves every key to the dialog's default handling, so the back
                // key still cancels the sheet and reaches onCancel.
                return false;
            }
        });
        View cancelButtonView = contentView.findViewById(R.id.share_sdk_cancel_btn1);
        ImageView promoButton = (ImageView) contentView.findViewById(R.id.share_sdk_promo_btn);
        LinearLayout topRightButtonView = (LinearLayout) contentView.findViewById(R.id.llShareTopRight);
        LinearLayout shareContentWidgetsContainer = (LinearLayout) contentView.findViewById(R.id.share_sdk_content_container);
        // These three views must be assigned before setupRecyclerViews, which reads them.
        rvScrollLayout = (CTShareRVScrollLayout) contentView.findViewById(R.id.share_sdk_rvscrolllayout);
        horizontalRecycler = (RecyclerView) contentView.findViewById(R.id.share_sdk_recycler_horizontal);
        gridRecycler = (RecyclerView) contentView.findViewById(R.id.share_sdk_recycler_grid);
        setupRecyclerViews();

        // 优惠券按钮处理
        bindPromoImage(promoButton);
        populateShareWidgets(shareContentWidgetsContainer);

        topRightButtonView.setVisibility(View.GONE);

        // The top-right button is shown only when needShow is exactly 1; any other value, or a
        // null model, keeps it hidden.
        if (topRightModel != null && topRightModel.needShow == 1)
        {
            topRightButtonView.setVisibility(View.VISIBLE);
            topRightButtonView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The sheet is dismissed before the listener runs, and the listener receives
                    // the whole model serialized to JSON.
                    CTShareDialog.this.dismiss();
                    if (topRightListener != null)
                    {
                        topRightListener.onTopRightClicked(JsonUtils.toJson(topRightModel));
                    }
                }
            });
        }


        if (cancelButtonView != null)
        {
            cancelButtonView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Dismissing does not trigger onCancel, so the listener is called directly
                    // here and fires once per tap.
                    CTShareDialog.this.dismiss();
                    if (cancelButtonListener != null)
                    {
                        cancelButtonListener.onCancelButtonClicked();
                    }

                }
            });
        }
        return contentView;
    }

    /**
     * Runs on every start, so the bottom gravity, full width, wrap-content height,
     * dialogWindowAnim animation and transparent background are reapplied after any restart of the
     * fragment.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.dialogWindowAnim;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }

    public void setShareCancelButtonClickedListener(CTShare.CancelClickListener listener)
    {
        cancelButtonListener = listener;
    }

    /**
     * Set share type(include share custom) selected listener
     *
     * @param listener
     */
    public void setShareItemButtonSelectedListener(CTShare.ShareItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }

    /**
     * 设置分享右侧点击事件
     *
     * @param listener
     */
    public void setTopRightClickListener(CTShare.TopRightClickListener listener)
    {
        topRightListener = listener;
    }

    /**
     * show commits a fragment transaction, which throws IllegalStateException once the host has
     * saved its state. The exception is printed and swallowed, so in that case the sheet is not
     * shown and the caller sees no error.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        try
        {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 优惠券详情
     *
     * @param detailModel
     */
    public void showPromoDetailDialog(CTSharePromoModel detailModel)
    {
        // A plain Dialog rather than a fragment, so the FragmentManager does not restore it when
        // the activity is recreated.
        final Dialog dialog = new Dialog(getActivity(), R.style.ShareSDKPromoDialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.share_promo_dialog_layout, null);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.promo_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        ImageView promoImageView = (ImageView) dialogView.findViewById(R.id.promo_box_img);

        // The image and the HTML note are each loaded only when present; an empty field leaves
        // that view as the layout defines it.
        if (!CTUtil.emptyOrNull(detailModel.shareBoxImg))
        {
            CTShareConfig.getInstance().getShareConfigSource().displayImage(detailModel.shareBoxImg, promoImageView, CTShareImageLoader.getTransparentDefaultImageLoaderOptions(), null);
        }

        WebView webView = (WebView) dialogView.findViewById(R.id.promo_content_html);
        if (!CTUtil.emptyOrNull(detailModel.shareBoxNote))
        {
            // The note is rendered as an HTML string, not fetched from a URL.
            webView.loadDataWithBaseURL(null, detailModel.shareBoxNote, "text/html", "utf-8", null);
        }

        // Centers the promo dialog and lets an outside touch close it. setContentView runs before
        // show so the layout is in place when the window appears.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();
    }

}
