/*
 * Body for looking up an account by country code and mobile number, with full info always
 * requested. The constructor fills a complete header and a Data block whose context carries a
 * system id. That id is taken from the login manager's current model.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class SMGetAccountInfoByMobile {

	@ProguardKeep
	public static class SMGetAccountInfoByMobileRequest {

		public SMGetAccountInfoByMobileRequest(String token,
				String countryCode, String mobilephone) {
			AccountHead = new AccountHeadModel();
			AccountHead.Platform = "app";
			AccountHead.SliderVersion = "2.2";
			AccountHead.Token = token;
			AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
			extension.rmsToken = "";
			AccountHead.Extension = extension;

			Data = new DataModel();
			Data.countryCode = countryCode;
			Data.mobilephone = mobilephone;
			Data.needFullInfo = true;
			// context is always created, so Data.context is never null. When the manager has no
			// model, SYS_ID is simply not assigned.
			Data.context = new ContextModel();
			if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
				// A model asking for a source account supplies its source id, and otherwise its
				// SYSID is used. Unlike SMDoBestLogin, no ticket flag is set here.
				if (CtripBLoginManager.getInstance().getCtripBLoginModel()
						.isNeedSourceAccount()) {
					Data.context.SYS_ID = CtripBLoginManager.getInstance()
							.getCtripBLoginModel().getSourceSisId();
				} else {
					Data.context.SYS_ID = CtripBLoginManager.getInstance()
							.getCtripBLoginModel().getSYSID();
				}
			}
		}

		public String getUrl() {
			// FAT and UAT map to their own hosts, and every other environment type uses the
			// default.
			switch (Env.getNetworkEnvType()) {
				case FAT:
					return "https://passport.fat.example/gateway/api/soa2/16505/SMGetAccountInfoByMobile.json";
				case UAT:
					return "https://passport.uat.example/gateway/api/soa2/16505/SMGetAccountInfoByMobile.json";
				default:
					return "https://passport.example/gateway/api/soa2/16505/SMGetAccountInfoByMobile.json";

			}
		}

		public AccountHeadModel AccountHead;
		public DataModel Data;
	}

	public static class DataModel {
		public String countryCode;
		public String mobilephone;
		public boolean needFullInfo;
		public ContextModel context;
	}
}
