/*
 * Shows a full-screen preview of the image file named by the "ImagePath" argument, scaled to the
 * screen width, with a grid of share targets below it. Tapping a target either saves the image to
 * the album or hands it to the matching share path along with the static shareResultListener, then
 * logs a trace and dismisses. The close button reports a cancel result instead. The static
 * listener and shareTypeEnum are read here but never set here, so their values outlast any single
 * dialog.
 */
package ctrip.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;

public class CTShareImageDialog extends DialogFragment {

	/**
	 * Static, so one listener is shared by every instance and stays set after dismiss.
	 */
	public static CTShare.CTShareResultListener shareResultListener;
	public static CTShare.CTShareType shareTypeEnum;

	private String imagePath;
	private LinearLayout recyclerLayout;
	private RecyclerView recyclerGrid;
	private CTShareRecyclerAdapter shareRecyclerAdapter;
	private int spanSize = 5;
	private RelativeLayout belowImageView;
	private Bitmap bitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.imagePath = getArguments().getString("ImagePath");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View contentView = inflater.inflate(R.layout.share_sdk_full_screen_image_layout, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.share_sdk_full_screen_image);
		// The image is shown only when the file exists and decodes; otherwise the view keeps its
		// layout size and shows no bitmap.
		if (!CTUtil.emptyOrNull(this.imagePath) && new File(imagePath).exists()) {
			bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				//如果比手机宽还要宽 那么长宽一样缩小(大于1的数 -表示没有缩小) 如果小于手机宽 放大 计算是和屏幕宽一样大的宽 和长表示从新计算后的长
				int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				// The height is cast to float before dividing, so the aspect ratio is not
				// truncated. For example, a 1000x2000 bitmap on a 720px-wide screen becomes
				// 720x1440.
				int imageH = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * screenWidth);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				lp.width = screenWidth;
				lp.height = imageH;
				imageView.setLayoutParams(lp);
				imageView.setImageBitmap(bitmap);
			}
		}

		recyclerLayout = (LinearLayout) contentView.findViewById(R.id.share_sdk_recyclerView_layout);
		belowImageView = (RelativeLayout) contentView.findViewById(R.id.share_sdk_below_image_view);
		// Posted so it runs after layout, when recyclerLayout has its real height; read
		// immediately, the height would still be 0.
		recyclerLayout.post(new Runnable() {
			@Override
			public void run() {
				// match the spacer below the image to the laid-out height of the share bar
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) belowImageView.getLayoutParams();
				lp.height = recyclerLayout.getHeight();
				belowImageView.setLayoutParams(lp);
				belowImageView.requestLayout();
			}
		});


		View cancelButtonView = contentView.findViewById(R.id.share_sdk_image_close);
		cancelButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UBT
				CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
				UBTLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);

				if (shareResultListener != null) {
					// Reports the cancel with the static shareTypeEnum rather than any tapped
					// type.
					shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, getString(R.string.share_sdk_cancel));
				}
				dismiss();
			}
		});

		recyclerGrid = (RecyclerView) contentView.findViewById(R.id.share_sdk_image_recycler);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize, GridLayoutManager.VERTICAL, false);
		recyclerGrid.setLayoutManager(gridLayoutManager);

		recyclerGrid.addItemDecoration(new CTShareGridSpacingItemDecoration(spanSize,
				CTUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10), true));
		recyclerGrid.setHasFixedSize(true);

		// 4111: bitmask of the share types offered for the image
		shareRecyclerAdapter = new CTShareRecyclerAdapter(getActivity(), 4111, 2, null, true);
		shareRecyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.CTShareItemClickListener() {
			@Override
			public void onItemClick(View ctShareItemView) {

				// The model carries only the image path, which each share branch below uses.
				CTShareModel shareModel = new CTShareModel("", "", "",imagePath);

				//判断点击时那个分享
				CTShare.CTShareType shareTypeEnum;

				// The tapped type comes from the adapter's tag. An untagged view becomes
				// CTShareTypeNone and falls to the default branch, which still logs and dismisses.
				if (ctShareItemView.getTag(R.id.share_type) != null) {
					shareTypeEnum = (CTShare.CTShareType) ctShareItemView.getTag(R.id.share_type);
				} else {
					shareTypeEnum = CTShare.CTShareType.CTShareTypeNone;
				}

				switch (shareTypeEnum) {
					// Saving to the album completes here. Only a success reaches the listener; a
					// failure just shows a toast.
					case CTShareTypeBuildPic:
						CTShare.dictionary.put("shareType", "CTShareTypeSavePic");
						if (CTUtil.saveImageToSysAlbum(getActivity(), "Share" + System.currentTimeMillis(), imagePath)) {
							CTUtil.showToast(getActivity(),"已保存至相册");
							if (shareResultListener != null) {
								shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, "已保存到相册");
							}
						}else {
							CTUtil.showToast(getActivity(), "保存失败");
						}
						break;
					case CTShareTypeSinaWeibo:
						CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeSinaWeibo.getName());
						// The result of an external share arrives later in its entry activity, so
						// the listener (and for QQ the type) is stored in that activity's static
						// fields before the share starts.
						WBSinaEntryActivity.shareResultListener = shareResultListener;
						CTShareUtil.getInstance().shareToSinaWB(shareModel);
						break;
					case CTShareTypeQQ:
						CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeQQ.getName());
						TencentEntryActivity.shareType = shareTypeEnum;
						TencentEntryActivity.resultListener = shareResultListener;
						CTShareUtil.getInstance().shareToQQ(shareModel);
						break;
					case CTShareTypeWeixinFriend:
					case CTShareTypeWeixinCircle:
						if (shareTypeEnum == CTShare.CTShareType.CTShareTypeWeixinFriend) {
							CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());
						} else {
							CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinCircle.getName());
						}
						WXBaseEntryActivity.shareTypeEnum = shareTypeEnum;
						WXBaseEntryActivity.shareResultListener = shareResultListener;
						WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();

						// The boolean selects the circle target for CTShareTypeWeixinCircle and
						// the friend target otherwise.
						CTShareUtil.getInstance().shareToWeiXin(shareModel, shareTypeEnum == CTShare.CTShareType.CTShareTypeWeixinCircle);
						break;
					default:
						break;
				}
				// Logged after the switch, so the trace carries whatever shareType the chosen
				// branch put into the shared dictionary.
				UBTLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);
				dismiss();
			}
		});
		recyclerGrid.setAdapter(shareRecyclerAdapter);


		return contentView;
	}


	/**
	 * Makes the dialog window fill the screen in both directions over a transparent background,
	 * reapplied on every start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));//自行修改为你想要的颜色值
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
	}

}
