package ctrip.business.share;

import java.io.Serializable;
import java.util.ArrayList;

/** A promo entry of the mobile config "CTShareActivity" that matches the sheet's business code. */
public class CTSharePromoModel implements Serializable {
    public ArrayList<String> bizCodeList = new ArrayList<>();
    public String promoID;
    public String shareLayerImg;
    public String shareBoxImg;
    public String shareBoxNote;

    /** Splits a comma separated list of business codes. */
    public ArrayList<String> getBizCodesList(String bizCodes) {
        ArrayList<String> list = new ArrayList<>();
        if (bizCodes != null) {
            for (String code : bizCodes.split(",")) {
                if (code.trim().length() > 0) {
                    list.add(code.trim());
                }
            }
        }
        return list;
    }
}
