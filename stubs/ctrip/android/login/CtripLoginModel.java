// Stand-in for the member sign-in module's login request model.
package ctrip.android.login;

import android.net.Uri;

public class CtripLoginModel {
    public final LoginModelBuilder builder;

    private CtripLoginModel(LoginModelBuilder builder) {
        this.builder = builder;
    }

    public static class LoginModelBuilder {
        public final int loginType;
        public final String tag;
        public boolean showMember = true;
        public boolean withExtraTask;
        public Uri uri;

        public LoginModelBuilder(int loginType) {
            this(loginType, "");
        }

        public LoginModelBuilder(int loginType, String tag) {
            this.loginType = loginType;
            this.tag = tag;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean showMember) {
            this.showMember = showMember;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean withExtraTask) {
            this.withExtraTask = withExtraTask;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}
