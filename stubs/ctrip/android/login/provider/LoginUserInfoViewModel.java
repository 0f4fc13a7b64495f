// Stand-in for the member sign-in module's signed-in user model.
package ctrip.android.login.provider;

public class LoginUserInfoViewModel {
    public String userName;
    public String userID;
    public String bindedMobilePhone;
    public String telephone;
    public String ticket;

    @Override
    public String toString() {
        return "LoginUserInfoViewModel{userName=" + userName + ", userID=" + userID
                + ", bindedMobilePhone=" + bindedMobilePhone + "}";
    }
}
