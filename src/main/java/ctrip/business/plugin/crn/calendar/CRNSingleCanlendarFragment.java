/*
 * A single-date calendar screen that applies a CtripCalendarModel's per-day settings to the date
 * cells and reports the user's choices over the event bus. loadData reads the model from
 * mExtraData under "key_CtripCalendarModel", keeps its id and tip text, and runs
 * parseCalendarModel over allDates. The bus handler and refreshTab run that parse again and then
 * redraw with refreshCalendarData. onActivityCreated registers the fragment on the bus and
 * installs a selection listener. That listener ignores taps on disabled days and otherwise posts
 * OnCalendarSingleSelectEvent. Tab changes, confirm clicks and teardown are passed on as bus
 * events or as calls into CRNIntervalCanlendarFragment.
 */
package ctrip.business.plugin.crn.calendar;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarConfirmSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSingleSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle;
import ctrip.base.ui.ctcalendar.CtripWeekViewBase;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.foundation.ProguardKeep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ProguardKeep
public class CRNSingleCanlendarFragment extends CtripCalendarViewForSingle{
    private CtripCalendarModel mAllModelConfig;
    private String mEventId;

    /**
     * Builds the string key under which the selection listener looks up the chosen day in
     * getDayConfig. It uses CtripCalendarUtil, while parseCalendarModel uses its own "yyyyMMdd"
     * formatter.
     */
    private static String getDataStr(Calendar c) {
        return CtripCalendarUtil.calendar2yyyyMMdd(c);
    }

	/**
	 * Posted by onTabSelected with this fragment and the new index. The -1 default only remains if
	 * no index is assigned.
	 */
	public static class OnCalendarTabSelectedEvent {
		public int selectedIndex = -1;
		public CRNSingleCanlendarFragment fragment;
	}
    
    /**
     * 全量配置更新
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCalendarRefreshWithParasEvent(CtripCalendarModel model) {
    	// Cells are re-parsed before the redraw so refreshCalendarData shows the new values. Any
    	// exception from the redraw is swallowed. mAllModelConfig is not replaced here, so the
    	// selection listener and confirm events keep the model from loadData or refreshTab.
    	parseCalendarModel(model,allDates);
		try {
			refreshCalendarData(model);
		} catch (Exception e) {}
    }

    @Override
    protected void loadData() {
    	super.loadData();
        // If this extra is absent, mEventId stays null and parseCalendarModel is not run, so the
        // cells keep whatever values they already had.
        mAllModelConfig = (CtripCalendarModel) mExtraData
                .getSerializable("key_CtripCalendarModel");

        if (mAllModelConfig != null) {
            mEventId = mAllModelConfig.getId();
            
            // The tip is set only for a non-empty message, so an empty message leaves the existing
            // tip text in place.
            if(!TextUtils.isEmpty(mAllModelConfig.getTipsMessage())){
                setTipText(mAllModelConfig.getTipsMessage());
            }
            parseCalendarModel(mAllModelConfig, allDates);
        }
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CtripEventBus.register(this);

		setCalendarSingleSelectDateModelListener(new CtripCalendarViewBase.OnCalendarSingleSelectDateModelListener() {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");

			@Override
			public void onCalendarSingleSelectedDateModel(CtripCalendarSingleSelectModel selectedDateModel) {
				Calendar resultClendar = selectedDateModel.selectedDate;
				// True when the chosen day's config has disable set. The tap is then dropped: no
				// event is posted and the activity stays open.
				boolean isCanReturn = false;
				if(mAllModelConfig != null) {
					Map<String, Object> dayConfigMap = mAllModelConfig.getDayConfig();
					if (dayConfigMap != null && !dayConfigMap.isEmpty()) {
						Object infoObj = dayConfigMap.get(getDataStr(resultClendar));
						// Values of any other type are treated as if no config existed, so the day
						// stays selectable.
						if(infoObj instanceof  CRNCalendarPlugin.CalendarDayConfig) {
							CRNCalendarPlugin.CalendarDayConfig config = (CRNCalendarPlugin.CalendarDayConfig) infoObj;
							isCanReturn = config.disable;
						}

					}

					}
				if(isCanReturn) return;
				OnCalendarSingleSelectEvent event = new OnCalendarSingleSelectEvent();
				event.mResultCalendar = resultClendar;
				event.mEventId = mEventId;
				event.ctripCalendarModel = mAllModelConfig;
				event.holidayName = selectedDateModel.holidayName;
				CtripEventBus.post(event);
				// After posting, the host activity is closed unless isUnSelectedClose is set.
				if (!isUnSelectedClose && getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

    
    /**
     * Payload for a single-date pick. mEventId is the model id, so subscribers can tell which
     * calendar request the answer belongs to.
     */
    @ProguardKeep
    public static class OnCalendarSingleSelectEvent {
        public Calendar mResultCalendar;
        public String mEventId;
        public CtripCalendarModel ctripCalendarModel;
        public String holidayName;
    }
   
    /**
     * Maps a per-day title colour code to a price colour: "0" gives normal, "1" orange, "2"
     * PRICE_DEFAULT and "3" green. A null or unknown code falls back to PRICE_NOMAL_COLOR.
     */
    private static int getPriceColor(String colorName) {
    	int color = CtripWeekViewBase.PRICE_NOMAL_COLOR;
    	if ("0".equals(colorName)) {
    		color = CtripWeekViewBase.PRICE_NOMAL_COLOR;
    	} else if ("1".equals(colorName)) {
    		color = CtripWeekViewBase.PRICE_ORANGE_COLOR;
    	} else if ("2".equals(colorName)) {
    		color = CtripWeekViewBase.PRICE_DEFAULT;
    	} else if ("3".equals(colorName)) {
    		color = CtripWeekViewBase.PRICE_GREEN_COLOR;
    	}
    	return color;
    }
    
    /**
     * Per-day subtitle codes are digits "0" to "3", unlike the model-wide words in parseCalendarModel. Unknown or
     * null codes give LABEL_RED.
     */
    private static int getSubTitleColor(String colorType) {
    	int color = CtripWeekViewBase.LABEL_RED;
    	if("2".equalsIgnoreCase(colorType)){
    		color = CtripWeekViewBase.LABEL_BLUE;
    	}else if("1".equalsIgnoreCase(colorType)){
    		color = CtripWeekViewBase.LABEL_GREEN;
    	}else if("0".equalsIgnoreCase(colorType)){
    		color = CtripWeekViewBase.LABEL_RED;
    	}else if("3".equalsIgnoreCase(colorType)){
    		// Code "3" takes the V2 theme colour rather than one of the CtripWeekViewBase label
    		// colours.
    		color = CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR;
    	}
    	return color;
    }


    /**
     * Writes display state into every non-null cell of allDates in place and returns nothing. Date
     * colour, info icon, enable flags, price, price colour, label colour and label are set on each
     * pass, so values from an earlier model are overwritten. A null model or null list leaves the
     * cells untouched.
     */
    public static void parseCalendarModel(CtripCalendarModel calendarModel, final ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates) {
        if (calendarModel == null || allDates == null) {
            return;
        }
        // Model-wide label colour from "blue", "green" or "red", case-insensitive. Anything else
        // stays red. A per-day subTitleColorType overrides it below.
        int subTitleColor = CtripWeekViewBase.LABEL_RED;
        if ("blue".equalsIgnoreCase(calendarModel.getSubTitleColorType())) {
            subTitleColor = CtripWeekViewBase.LABEL_BLUE;
        } else if ("green".equalsIgnoreCase(calendarModel
                .getSubTitleColorType())) {
            subTitleColor = CtripWeekViewBase.LABEL_GREEN;
        } else if ("red".equalsIgnoreCase(calendarModel.getSubTitleColorType())) {
            subTitleColor = CtripWeekViewBase.LABEL_RED;
        }
        // Missing maps are replaced with empty ones so the per-cell get calls below return null
        // instead of failing.
        Map<String, String> allMinPricesForSingle = calendarModel
                .getFirstSubTitlesForDates();
        if (allMinPricesForSingle == null) {
            allMinPricesForSingle = new HashMap<String, String>();
        }

        Map<String, String> allMinPricesColorForSingle = calendarModel
                .getFirstSubTitlesColorForDates();
        if (allMinPricesColorForSingle == null) {
            allMinPricesColorForSingle = new HashMap<String, String>();

        }

        Map<String, Object> dayConfig = calendarModel.getDayConfig();
        Map<String, String> dateColorModels = calendarModel.getDateColors();

        // One formatter is shared by all cells. Its time zone is switched to each cell's own zone
        // so the key matches that cell's calendar date.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMdd");

            for (ArrayList<CalendarSelectViewHelper.CalendarModel> allMonthDates : allDates) {
                if (allMonthDates == null || allMonthDates.isEmpty()) {
                    continue;
                }
                for (CalendarSelectViewHelper.CalendarModel model : allMonthDates) {
                    if (model == null || model.getCalendar() == null) {
                        continue;
                    }
                    Calendar calendar = model.getCalendar();
                    if (calendar.getTimeZone() != null) {
                        simpleDateFormat.setTimeZone(calendar.getTimeZone());
                    }
                    String calendarStr = simpleDateFormat.format(calendar
                            .getTime());

                    // The colour is reset to 0 first. An entry that Color.parseColor rejects, such
                    // as "blue1", throws, is swallowed, and leaves 0.
                    model.setDateColor(0);
                    if (dateColorModels != null && !dateColorModels.isEmpty()) {
                        String colorStr = dateColorModels.get(calendarStr);
                        if (!TextUtils.isEmpty(colorStr)) {
                            try {
                                model.setDateColor(android.graphics.Color.parseColor(colorStr));
                            } catch (Exception e) {
                            }
                        }
                    }

                    CRNCalendarPlugin.CalendarDayConfig config = null;
                    if (dayConfig != null && !dayConfig.isEmpty()) {
                        Object configObj = dayConfig.get(calendarStr);
                        if (configObj != null && configObj instanceof CRNCalendarPlugin.CalendarDayConfig) {
                            config = (CRNCalendarPlugin.CalendarDayConfig) configObj;
                        }
                    }

                    // The boolean infoIconType flag becomes 1 or 0 on the cell. Days without a
                    // config get 0.
                    if (config != null && config.infoIconType) {
                        model.setInfoIconType(1);
                    } else {
                        model.setInfoIconType(0);
                    }

                    // A config calls either disable() with setEnableFalse() or enable() with
                    // setDisableFalse(). With no config, both flags are cleared.
                    if (config != null) {
                        if (config.disable) {
                            model.disable();
                            model.setEnableFalse();
                        } else {
                            model.enable();
                            model.setDisableFalse();
                        }
                    } else {
                        model.setDisableFalse();
                        model.setEnableFalse();
                    }

                    // Price text precedence: config.title first, then the firstSubTitlesForDates
                    // entry, then "". For example, a title of "¥300" wins over a map entry of
                    // "¥280".
                    if (config != null
                            && !TextUtils.isEmpty(config.title)) {
                        model.setPrice(config.title);
                    } else {
                        String price = allMinPricesForSingle
                                .get(calendarStr);
                        if (!TextUtils.isEmpty(price)) {
                            model.setPrice(price);
                        } else {
                            model.setPrice("");

                        }
                    }

                    // Price colour precedence: a titleColorType code goes through getPriceColor.
                    // Otherwise highligtTitle gives PRICE_DEFAULT. Otherwise any non-empty entry
                    // in the subtitle colour map also gives PRICE_DEFAULT, since its value is only
                    // tested for presence and never parsed. Failing all of these, the colour is
                    // PRICE_NOMAL_COLOR.
                    if (config != null
                            && !TextUtils.isEmpty(config.titleColorType)) {
                        model.setPriceColor(getPriceColor(config.titleColorType));

                    } else {
                        if (config != null
                                && config.highligtTitle) {

                            model.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                        } else {
                            if (!TextUtils
                                    .isEmpty(allMinPricesColorForSingle.get(calendarStr))) {
                                try {
                                    model.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                                } catch (Exception ex) {
                                }
                            } else {
                                model.setPriceColor(CtripWeekViewBase.PRICE_NOMAL_COLOR);
                            }
                        }
                    }
					// A per-day subTitleColorType, which is a digit code, overrides the model-wide
					// colour picked above from a word.
					if (config != null && !TextUtils.isEmpty(config.subTitleColorType)) {
						model.setLabelColor(CRNSingleCanlendarFragment.getSubTitleColor(config.subTitleColorType));
					} else {
						model.setLabelColor(subTitleColor);
					}

                    // Days without a config subtitle have their label cleared.
                    if (config != null && !TextUtils.isEmpty(config.subTitle)) {
                        model.setLabel(config.subTitle);
                    } else {
                        model.setLabel("");
                    }
                }
            }

    }

	@Override
	public void onTabSelected(int index) {
		super.onTabSelected(index);
		// Lets subscribers react to the tab switch, using the fragment reference to call
		// refreshTab with a new model.
		OnCalendarTabSelectedEvent calTabEvent = new OnCalendarTabSelectedEvent();
		calTabEvent.fragment = this;
		calTabEvent.selectedIndex = index;
		CtripEventBus.post(calTabEvent);
	}

	@Override
	protected void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel selectCalendarDateModel) {
		super.onConfirmButtonClickCallBack(selectCalendarDateModel);

		// Only the left date and its holiday name are copied. The event is handed straight to
		// CRNIntervalCanlendarFragment's static handler rather than posted on the bus.
		CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent event =
				new CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent();
		event.isFromH5View = isFromH5View();
		event.leftSelectDate = selectCalendarDateModel.leftSelectDate;
		event.leftHolidayName = selectCalendarDateModel.leftHolidayName;
		event.ctripCalendarModel = mAllModelConfig;
		CRNIntervalCanlendarFragment.onCalendarConfirmSelectedEvent(event);


	}

	@Override
    public void onDestroyView() {
    	// Unregistering comes first so no bus event reaches the fragment while its view is being
    	// torn down. Then the close message is sent.
    	CtripEventBus.unregister(this);
		CRNIntervalCanlendarFragment.sendCalendarCloseMessage();
    	super.onDestroyView();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCalendarDissmissEvent(CRNIntervalCanlendarFragment.DismissCalendarModelEvent dismissCalendarModelEvent) {
    	// Any DismissCalendarModelEvent on the bus closes this calendar on the main thread.
    	finishActivity();
	}

	/**
	 * Unlike the bus refresh, this replaces mAllModelConfig, so later selections and confirm
	 * events carry the new model. mEventId is not updated, and exceptions from the redraw are not
	 * caught here.
	 */
	public void refreshTab(CtripCalendarModel ctripCalendarModel) {
		this.mAllModelConfig = ctripCalendarModel;
		parseCalendarModel(mAllModelConfig, allDates);
		refreshCalendarData(mAllModelConfig);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateConfirmTopInfoEvent( CRNIntervalCanlendarFragment.ConfirmTopInfoEvent topInfoEvent){
		// A null event is ignored. Otherwise only value3 and describe are copied into the confirm
		// button info.
		if(topInfoEvent != null) {
			CalendarConfirmUpdateInfo updateInfo = new CalendarConfirmUpdateInfo();
			updateInfo.value3 = topInfoEvent.value3;
			updateInfo.describe = topInfoEvent.describe;
			updateConfirmBtnData(updateInfo);
		}
	}
}
