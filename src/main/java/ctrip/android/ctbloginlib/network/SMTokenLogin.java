/*
 * Body for logging in with an existing token, plus its four-field reply. The constructor reads the
 * login manager's current model to choose the system id, and the network environment picks the
 * host.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class SMTokenLogin {

	@ProguardKeep
	public static class SMTokenLoginRequest {

		/**
		 * Only Platform and SliderVersion are set on the header, so its Token and Extension stay
		 * null, and the token travels in the top-level field.
		 */
		public SMTokenLoginRequest(String token) {
			AccountHead = new AccountHeadModel();
			AccountHead.Platform = "app";
			AccountHead.SliderVersion = "2.2";

			// With no model, sysID stays null. A model asking for a source account supplies its
			// source id, and otherwise its SYSID is used.
			if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
				if (CtripBLoginManager.getInstance().getCtripBLoginModel()
						.isNeedSourceAccount()) {
					sysID = CtripBLoginManager.getInstance()
							.getCtripBLoginModel().getSourceSisId();
				} else {
					sysID = CtripBLoginManager.getInstance()
							.getCtripBLoginModel().getSYSID();
				}
			}

			this.token = token;
		}

		public String getUrl() {
			// FAT and UAT map to their own hosts, and any other environment type uses the default.
			switch (Env.getNetworkEnvType()) {
				case FAT:
					return "https://passport.fat.example/gateway/api/soa2/16505/SMTokenLogin";
				case UAT:
					return "https://passport.uat.example/gateway/api/soa2/16505/SMTokenLogin";
				default:
					return "https://passport.example/gateway/api/soa2/16505/SMTokenLogin";
			}
		}

		public AccountHeadModel AccountHead;
		public String sysID;
		public String token;
	}

	@ProguardKeep
	public static class SMTokenLoginResponse {
		public int returnCode;
		public String message;
		public String result;
		public String requestId;
	}

}
