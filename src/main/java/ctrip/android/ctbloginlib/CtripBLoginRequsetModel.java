/*
 * Carries the options of a login request. LoginModelBuilder collects the system id, login type,
 * tag and display flags through chained setters, and creat wraps the builder in a model. The
 * model's getters read straight from the builder, so later changes to the builder show through
 * every model made from it. Only the source-account requirement flag lives on the model itself and
 * is set afterwards through setIsNeedSourceAccount.
 */
package ctrip.android.ctbloginlib;

import java.io.Serializable;

public class CtripBLoginRequsetModel {

    public LoginModelBuilder builder;
    private boolean isNeedSourceAccount = false;

    /**
     * The builder is stored before the check, but a null builder throws, so every getter can
     * dereference it without a guard.
     */
    public CtripBLoginRequsetModel(LoginModelBuilder builder) {
        this.builder = builder;
        if (builder == null) {
            throw new RuntimeException("LoginModelBuilder can't be null");
        }
    }

    public String getAccountName() {
        return builder.accountName;
    }


    public int getLoginType() {
        return builder.loginType;
    }

    public String getSYSID() {
        return builder.sisId;
    }

    public String getSourceSisId() {
        return builder.sourceSisId;
    }


    public String getTag() {
        return builder.tag;
    }

    public boolean isNeedCtripTicket() {
        return builder.needCtripTicket;
    }

    public boolean isNeedSourceAccount() {
        return isNeedSourceAccount;
    }

    public boolean isShowLoading() {
        return builder.showLoading;
    }

    public boolean isShowSourceAccount() {
        return builder.showSourceAccount;
    }

    public boolean isSourceDefaultState() {
        return builder.sourceDefaultState;
    }

    public void setIsNeedSourceAccount(boolean isNeedSourceAccount) {
        this.isNeedSourceAccount = isNeedSourceAccount;
    }

    public static class LoginModelBuilder implements Serializable {
        private static final long serialVersionUID = -8838071011406616655L;
        private String tag = "";
        private int loginType = 0;
        private String accountName = "";
        private String sisId = "";
        private boolean needCtripTicket = false;
        private boolean showLoading = false;
        private boolean showSourceAccount = false;
        private String sourceSisId = "";
        // 是否默认第三方账户
        private boolean sourceDefaultState = false;

        /**
         * Defaults to login type 0 and the tag "bestLogin" through the chained constructors.
         */
        public LoginModelBuilder(String sisId) {
            this(sisId, 0);
        }

        public LoginModelBuilder(String sisId, int loginType) {
            this(sisId, loginType, "bestLogin");
        }

        /**
         * A null tag passed here replaces the "" default, and getTag then returns null.
         */
        public LoginModelBuilder(String sysId, int loginType, String tag) {
            this.sisId = sysId;
            this.loginType = loginType;
            this.tag = tag;
        }

        /**
         * Each call returns a new model that shares this builder instead of a snapshot of it.
         */
        public CtripBLoginRequsetModel creat() {
            return new CtripBLoginRequsetModel(this);
        }

        public LoginModelBuilder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public LoginModelBuilder setNeedCtripTicket(boolean needCtripTicket) {
            this.needCtripTicket = needCtripTicket;
            return this;
        }

        public LoginModelBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * The three source-account values are always set together, so passing false still
         * overwrites sourceSisId and sourceDefaultState.
         */
        public LoginModelBuilder setShowSourceAccount(boolean showSourceAccount, String sourceSisId, boolean sourceDefaultState) {
            this.showSourceAccount = showSourceAccount;
            this.sourceSisId = sourceSisId;
            this.sourceDefaultState = sourceDefaultState;
            return this;
        }

    }
}
