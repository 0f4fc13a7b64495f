package com.trip.gourmet.wxapi;

import ctrip.business.share.wxapi.WXBaseEntryActivity;

/** WeChat's callback entry for this app id's package. */
public class WXEntryActivity extends WXBaseEntryActivity {
}
