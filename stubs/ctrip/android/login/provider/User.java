// Stand-in for the member sign-in module's current-user holder (kept in memory).
package ctrip.android.login.provider;

public class User {
    private static volatile LoginUserInfoViewModel userModel;

    public static LoginUserInfoViewModel getUserModel() {
        return userModel;
    }

    public static String getUserID() {
        LoginUserInfoViewModel model = userModel;
        return model == null ? "" : model.userID;
    }

    public static void setUserModel(LoginUserInfoViewModel model) {
        userModel = model;
    }
}
