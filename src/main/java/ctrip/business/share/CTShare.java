/*
 * Shows a share panel or runs a single share, then hands the content to the chosen channel:
 * WeChat, QQ, QQ Zone, Weibo, SMS, email, IM, clipboard, image, system share, or a custom or
 * template item. doCommonShare, doCustomShare and doOneShare each stamp the static log dictionary
 * and start time. The first two open CTShareDialog, whose clicks reach startToShare; doOneShare
 * goes there directly, or through a privacy dialog for Weibo. startToShare stores the type, model,
 * listener and IM id on the instance and gives the model this class's handler, and dispatchShare
 * reads those fields once that handler receives a download message. The dictionary, the start time
 * and the listener fields on the entry classes are static, so every instance shares them and each
 * new share overwrites them.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import ctrip.business.share.content.CTShareIMUserLoader;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.qqapi.QQAppConfig;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.ShareTextHolder;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTShare {
	/**
	 * Codes read from msg.arg1 by the handler; all three lead to dispatchShare, so a failed or
	 * skipped download still goes on to share.
	 */
	public static final int DOWNLOAD_FAIL = 2;
	public static final int DOWNLOAD_NOT = 3;
	public static final int DOWNLOAD_SUCCESS = 1;
	/**
	 * Log fields shared by every instance and sent with each log call; this class only puts keys
	 * and never removes them, so a key such as tipoff set by an earlier share stays for later logs
	 * unless replaced.
	 */
	public static HashMap<String, String> dictionary = new HashMap<String, String>();
	private ArrayList<CTShareTemplateItem> templatesData;
	private CTShareType shareType;
	/**
	 * Reused holder whose four fields doCustomShare refills from view tags on each item click;
	 * startToShare logs its customLink, and dispatchShare prefers that link over the custom item
	 * listener.
	 */
	private CTShareCustomItem customItem = new CTShareCustomItem();
	/**
	 * Starts as an empty item and is replaced only by a non-null template chosen in doCustomShare,
	 * so a later template share reuses the last one chosen.
	 */
	private CTShareTemplateItem templateItem = new CTShareTemplateItem();
	private ShareClickListener shareClickListener;
	private CustomItemClickListener customItemClickListener;
	private TemplateItemClickListener templateItemClickListener;
	private TopRightClickListener topRightClickListener;
	private Context context;
	private CTShareModel shareModel;
	private CTShareResultListener resultListener;
	private ArrayList<CTShareCustomItem> customItems;
	private String shareImId;
	private CTSharePromoModel promoModel;

	public String getClientID() {
		return clientId;
	}

	public void setClientID(String clientID) {
		this.clientId = clientID;
	}

	private String clientId;
	private String businessCode;
	private CTTopRightModel topRightModel;
	/**
	 * Set at the start of each do*Share call; the cancel, IM and custom paths log elapsed
	 * milliseconds against it.
	 */
	public static long shareStartTime;

	/**
	 * An uninitialized config only shows a toast, and construction goes on; getPromoModel then
	 * returns null because it needs the config source.
	 */
	public CTShare(Context context, String bizCode) {
		this.context = context;
		this.businessCode = bizCode;
		checkShareInitialized();
		CTUtil.mkShareDir(context);
		loadAppMetaData();

		promoModel = getPromoModel();
	}

	private void checkShareInitialized() {
		if (CTShareConfig.getInstance().getShareConfigSource() == null) {
			// 提示框架外使用分享未初始化
			CTUtil.showToast(context, "分享未初始化");
		}
	}

	/**
	 * 分享提示隐私合规
	 */
	private void shareOneWithPrivacyCheck(final CTShareModel shareModel,
			final CTShareType shareType, final CTShareResultListener listener) {
		// Only Weibo shares wait for the privacy dialog, and only when a base info provider exists
		// and reports restricted mode; the task is posted to the UI thread to show the dialog, and
		// the share resumes only if the user confirms.
		if (shareType == CTShareType.CTShareTypeSinaWeibo
				&& FoundationLibConfig.getBaseInfoProvider() != null
				&& FoundationLibConfig.getBaseInfoProvider()
						.getPrivacyRestrictedMode()) {
			Runnable task = new ShowPrivacyDialogTask(this, shareType,
					shareModel, listener);
			ThreadUtils.runOnUiThread(task);
		} else {
			// Every other type goes straight to startToShare with an empty IM id.
			startToShare(shareType, shareModel, listener, "");
		}
	}

	private void showShareDialog(final ShareItemSelectedListener shareItemListener,
			final CTShareModel shareModel,
			final CTShareResultListener resultListener, int shareTypes) {

		// Without an Activity there is no fragment manager to host the dialog, so the call ends
		// silently and the result listener is never called.
		if (this.context == null || !(context instanceof Activity)) {
			return;
		}

		final CTShareDialog dialog = new CTShareDialog();
		Bundle bundle = new Bundle();
		// shareTypes is a bit mask of CTShareType values and the checks below test single bits;
		// for example 24576 (8192 | 16384) bundles both custom and template items, while the 0
		// from doCommonShare bundles neither list.
		bundle.putInt("shareTypes", shareTypes);
		bundle.putSerializable("promoModel", promoModel);
		if (topRightModel != null) {
			bundle.putSerializable("topRightModel", topRightModel);
		}
		if ((shareTypes & CTShareType.CTShareTypeCustom.getValue()) == CTShareType.CTShareTypeCustom
				.getValue()) {
			// custom
			if (customItems != null && customItems.size() > 0) {
				bundle.putSerializable("customItems", customItems);
			}
		}
		if ((shareTypes & CTShareType.CTShareTypeTemplate.getValue()) == CTShareType.CTShareTypeTemplate
				.getValue()) {
			if (!CTUtil.isEmptyCollection(templatesData)) {
				bundle.putSerializable("shareTemplateItems", CTShareIMUserLoader.toSerializable(templatesData));
			}
		}
		dialog.setArguments(bundle);
		dialog.setShareCancelButtonClickedListener(new CancelClickListener() {

			@Override
			public void onCancelButtonClicked() {
				// Cancel is logged as its own share type, with the model's guid when there is one
				// (doCustomShare passes null), and resultListener is then called unconditionally,
				// so it must not be null.
				dictionary.put("shareType",
						CTShareType.CTShareTypeCancel.getName());
				if (shareModel != null) {
					dictionary.put("s_guid", shareModel.getGuid());
				}
				CTShareLogUtil.shareOperationClickLog(dictionary);
				
				UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - shareStartTime, dictionary);

				resultListener.onShareResultBlock(
						CTShareResult.CTShareResultCancel,
						CTShareType.CTShareTypeCancel, "收起浮层");
			}
		});

		dialog.setTopRightClickListener(new CTShare.TopRightClickListener() {

			@Override
			public void onTopRightClicked(String url) {
				// The caller's listener runs first if set; then shareType is overwritten with
				// tipoff in the shared dictionary and logged.
				if (topRightClickListener != null) {
					topRightClickListener.onTopRightClicked(url);
				}
				CTShare.dictionary.put("shareType", "tipoff");
				CTShareLogUtil.shareOperationClickLog(CTShare.dictionary);
			}
		});

		dialog.setShareItemButtonSelectedListener(new ShareItemSelectedListener() {

			@Override
			public void onShareTypeSelected(CTShareType type,Map itemInfo) {

				// Both callbacks delegate before dismissing, so the selection is handled while the
				// dialog is still attached.
				shareItemListener.onShareTypeSelected(type, itemInfo);

				dialog.dismiss();
			}

			@Override
			public void onShareItemClicked(View view) {
				shareItemListener.onShareItemClicked(view);
				dialog.dismiss();
			}
		});

		FragmentTransaction tx = ((Activity) context).getFragmentManager()
				.beginTransaction();
		Fragment prev = ((Activity) context).getFragmentManager()
				.findFragmentByTag("ShareDialog");
		// A dialog with the same tag that is still showing is removed in its own committed
		// transaction, so two share dialogs do not stack.
		if (prev != null) {
			tx.remove(prev); // 之前弹出,的如果没消失,则将之前崩出的先remove掉
		}
		tx.commit();

		dialog.show(((Activity) context).getFragmentManager(),
				"ShareDialog");
	}

	/**
	 * 去掉 metaPrefix 之类的前缀
	 */
	private String formatMataStr(String source) {
		String metaPrefix = "metaPrefix";
		if (source != null && source.startsWith(metaPrefix)) {
			// replace strips every occurrence, not only the leading one; for example
			// "metaPrefix12345" gives "12345", while null or an unprefixed value is returned
			// unchanged.
			return source.replace(metaPrefix, "");
		}
		return source;
	}

	private void loadAppMetaData() {
		try {
			// Copies manifest meta-data into the static fields of ShareTextHolder, QQAppConfig and
			// WBSinaAuth; WX_APP_ID is Base64-decoded and then passed through EncodeUtil.Decode,
			// and the QQ and Weibo ids have the prefix stripped. Only NameNotFoundException is
			// caught, and it leaves those fields as they were.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// 从MetaData 中去读
			ShareTextHolder.text = new String(EncodeUtil.Decode(Base64.decode(
					metaData.getString("WX_APP_ID"), Base64.NO_WRAP)));
			QQAppConfig.appId = formatMataStr(metaData.getString("QQ_APP_ID"));
			QQAppConfig.appKey = metaData.getString("QQ_APP_KEY");

			WBSinaAuth.CONSUMER_KEY = formatMataStr(metaData
					.getString("XLWB_APP_ID"));
			WBSinaAuth.REDIRECTURL = metaData
					.getString("XLWB_APP_REDIRECT_URL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates CTShare; startToShare
	 * hands it to the model, and the share itself starts only when a message with arg1 of 1, 2 or
	 * 3 arrives here, while any other arg1 is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (type) {
			case DOWNLOAD_SUCCESS:
			case DOWNLOAD_FAIL:
			case DOWNLOAD_NOT:
				dispatchShare();
				break;
			}
		};
	};

	/**
	 * Reads the shareType, shareModel, resultListener and shareImId that startToShare stored, so
	 * startToShare must have run first.
	 */
	private void dispatchShare() {
		CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance()
				.getShareConfigSource();
		switch (this.shareType) {
		case CTShareTypeWeixinFriend:
		case CTShareTypeWeixinCircle: {

			// 微信分享
			WXBaseEntryActivity.shareTypeEnum = this.shareType;
			WXBaseEntryActivity.shareResultListener = this.resultListener;
			WXBaseEntryActivity.isShowResultToast = shareModel
					.isShowResultToast();
			// The flag is true only for WeixinCircle and false for WeixinFriend.
			CTShareUtil.getInstance().shareToWeiXin(shareModel,
					shareType == CTShareType.CTShareTypeWeixinFriend ? false
							: true);

		}
			break;

		case CTShareTypeQQZone: {
			TencentEntryActivity.shareType = this.shareType;
			TencentEntryActivity.resultListener = this.resultListener;
			// QQZone

			CTShareUtil.getInstance().shareToQzone(shareModel);
		}
			break;

		case CTShareTypeQQ: {
			// QQFriend
			TencentEntryActivity.shareType = this.shareType;
			TencentEntryActivity.resultListener = this.resultListener;

			CTShareUtil.getInstance().shareToQQ(shareModel);
		}
			break;

		case CTShareTypeSinaWeibo: {
			// weibo

			WBSinaEntryActivity.shareResultListener = this.resultListener;
			CTShareUtil.getInstance().shareToSinaWB(shareModel);
		}
			break;

		case CTShareTypeSMS: {
			// sms
			SMSEntryActivity.shareType = this.shareType;
			SMSEntryActivity.resultListener = this.resultListener;
			CTShareUtil.getInstance().shareToSMS(shareModel);
		}
			break;
		case CTShareTypeEmail: {
			// email
			EmailEntryActivity.shareType = this.shareType;
			EmailEntryActivity.resultListener = this.resultListener;
			CTShareUtil.getInstance().shareToEmail(shareModel);

		}
			break;
		case CTShareTypeIMFriend: {

			// IM
			source.doIMOnClick(context,this.shareModel, new CTShareConfig.CTIMShareResultListener() {

						@Override
						public void onIMShareResultBlock(
								CTShareResult shareResult, String message) {

							if (shareModel.isShowResultToast()) {
								switch (shareResult) {
								case CTShareResultSuccess:
									UBTLogUtil.logTrace("c_share_special_im_success", CTShare.dictionary);
									break;
								case CTShareResultFail:
									CTUtil.showToast(context,"分享未成功");
									UBTLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
									break;
								case CTShareResultCancel:
									CTUtil.showToast(context,"分享已取消");
									UBTLogUtil.logTrace("c_share_special_im_cancel", CTShare.dictionary);
									break;
								default:
									UBTLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
									break;
								}
							}
							
							UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
							resultListener.onShareResultBlock(shareResult,
									CTShareType.CTShareTypeIMFriend, message);
						}
					},"");

		}
			break;

		case CTShareTypeCopy: {
			// Copy, image and system-more branches make no result callback here.
			CTShareUtil.getInstance().shareToClipboard(this.shareModel);
		}
			break;

		case CTShareTypeBuildPic: {
			CTShareImageDialog.shareTypeEnum = shareType;
			CTShareImageDialog.shareResultListener = resultListener;
			CTShareUtil.getInstance().shareToCreateImage(context,
					this.shareModel);

		}
			break;
		case CTShareTypeOSMore: {
			// System share passes only the title and the message, not the URLs or the image.
			CTShareUtil.getInstance().shareInfoToMore(shareModel.getTitle(),
					shareModel.getMessage());
		}
			break;
		case CTShareTypeTemplate: {
			// 模板分享
			if (!StringUtil.emptyOrNull(templateItem.templateLinkUrl)) {
				source.doCustomOnClick(context, templateItem.templateLinkUrl);
			} else {
				if (this.templateItemClickListener != null) {
					this.templateItemClickListener.onTemplateItemClicked(templateItem);
				}
			}
			this.resultListener.onShareResultBlock(
					CTShareResult.CTShareResultSuccess,
					CTShareType.CTShareTypeTemplate, "");
		}
			break;
		case CTShareTypeCustom: {
			// 自定义分享
			if (!StringUtil.emptyOrNull(customItem.customLink)) {
				source.doCustomOnClick(context, customItem.customLink);
			} else {
				if (this.customItemClickListener != null) {
					this.customItemClickListener.onCustomItemClicked(customItem);
				}
			}
			UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
			
			this.resultListener.onShareResultBlock(
					CTShareResult.CTShareResultSuccess,
					CTShareType.CTShareTypeCustom, "");
		}
			break;
		case CTShareTypeIMDetail: {
			String imId = shareImId;
			// The marker imID_more is sent as an empty id; any other value goes to doIMOnClick
			// unchanged.
			if ("imID_more".equals(imId)) {
				imId = "";
			}

			// IM
			source.doIMOnClick(context, this.shareModel, new CTShareConfig.CTIMShareResultListener() {

						@Override
						public void onIMShareResultBlock(
								CTShareResult shareResult, String message) {

							if (shareModel.isShowResultToast()) {
								switch (shareResult) {
								case CTShareResultSuccess:
									UBTLogUtil.logTrace("c_share_special_im_success", CTShare.dictionary);
									break;
								case CTShareResultFail:
									CTUtil.showToast(context,"分享未成功");
									UBTLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
									break;
								case CTShareResultCancel:
									CTUtil.showToast(context,"分享已取消");
									UBTLogUtil.logTrace("c_share_special_im_cancel", CTShare.dictionary);
									break;
								default:
									UBTLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
									break;
								}
							}
							
							UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
							resultListener.onShareResultBlock(shareResult,
									CTShareType.CTShareTypeIMFriend, message);
						}
					},imId);
		}
		// The IM detail branch has no break and falls into default, which only breaks.
		default:
			break;
		}

		// callback click type
		if (this.shareClickListener != null) {
			// Runs after every branch, including types that have no case, such as None, so the
			// click listener sees each type that is dispatched.
			this.shareClickListener.onShareClicked(shareType);
		}
	}

	/**
	 * Called by the cancel button and by the IM, template and custom paths here, and handed to the
	 * channel classes in dispatchShare.
	 */
	public interface CTShareResultListener {
		public void onShareResultBlock(CTShareResult shareResult,
				CTShareType shareType, String message);
	}
	
	public interface CTShareDataSourceListener {
		/**
		 * Lets doCustomShare build a model for the chosen type at click time; a null model makes
		 * startToShare show an empty-content toast and stop.
		 */
		public CTShareModel getShareModel(CTShareType shareType);
	}
	
	public interface ShareClickListener {
		public void onShareClicked(CTShareType shareType);
	}

	public interface CustomItemClickListener {
		public void onCustomItemClicked(CTShareCustomItem customItem);
	}
	
	public interface TemplateItemClickListener {
		public void onTemplateItemClicked(CTShareTemplateItem templateItem);
	}

	public interface ShareItemSelectedListener {
		/**
		 * The map carries "imID" and "CTShareTemplateItem", which doCustomShare reads; the other
		 * callback gets the clicked view, whose tags hold the type, IM id and custom fields.
		 */
		public void onShareTypeSelected(CTShareType shareType,Map itemInfo);

		public void onShareItemClicked(View shareItemView);
	}

	public interface CancelClickListener {
		public void onCancelButtonClicked();
	}

	public interface TopRightClickListener {
		public void onTopRightClicked(String url);
	}

	public static enum CTShareType {
		/**
		 * Each value is a single bit, so types can be OR-ed into the dialog's shareTypes mask;
		 * None is 0 and adds nothing.
		 */
		CTShareTypeNone("None", 0x0),// 空，无意义
		CTShareTypeCustom("CustomList", 0x1 << 13),// 自定义分享  8192
		CTShareTypeBuildPic("BigImg", 0x1 << 12),// 生成图片分享  4096
		CTShareTypeWeixinFriend("WeixinFriend", 0x1),// 微信好友  1
		CTShareTypeWeixinCircle("WeixinCircle", 0x1 << 1),// 微信朋友圈  2
		CTShareTypeQQ("QQ", 0x1 << 3),//QQ 8
		CTShareTypeQQZone("QQZone", 0x1 << 4),//QQ空间 16
		CTShareTypeSinaWeibo("SinaWeibo", 0x1 << 2),// 微博 4
		CTShareTypeIMFriend("IM", 0x1 << 10),// IM 1024
		CTShareTypeEmail("Email", 0x1 << 6),// 邮件 64
		CTShareTypeSMS("SMS", 0x1 << 5),// 短信 32
		CTShareTypeCopy("Copy", 0x1 << 7),// 复制 128
		CTShareTypeOSMore("OSMore", 0x1 << 8),// 更多 256
		CTShareTypeCancel("Cancel", 0x1 << 9),// 取消 512
		CTShareTypeIMDetail("IMList", 0x1 << 11),// IM列表  2048
		CTShareTypeTemplate("Template", 0x1 << 14);// 模板类型  16384

		private String name;
		private int value;

		CTShareType(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public int getValue() {
			return value;
		}

		public static CTShareType getShareTypeByName(String name) {
			for (CTShareType shareType : values()) {
				// Matches the display name, ignoring case: "weixinfriend" gives
				// CTShareTypeWeixinFriend, but "CTShareTypeWeixinFriend" matches no name and, like
				// null or any unknown name, gives CTShareTypeNone instead of null.
				if (shareType.getName().equalsIgnoreCase(name)) {
					return shareType;
				}
			}
			return CTShareTypeNone;
		}
	}

	public static enum CTShareResult {
		CTShareResultNone(0),
		CTShareResultSuccess(1),
		CTShareResultFail(2),
		CTShareResultParamError(3),
		CTShareResultCancel(4);

		private int value = 0;

		private CTShareResult(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public void doCommonShare(final CTShareModel shareModel,
			final CTShareResultListener resultListener) {
		// Resets the option flag to 0 and passes mask 0 to the dialog; only onShareItemClicked is
		// wired, and every type uses the one model the caller supplied.
		shareStartTime = System.currentTimeMillis();
		ShareOptionFlags.shareOptionFlag = 0;
		dictionary.put("businessCode", this.businessCode);
		dictionary.put("clientId", getClientID());
		dictionary.put("shareMethod", "doCommonShare");
		if (this.topRightModel != null) {
			dictionary.put("tipoff", "1");
		}
		CTShareLogUtil.shareInitLog(dictionary, templatesData);

		showShareDialog(new ShareItemSelectedListener() {
			@Override
			public void onShareTypeSelected(CTShareType type,Map itemInfo) {
			}

			@Override
			public void onShareItemClicked(View v) {
				// A missing type tag falls back to None, which startToShare accepts and
				// dispatchShare has no case for; a missing IM id becomes "".
				CTShareType shareType = v.getTag(R.id.share_type) != null ? (CTShareType) v
						.getTag(R.id.share_type) : CTShareType.CTShareTypeNone;
				
				String imId = v.getTag(R.id.share_im_id) != null ? (String) v
						.getTag(R.id.share_im_id) : "";
				
				startToShare(shareType, shareModel, resultListener, imId);

			}
		}, shareModel, resultListener, 0);

	}
	
	public void doCustomShare(final CTShareDataSourceListener dataListener,
			final CTShareResultListener resultListener) {
		this.doCustomShare(dataListener, resultListener, 0);
	}
	
	public void doCustomShare(final CTShareDataSourceListener dataListener,
			final CTShareResultListener resultListener,int shareMask) {
		// The mask both sets ShareOptionFlags.shareOptionFlag and selects which lists the dialog
		// gets. Models come from dataListener at click time, and the dialog gets a null model, so
		// cancel logs no guid.
		shareStartTime = System.currentTimeMillis();
		ShareOptionFlags.shareOptionFlag = shareMask;
		dictionary.put("businessCode", this.businessCode);
		dictionary.put("clientId", getClientID());
		dictionary.put("shareMethod", "doCustomShare");
		if (this.topRightModel != null) {
			dictionary.put("tipoff", "1");
		}
		CTShareLogUtil.shareInitLog(dictionary, templatesData);
		

		showShareDialog(new ShareItemSelectedListener() {

			@Override
			public void onShareTypeSelected(CTShareType type,Map itemInfo) {
				// imID may be null here; a template item replaces the stored one only when
				// present, so a non-template click keeps the previous template.
				String imId = (String)itemInfo.get("imID");
				CTShareTemplateItem templateItem = (CTShareTemplateItem)itemInfo.get("CTShareTemplateItem");
				if(templateItem != null){
					CTShare.this.templateItem = templateItem;
				}
				startToShare(type, dataListener.getShareModel(type), resultListener,imId);
			}

			@Override
			public void onShareItemClicked(View view) {

				CTShareType shareType = view.getTag(R.id.share_type) != null ? (CTShareType) view
						.getTag(R.id.share_type) : CTShareType.CTShareTypeNone;
				String imId = view.getTag(R.id.share_im_id) != null ? (String) view
						.getTag(R.id.share_im_id) : "";

				// All four custom fields are overwritten on every item click, with "" for a
				// missing tag, so values from an earlier custom click do not carry over.
				CTShare.this.customItem.customType = view
						.getTag(R.id.share_custom_item_type) != null ? (String) view
						.getTag(R.id.share_custom_item_type) : "";
				CTShare.this.customItem.customLink = view
						.getTag(R.id.share_custom_item_link) != null ? (String) view
						.getTag(R.id.share_custom_item_link) : "";
				CTShare.this.customItem.customIcon = view
						.getTag(R.id.share_custom_item_icon) != null ? (String) view
						.getTag(R.id.share_custom_item_icon) : "";
				CTShare.this.customItem.customTitle = view
						.getTag(R.id.share_custom_item_title) != null ? (String) view
						.getTag(R.id.share_custom_item_title) : "";

				startToShare(shareType, dataListener.getShareModel(shareType), resultListener,imId);
			}

		}, null, resultListener,shareMask);
	}

	public void doOneShare(final CTShareModel shareModel, CTShareType shareType,
			final CTShareResultListener resultListener) {
		// Skips the dialog and leaves ShareOptionFlags untouched; a null shareType is logged as ""
		// and then stopped by startToShare with a toast.
		shareStartTime = System.currentTimeMillis();
		dictionary.put("businessCode", this.businessCode);
		dictionary.put("clientId", getClientID());
		dictionary.put("shareMethod", "doOneShare");
		dictionary.put("shareType", shareType != null ? shareType.getName()
				: "");
		CTShareLogUtil.shareInitOneLog(dictionary);
		shareOneWithPrivacyCheck(shareModel, shareType, resultListener);
	}

	final void startToShare(CTShareType shareType, CTShareModel shareModel,
			CTShareResultListener listener, String idOfIM) {

		// A null type or model shows a toast and returns without calling the listener. Otherwise
		// this method validates, records and formats the share but does not send it; dispatchShare
		// does that when the handler's message arrives.
		if (shareType == null || shareModel == null) {
			CTUtil.showToast(context, "内容为空，分享失败");
			return;
		}
		dictionary.put("shareType", shareType.getName());

		if ("imID_more".equals(idOfIM)) {
			// The logged shareType becomes CTShareTypeIMMore, while this.shareType keeps the real
			// type.
			dictionary.put("shareType", "CTShareTypeIMMore");
		}
		this.shareType = shareType;
		this.shareModel = shareModel;
		this.resultListener = listener;
		this.shareImId = idOfIM;
		shareModel.setHandler(handler);

		// Formatting runs before the fields are logged, so the log holds the per-channel content.
		shareModel.formatWithShareType(context, shareType);
		dictionary.put("shareTitle", shareModel.getTitle());
		dictionary.put("shareMessage", shareModel.getMessage());
		dictionary.put("shareImageUrl", shareModel.getImageUrl());
		dictionary.put("shareWebpageUrl", shareModel.getWebpageUrl());
		dictionary.put("s_guid", shareModel.getGuid());
		dictionary.put("miniProgramId", shareModel.getMiniProgramID());
		dictionary.put("miniProgramPath", shareModel.getMiniProgramPath());
		// These come from the last stored custom and template items, so they are logged for every
		// type, not only for custom or template shares.
		dictionary.put("buCustomUrl", customItem.customLink);
		dictionary.put("ttype", templateItem != null ? templateItem.templateType : null);
		CTShareLogUtil.shareOperationClickLog(dictionary);
	}

	public boolean isThirdAppInstallWithShareType(CTShareType shareType) {
		// 微信：    CTShareTypeWeixinFriend = 1,
		//  						    CTShareTypeWeixinCircle = 2,
		// QQ空间：  CTShareTypeQQZone = 16,
		// QQ：    CTShareTypeQQ = 8,
		// 新浪：    CTShareTypeSinaWeibo = 4,
		return CTShareUtil.getInstance().isShowShareBtWithShareType(shareType);
	}

	public void setShareClickListener(ShareClickListener listener) {
		this.shareClickListener = listener;
	}
	
	public void setCustItemClickListener(CustomItemClickListener clickListener) {
		this.customItemClickListener = clickListener;
	}

	public void setShareTemplateItemClickListener(TemplateItemClickListener clickListener) {
		this.templateItemClickListener = clickListener;
	}

	public void setCustomShare(ArrayList<CTShareCustomItem> customItems) {
		this.customItems = customItems;
	}
	
	public void setTemplatesData(ArrayList<CTShareTemplateItem> templatesData) {
		this.templatesData = templatesData;
    }
	
	public void setTopRightClickListener(String topRightModel,
			TopRightClickListener listener) {
		// A null or empty JSON keeps any earlier topRightModel, while the listener is replaced
		// every time, even with null; a parsed model makes later shares log tipoff and puts it in
		// the dialog bundle.
		if (!StringUtil.emptyOrNull(topRightModel)) {
			this.topRightModel = JsonUtils.parse(topRightModel, CTTopRightModel.class);
		}
		this.topRightClickListener = listener;
	}

	/**
	 * Returns the first "Prolist" entry whose business codes include this bizCode, or null, also
	 * when share is not initialized. A JSONException, such as a missing key, ends the search with
	 * null even when later entries would match.
	 */
	public CTSharePromoModel getPromoModel() {
		CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
		JSONObject jsonObject = source == null ? null : source.getPromoFromMobileConfig();
		if (jsonObject != null) {
			JSONArray promList = jsonObject.optJSONArray("Prolist");
			if (promList != null) {
				try {
					if (promList.length() > 0) {
						for (int i = 0; i < promList.length(); i++) {
							JSONObject bean;
						
							bean = promList.getJSONObject(i);
							CTSharePromoModel shareModel = new CTSharePromoModel();
							// The businesscode string is split by getBizCodesList and checked for
							// this instance's bizCode.
							shareModel.bizCodeList = shareModel.getBizCodesList(bean.getString("businesscode"));
							if (shareModel.bizCodeList.contains(businessCode)) {
								shareModel.promoID = bean.getString("proId");
								shareModel.shareLayerImg = bean.getString("SharelayerImg");
								shareModel.shareBoxImg = bean.getString("ShareboxImg");
								shareModel.shareBoxNote = bean.getString("ShareboxNote");
								return shareModel;
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		return null;
	}
	
}
