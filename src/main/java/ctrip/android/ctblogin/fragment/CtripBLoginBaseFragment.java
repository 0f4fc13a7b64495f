/*
 * Implements the account-and-password login page, and the base that other login pages extend by
 * overriding getLayout, initPage and the init and click hooks. onCreateView inflates the layout,
 * sets the page code, binds views, wires clicks and then runs the init hooks in a fixed order.
 * Pressing login checks the inputs, runs a slide check through the host activity and sends the
 * login request. The reply comes back as an SMLoginEvent on the event bus and is routed by return
 * code. The source-account check box is kept in step with the shared login model of
 * CtripBLoginManager.
 */
package ctrip.android.ctblogin.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CtripBLoginInterface;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every wired view, so all taps go through onClick and are told
 * apart by view id.
 */
public class CtripBLoginBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when a login reply comes back with code 501; other codes leave it unchanged.
     */
    protected ResultModel loginResult;
    /**
     * Dialog tags let a later event handler find and remove the matching loading dialog; this
     * class shows and removes only the SMLOGIN one.
     */
    protected final String TAG_DIALOG_LOADING_SMLOGIN = "TAG_DIALOG_LOADING_SMLOGIN";
    protected final String TAG_DIALOG_LOADING_SMGETACCOUNTINFO = "TAG_DIALOG_LOADING_SMGETACCOUNTINFO";
    protected final String TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE = "TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE";
    protected final String TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE = "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE";
    protected final String TAG_DIALOG_LOADING_SMRESETPASSWORD = "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE";
    protected final String TAG_DIALOG_LOADING_SMMOBILELOGIN = "TAG_DIALOG_LOADING_SMMOBILELOGIN";
    protected final String TAG_DIALOG_LOADING_CHECKPHONECODE = "TAG_DIALOG_LOADING_CHECKPHONECODE";
    protected final String TAG_DIALOG_LOADING_SMTOKENLOGIN = "TAG_DIALOG_LOADING_SMTOKENLOGIN";
    protected final String TAG_DIALOG_LOADING_SMCHANGEMOBILE = "TAG_DIALOG_LOADING_SMCHANGEMOBILE";
    protected final String TAG_DIALOG_LOADING_SMSENDEMAIL = "TAG_DIALOG_LOADING_SMSENDEMAIL";
    protected final String TAG_DIALOG_LOADING_CHECKEMAILCODE = "TAG_DIALOG_LOADING_CHECKEMAILCODE";
    protected final String TAG_DIALOG_LOADING_SMCHANGEEMAIL = "TAG_DIALOG_LOADING_SMCHANGEEMAIL";

    /**
     * The bundle goes straight to setArguments.
     */
    public static CtripBLoginBaseFragment getNewInstance(Bundle bundle) {
        CtripBLoginBaseFragment fragment = new CtripBLoginBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //obtain the resources
    protected TextView tvBLoginBackL;

    /**
     * Filled by initViewID; a view whose id is not in the layout stays null, which
     * setOnClickListener tolerates but the init hooks do not.
     */
    protected RelativeLayout rlBLoginTitle;
    protected TextView tvBLoginTitle;
    protected TextView tvBLoginSubTitle;

    protected RelativeLayout rlBLoginAccount;
    protected EditText etBLoginAccount;
    protected ImageView ivBLoginAccountBtn;

    protected RelativeLayout rlBLoginPassword;
    protected EditText etBLoginPassword;
    protected ImageView ivBLoginCipherBtn;

    protected Button bBLoginBtn;

    protected TextView tvBLoginMiddle;
    protected TextView tvBLoginLeft;
    protected TextView tvBLoginRight;

    protected RelativeLayout rlBLoginFoot;
    protected RelativeLayout rlNeedSourceAccountCheck;
    protected TextView tvNeedSourceAccountCheck;
    protected TextView tvServiceProtocol;
    protected TextView tvServicePolicy;

    //data
    protected boolean bIsShowPsword;
    /**
     * Mirrors the source-account box; it is copied into the login model on each change and
     * whenever the page is shown again.
     */
    protected boolean bIsCheckedSourceAccount;
    //the account entered when the login button was last pressed
    protected String loginAccount;

    /**
     * Stays empty until initPage runs; subclasses give their own code by overriding initPage.
     */
    protected String PageCode = "";

    /**
     * init the resources id
     */
    protected void initViewID(View view) {
        // Each lookup returns null when the inflated layout has no view with that id.
        tvBLoginBackL = $(view, R.id.tvBLoginBackL);

        rlBLoginTitle = $(view, R.id.rlBLoginTitle);
        tvBLoginTitle = $(view, R.id.tvBLoginTitle);
        tvBLoginSubTitle = $(view, R.id.tvBLoginSubTitle);

        rlBLoginAccount = $(view, R.id.rlBLoginAccount);
        etBLoginAccount = $(view, R.id.etBLoginAccount);
        ivBLoginAccountBtn = $(view, R.id.ivBLoginAccountBtn);

        rlBLoginPassword = $(view, R.id.rlBLoginPassword);
        etBLoginPassword = $(view, R.id.etBLoginPassword);
        ivBLoginCipherBtn = $(view, R.id.ivBLoginCipherBtn);

        bBLoginBtn = $(view, R.id.bBLoginBtn);

        tvBLoginMiddle = $(view, R.id.tvBLoginMiddle);
        tvBLoginLeft = $(view, R.id.tvBLoginLeft);
        tvBLoginRight = $(view, R.id.tvBLoginRight);

        rlBLoginFoot = $(view, R.id.rlBLoginFoot);
        rlNeedSourceAccountCheck  = $(view, R.id.rlNeedSourceAccountCheck);
        tvNeedSourceAccountCheck  = $(view, R.id.tvNeedSourceAccountCheck);
        tvServiceProtocol   = $(view, R.id.tvServiceProtocol);
        tvServicePolicy = $(view, R.id.tvServicePolicy);
    }

    /**
     * init the view and add listener to some views
     */
    protected void initView() {
        // Listeners are wired before the hooks run, so a subclass hook can still hide or
        // reconfigure any of these views.
        setOnClickListener(tvBLoginBackL);
        setOnClickListener(ivBLoginCipherBtn);
        setOnClickListener(ivBLoginAccountBtn);
        setOnClickListener(tvBLoginLeft);
        setOnClickListener(tvBLoginRight);
        setOnClickListener(bBLoginBtn);
        setOnClickListener(rlNeedSourceAccountCheck);
        setOnClickListener(tvServiceProtocol);
        setOnClickListener(tvServicePolicy);

        // Each hook handles one band of the page from top to bottom, and a subclass can override
        // any one of them alone.
        initHeadView();
        initTitleView();
        initEditView();
        initLoginBtnView();
        initBelowLoginView();
        initFootView();

        //set the underline
        tvServiceProtocol.getPaint().setFlags(tvServiceProtocol.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvServicePolicy.getPaint().setFlags(tvServicePolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * init the head view
     * */
    protected void initHeadView(){
        // The back control is hidden on the base page; subclasses that are pushed on top can show
        // it in their own initHeadView.
        tvBLoginBackL.setVisibility(View.GONE);
        //the back button hands over to the activity's back handling
        tvBLoginBackL.setOnClickListener(this);
    }

    /**
     * init the title view
     * */
    protected void initTitleView(){
        rlBLoginTitle.setVisibility(View.VISIBLE);
        // Title and button labels are fixed Chinese strings; subclasses replace them in their own
        // hooks.
        tvBLoginTitle.setText("账号密码登录");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    /**
     * init the two edit view
     * include the account&password layout
     * */
    protected void initEditView() {
        rlBLoginAccount.setVisibility(View.VISIBLE);

        rlBLoginPassword.setVisibility(View.VISIBLE);

        // closeEyes runs here so that the password always starts masked and bIsShowPsword starts
        // false, matching the eye icon.
        ivBLoginAccountBtn.setVisibility(View.GONE);
        closeEyes();
    }

    /**
     * init the login btn view
     * */
    protected void initLoginBtnView() {
        bBLoginBtn.setVisibility(View.VISIBLE);
        bBLoginBtn.setText("登录");
    }

    /**
     * init some login views below the login btn view
     * */
    protected void initBelowLoginView(){
        tvBLoginLeft.setVisibility(View.VISIBLE);
        tvBLoginRight.setVisibility(View.VISIBLE);

        tvBLoginMiddle.setVisibility(View.GONE);
        // The left link leads to mobile dynamic-password login and the right one to password
        // recovery, matching onClickLoginLeft and onClickLoginRight.
        tvBLoginLeft.setText("手机动态密码登录");
        tvBLoginRight.setText("忘记密码");
    }

    /**
     * init the footer with the source account check
     * */
    protected void initFootView(){
        // The footer is always shown, but the source-account row inside it appears only when the
        // model asks for it.
        rlBLoginFoot.setVisibility(View.VISIBLE);

        // to check whether need to show the source account check
        if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowSourceAccount()){

            //to check whether need to show it with selected state or not
            if (CtripBLoginManager.getInstance().getCtripBLoginModel().isSourceDefaultState()) {
                tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_checked_shape);
                bIsCheckedSourceAccount = true;

            } else {
                tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_shape);
                bIsCheckedSourceAccount = false;
            }

            rlNeedSourceAccountCheck.setVisibility(View.VISIBLE);
            // Seeds the model flag from the default state, so it matches the box before the user
            // taps it.
            CtripBLoginManager.getInstance().getCtripBLoginModel().setIsNeedSourceAccount(bIsCheckedSourceAccount);
        }
    }

    //sets the page code, called before the views are initialized
    protected void initPage() {
        PageCode = "best_login_base";
    }

    /**
     * Hook; subclasses override it to change the left link, and by default it opens mobile login.
     */
    protected void onClickLoginLeft(){
        jumpMobileLoginFragment();
    }

    /**
     * Default opens password recovery with isFirstLogin false, so no account name is passed on.
     */
    protected void onClickLoginRight(){
        jumpGetPwdFragment(false);
    }

    /**
     * Empty by default, since the base page hides the middle link.
     */
    protected void onClickLoginMiddle(){

    }

    /**
     * Passes the account from the last login press; it is null if login was never pressed on this
     * fragment.
     */
    private void jumpMobileLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", loginAccount);
        Fragment doNewFragment = CtripBLoginMobileFragment.getNewInstance(bundle);
        if (doNewFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), doNewFragment
                    , doNewFragment.getTag());
        }
    }

    /**
     * isFirstLogin is true only on the 401 path of onEvent, and only then is the account name
     * forwarded.
     */
    private void jumpGetPwdFragment( boolean isFirstLogin){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        if(isFirstLogin){
            bundle.putString("accountName", loginAccount);
        }

        Fragment doNewFragment = CtripBLoginGetPasswordFragment.getNewInstance(bundle);
        if (doNewFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), doNewFragment
                    , doNewFragment.getTag());
        }
    }

    /**
     * Reached from the 501 reply, after the bticket has been stored.
     */
    private void jumpMobileBindFragment(){
        Bundle bundle = new Bundle();
        bundle.putString("accountName", loginAccount);
        Fragment doNewFragment = CtripBLoginBindMobileFragment.getNewInstance(bundle);
        if (doNewFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), doNewFragment
                    , doNewFragment.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), null);

        initPage();
        // Must run before initView, because initView and the hooks use the fields that it fills.
        initViewID(rootView);
        initView();

        return rootView;
    }

    /**
     * Subclasses that override this must supply every id that initViewID looks up.
     */
    protected int getLayout() {
        return R.layout.best_login_for_base_layout;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page shown again puts its own box state back into the login model.
        if (!hidden && rlNeedSourceAccountCheck.getVisibility() == View.VISIBLE) {
            CtripBLoginManager.getInstance().getCtripBLoginModel().setIsNeedSourceAccount(bIsCheckedSourceAccount);
        }
        // The listed subclasses leave bus registration to onResume and onPause only; all other
        // pages, the base included, also register when shown and unregister when hidden.
        if(!(this instanceof CtripBLoginGetPasswordFragment)
                && !(this instanceof CtripBLoginNewPasswordFragment)
                && !(this instanceof CtripBLoginMobileFragment)
                && !(this instanceof CtripBLoginBindEmailFragment)
                && !(this instanceof CtripBLoginBindMobileFragment)) {

            if (hidden) {
                CtripEventBus.unregister(this);
            } else {
                CtripEventBus.register(this);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // With registration tied to onResume and onPause, onEvent handles login replies only while
        // the page is in the foreground.
        CtripEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CtripEventBus.register(this);
    }

    /**
     * event listener
     */
    @Override
    public void onClick(View v) {
        // Subclasses change what a tap does by overriding the onClickLogin hooks, not this
        // dispatch.
        int viewID = v.getId();

        if (viewID == R.id.tvBLoginBackL) {
            sendKeyBackEvent();
        } else if (viewID == R.id.tvBLoginLeft) {
            onClickLoginLeft();
        } else if (viewID == R.id.tvBLoginRight) {
            onClickLoginRight();
        } else if (viewID == R.id.bBLoginBtn) {
            onClickLogin();
        } else if (viewID == R.id.ivBLoginCipherBtn) {
            // Flips between the masked and visible password states on each tap of the eye icon.
            if (!bIsShowPsword) {
                openEyes();
            } else {
                closeEyes();
            }
        }  else if (viewID == R.id.rlNeedSourceAccountCheck) {
            if (!bIsCheckedSourceAccount) {
                checkedSourceAccount(true);
            } else {
                checkedSourceAccount(false);
            }
        } else if(viewID == R.id.tvServiceProtocol){
            // Both links open a fixed web page through the schema utility; they differ only in the
            // pagetype query value.
            CtripSchemaUtil.openUrl(getActivity(), "https://m.vendor.example/webapp/vbk/privacyandcontract?isHideNavBar=YES", null);
        } else if(viewID == R.id.tvServicePolicy){
            CtripSchemaUtil.openUrl(getActivity(), "https://m.vendor.example/webapp/vbk/privacyandcontract?pagetype=2&isHideNavBar=YES", null);
        }

    }

    /**
     * Background, flag and model are updated together, so the three never disagree after a tap.
     */
    protected void checkedSourceAccount(boolean isCheck) {

        if (isCheck) {
            tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_checked_shape);
            bIsCheckedSourceAccount = true;

        } else {
            tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_shape);
            bIsCheckedSourceAccount = false;
        }
        CtripBLoginManager.getInstance().getCtripBLoginModel().setIsNeedSourceAccount(bIsCheckedSourceAccount);

    }

    /**
     * setListener
     *
     * @param view
     */
    protected void setOnClickListener(View view) {
        // The null check lets layouts that leave out some of these views still use initView.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * open the show password state
     */
    protected void openEyes() {
        ivBLoginCipherBtn.setImageResource(R.drawable.best_login_open_eyes);
        etBLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        bIsShowPsword = true;
    }

    protected void closeEyes() {
        ivBLoginCipherBtn.setImageResource(R.drawable.best_login_close_eyes);
        // The text class combined with the password variation masks the input.
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bIsShowPsword = false;
    }

    /**
     * The return type is inferred from the assignment target, so a field of the wrong view type
     * fails with ClassCastException when the value is assigned.
     */
    public <T extends View> T $(View view, @IdRes int resId) {
        return view.findViewById(resId);
    }

    /**
     * login btn listener
     */
    protected void onClickLogin() {
        // Stored before validation, so even an empty entry overwrites the account that the link
        // pages are given.
        loginAccount = etBLoginAccount.getText().toString();
        String loginName = etBLoginAccount.getText().toString();
        // An empty account shows a "please enter username" toast and stops; an empty password then
        // gets its own toast; only when both are filled does the slide check start.
        if (StringUtil.emptyOrNull(loginName)) {
            CommonUtil.showToast("请输入用户名");
            return;
        }else {
            if(StringUtil.emptyOrNull(etBLoginPassword.getText().toString())){
                CommonUtil.showToast("请输入密码");
                return;
            }
            slideCheckAndLogin(loginAccount, etBLoginPassword.getText().toString());


        }

    }

    /**
     * The first loading dialog has an empty tag and is handed to the slide check API, which works
     * with it while the check runs.
     */
    private void slideCheckAndLogin(final String account, final String pwd) {
        LoadingProgressDialogFragment progressDialogFragment = null;
        if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
            progressDialogFragment = LoadingProgressDialogFragment.showLoading(getFragmentManager()
                    , "", "");
        }
        // The host activity must be CtripBLoginActivity, or this cast throws.
        ISlideCheckAPI slideCheckAPI = ((CtripBLoginActivity) getActivity()).getISlideCheckByLogin();
        // The device config must be applied to the slide check before isSetDeviceConfig is read.
        // If it is still not set, no request is sent and the loading dialog is closed.
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideCheckAPI);
        if (slideCheckAPI.isSetDeviceConfig()) {
            slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onCancel() {
                }
                @Override
                public void onSuccess(String ticket, String randStr) {
                    // A second dialog is tagged TAG_DIALOG_LOADING_SMLOGIN, so that onEvent can
                    // remove it once the login reply arrives.
                    if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
                        LoadingProgressDialogFragment.showLoading(CtripBLoginBaseFragment.this.getFragmentManager()
                                , TAG_DIALOG_LOADING_SMLOGIN, "");
                    }
                    // The slide ticket goes along with the credentials; the result is not returned
                    // here but arrives later as an SMLoginEvent.
                    CtripBLoginHttpManager.getInstance().sendSMLogin(ticket, account, pwd);
                }

                @Override
                public void onFail(String errorMsg) {
                    // On a failed slide check only the error text is shown; no login request is
                    // sent.
                    CommonUtil.showToast(errorMsg);
                }
            }, progressDialogFragment, Env.isTestEnv());
        } else if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    /**
     * Delivered on the main thread, so the handler can update views and change fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMLoginEvent event) {
        // The tagged loading dialog is removed first, whatever the outcome.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_DIALOG_LOADING_SMLOGIN);

        // A failed event gives a "request error" toast; a successful event with a null result
        // gives a "request failed" toast.
        if (event.success) {

            /*
             *   code  ：
             * 0 ：正常的有效的登录信息
             401 ：需要找回密码
             501 ：未绑定手机
             */
            if (event.result != null) {
                ResultModel model = event.result;

                // For example, code 0 saves the tokens and tells the host; 401 opens password
                // recovery with the account; 501 stores the bticket and opens mobile binding.
                if (model.returnCode == 0) {
                    completeLogin(model);
                }else if (model.returnCode == 401) {
                    jumpGetPwdFragment(true);
                } else if(model.returnCode == 501){
                    loginResult = model;
                    // A null bticket is stored as an empty string, and the login status is not set
                    // to logged-in on this path.
                    CtripBLoginManager.getInstance().updateLoginBTicket(event.result.bticket == null ? "" : event.result.bticket);
                    jumpMobileBindFragment();
                } else {
                    // Any other code shows the server's message text and leaves the page as it is.
                    CommonUtil.showToast(model.message);
                }
            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("请求异常");
        }


    }

    /**
     * Tokens are saved before the host is told, so the host already sees the stored session when
     * onUserLogin runs.
     */
    protected void completeLogin(ResultModel model) {
        saveLoginStatus(model);
        loginCallback();
    }

    protected void loginCallback() {
        // Nothing happens if the host activity is gone or does not implement CtripBLoginInterface.
        if (getActivity() != null && getActivity() instanceof CtripBLoginInterface) {
            CtripBLoginInterface loginInterface = (CtripBLoginInterface) getActivity();
            if (loginInterface != null) {
                loginInterface.onUserLogin(true);
            }
        }
    }

    protected void saveLoginStatus(ResultModel loginResult){
        // Both buid and bticket must be non-empty; otherwise nothing is stored and the status is
        // left unchanged, yet completeLogin still calls loginCallback.
        if (null == loginResult || StringUtil.emptyOrNull(loginResult.buid) || StringUtil.emptyOrNull(loginResult.bticket)) {
            return;
        }

        CtripBLoginManager.getInstance().updateLoginBTicket(loginResult.bticket == null ? "" : loginResult.bticket);
        CtripBLoginManager.getInstance().updateLoginBUID(loginResult.buid == null ? "" : loginResult.buid);
        // cticket and cuid are optional, and a null value is stored as an empty string.
        CtripBLoginManager.getInstance().updateLoginCTicket(loginResult.cticket == null ? "" : loginResult.cticket);
        CtripBLoginManager.getInstance().updateLoginCUID(loginResult.cuid == null ? "" : loginResult.cuid);
        // The status is set last, after all four tokens are stored.
        CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN);

    }

    /**
     * back to previous page
     */
    protected void sendKeyBackEvent() {
        // Only CtripBLoginActivity gets the back press; any other host ignores the tap.
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBLoginActivity) {
            ((CtripBLoginActivity) activity).onBackPressed();
        }
    }

    /**
     * back to previous page
     */
    protected void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        // With an empty back stack nothing happens.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * back to the first login page
     */
    protected void goBackToTopLogin() {
        FragmentManager fragmentManager = getFragmentManager();
        // The count is read once, and each popBackStack call queues one pop; for example, 3
        // entries give 3 pops, which leaves only the fragments that were never put on the back
        // stack.
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }
}
