package ctrip.android.ctbloginlib;

/**
 * 该接口定义App登陆登出事件的回调接口
 * 以上事件的监听
 */
public interface CTBLoginProvider {

    /**
     * 登陆完成
     */
    void onLoginComplete(boolean isAutoLogin);

    /**
     * 退出登陆完成
     */
    void onLoginOutComplete();

}
