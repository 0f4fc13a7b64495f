package ctrip.business.sotp;

/**
 * What a business page hands to the next one through BaseUIBusinessConfig (getTargetNow, goNext).
 */
public class CtripBussinessExchangeModel {
}
