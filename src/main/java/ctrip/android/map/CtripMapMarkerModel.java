package ctrip.android.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;

/**
 * map marker内容样式model
 */
public class CtripMapMarkerModel implements Serializable {

    /**
     * Evaluated once for each instance created with new. The field is not transient, so a
     * deserialized copy keeps the value from the stream: Java serialization does not rerun field
     * initializers of a class whose superclass is Object.
     */
    public boolean isAppTypeIBU = StringUtil.equals(AppInfoConfig.getAppId(), "37");

    /**
     * Marker Type
     */
    public enum MarkerType {
        ICON,
        CARD
    }

    /**
     * Marker ICON Style
     */
    public enum MarkerIconStyle {
        DEFAULT,
        NUMBER
    }

    /**
     * 定义ICON类型
     */
    public enum MarkerIconType {
        POI,
        POI_HOTEL,
        HOTEL,
        SHOPPING,
        PLAY,
        SCENIC,
        FOOD,
        TRAFFIC,
        TRAFFIC_AIRPLANE, // 机场
        TRAFFIC_TRAIN, //火车站
        TRAFFIC_BUS, //汽车站
        TRAFFIC_METRO,
        TRAFFIC_PORT, //邮轮
        MINSU, //民宿
        MINSU_LOCATION, //民宿座位
        CITY_CENTER,
        CURRENT_POS,
        START_POS,
        DEST_POS,
        TARGET_POS,
        PARK, //停车场
        TICKET, //门票
        RENTALCAR_STORE,
        RENTALCAR_CENTER,
        CURRENTHOTEL,
        AIRPORT,
        TRAINSTATION,
        COMMERICALAREA,
        METRO,
        LANDMARK,
        NEARBYHOTEL,
        BLUEPOING,
        CURRENTPOI,
        CUSTOMNUMBER,
        CUSTOM,
        ICON_WITH_WORDS_TEST,
        CITYGUIDE,
        DEFAULT
    }

    /**
     * 标记icon 的大小
     */
    public enum MarkerSize {
        DEFAULT,
        SMALL
    }

    /**
     * 定义CARD类型
     */
    public enum MarkerCardType {
        DEFAULT,
        DESTINATION,
        GATHERING,
        BLUE_ONE_LINE,
        GRAY_ONE_LINE,
        NORMAL_ONE_LINE,
        WHITE,
        WHITE_WITH_BUTTON,
        WHITE_WITH_ORANGE_BUTTON,
        TITLE_WITH_BLUE_BUTTON,
        GATHERING_BLUE,
        COMPACTONELINE,
        BLACKANDBLUE,
        WORDS,
        DETAIL_IMAGE,
        SPLIT,
        SPLIT_ONE_LINE,
        POI_HEAT,
        MULTI_POI_HEAT,
        CITY_HEAT,
        DEFAULT_LITE,
        PHOTO,
        LOADING,
        FLIGHT_PRICE,
        FLIGHT_IMAGE_PRICE,
        FLIGHT_LABEL_PRICE,
        COMPOUND,
        TRAVEL_SPOT_DETAIL,
        TRAVEL_HOT_SPOT,
    }

    /**
     * 定义按钮颜色
     */
    public enum MarkerActionType {
        GREY,
        ORANGE
    }

    /**
     * 定义字体颜色
     */
    public enum MarkerColorType {
        NORMAL, //正常蓝色
        HIGHLIGHT, //高亮蓝色
        GREY, //灰色
        WHITE, //白色
        CLICKED, //点击后红色
        GREYTEXT
    }

    public enum CustomNumberColor {
        DEFAULT,
        GREEN,
        BIGGER_GREEN,
        BIG_GREEN,
        MIDDLE_GREEN,
        SMALL_GREEN,
        INSPIRE,
        RED
    }

    /**
     * 兼容处理，创建marker参数
     */
    public enum CompoundType {
        ICON,
        CUSTOM_ICON;
    }

    /**
     * Levels are 0, 40, 75 and 100. Per the note on mLayerLevel, a marker with a higher level is
     * less likely to be covered.
     */
    public enum LayerLevel {
        DEFAULT(0),
        LOW(40),
        HIGH(75),
        TOP(100);

        private int level;

        LayerLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Enum constants are process-wide singletons, so this changes the level for every marker
         * using that constant. Enums serialize by name only, so a changed level does not travel
         * through serialization.
         */
        public void setLevel(int level) {
            this.level = level;
        }


    }

    public enum ClusterType {
        ROUND_RED(1),
        ROUND_YELLOW(2);

        private int type;

        ClusterType(int type) {
            this.type = type;
        }

        /**
         * Maps the code back with fixed literals rather than getType(), so a code changed through
         * setType is not matched here.
         */
        public static ClusterType createClusterType(int type) {
            switch (type) {
                case 1:
                    return ROUND_RED;
                case 2:
                    return ROUND_YELLOW;
            }

            // Any code other than 1 or 2, including 0, yields null, and callers must handle it.
            return null;
        }

        public int getType() {
            return type;
        }

        /**
         * Changes the shared constant for the whole process, not only for one marker.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 坐标
     */
    public CtripMapLatLng mCoordinate;

    /*
     * 决定 marker 的类型
     */
    public MarkerType mType;

    /**
     * icon marker 类型
     */
    public MarkerIconType mIconType;

    /**
     * icon marker 样式
     */
    public MarkerIconStyle mIconStyle = MarkerIconStyle.DEFAULT;

    /*
     * 决定Icon mType的图标
     */
    public String mIconName;

    /*
     * 决定Icon mType的图标放缩
     */
    public MarkerSize mMarkerSize;

    /**
     * Marker icon原生图标资源。
     * <p>
     * Note: 注意确保icon图片的路径在项目中真实可用，否则添加Marker无效。
     */
    public int markerRes;

    /**
     * Marker icon selected 原生图标资源。
     */
    public int markerResSelected;

    /**
     * Add Annotation 标记content 样式的内容
     */
    public MarkerCardType mCardType = MarkerCardType.DEFAULT;

    /**
     * 在MarkerType为IconType.CUSTOM 时使用
     * add mIconSelectedName 为自定义的的时候使用
     */
    public String mIconSelectedName;

    /**
     * Add Annotation 标记document 样式的内容
     */
    public transient View markerView;

    /**
     * Marker 锚点
     */
    public float[] anchor;

    /**
     * Marker contents 标题
     */
    public String mTitle;

    /**
     * 标题图标
     */
    public String mTitleIcon;

    /**
     * Marker contents子标题
     */
    public String mSubTitle;

    /**
     * Marker content 第2个子标题
     */
    public String mSubTitle2;


    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 标签
     */
    public String mTag;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 标签图标
     */
    public String mTagIcon;

    /**
     * 实际使用map前缓存图片时，这里存到mTagIconBmp，后续使用时直接使用mTagIconBmp
     */
    public transient Bitmap mTagIconBmp;

    /**
     * MARKERCARDTYPE : NORMAL 和 COMPOUND 下使用
     * 标签图标
     */
    public String mTagIcon1;

    /**
     * 实际使用map前缓存图片时，这里存到mTagIcon1Bmp，后续使用时直接使用mTagIcon1Bmp
     */
    public transient Bitmap mTagIcon1Bmp;

    /**
     * MARKERCARDTYPE : COMPOUND 下使用
     * 标签图标
     */
    public String mTagIcon2;

    /**
     * 实际使用map前缓存图片时，这里存到mTagIcon2Bmp，后续使用时直接使用mTagIcon2Bmp
     */
    public transient Bitmap mTagIcon2Bmp;

    /**
     * MARKERCARDTYPE : NORMAL 和 COMPOUND 下使用
     * 第三标签，用于原生tag里的一些小图标
     */
    public String tag1;

    /**
     * MARKERCARDTYPE : NORMAL 和 COMPOUND 下使用
     * 第四标签，用于原生tag里的一些小图标
     */
    public String tag2;

    /**
     * 实际使用map前缓存图片时，这里存到mTitleIconBmp，后续使用时直接使用mTitleIconBmp
     */
    public transient Bitmap mTitleIconBmp;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 标签颜色
     */
    public String mGatherStyleColor;

    /**
     * 标签颜色及渐变目标颜色
     */
    public String annTagColor;
    public String annTagToColor;

    /**
     * Marker contents价格
     */
    public String mPrice;

    /**
     * 点评内容
     */
    public String comments;

    /**
     * 图片的URL
     */
    public String imageUrl;

    /**
     * 热力图背景图片索引
     */
    public int heatBgIndex;

    /**
     * 热力图图标展示等级
     * 可选：A、B、C、D、E
     */
    public String heatGrade;

    /**
     * 自定义Icon角标数字：如果值为空，则不显示
     */
    public String mCustomIconTitle;

    /*
     * Marker contents子拓展信息
     *
     * Note: 显示在子标题之后
     */
    public String mExtraInfo;

    /*
     * 删选条件
     */
    public int flag;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * 按钮是否可点击
     */
    public boolean isActionButtonClickable = false;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 按钮的背景色
     */
    public MarkerActionType mActionBtnBgColor;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 按钮的Title
     */
    public String mActionBtnTitle;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 是否已收藏
     */
    public boolean isLiked;

    /**
     * MARKERCARDTYPE : DESTINATION 下使用
     * 被选中
     */
    public boolean isSelected = false;

    /**
     * 这个字段要删除，因为有 isSelected 字段
     */
    @Deprecated
    public boolean isHighlight = false;

    /************** 中英版多余字段 ************/
    public boolean forceBottom;

    /**
     * marker 右上角一个红点
     */
    public boolean hasTopTag = false;
    public boolean isSimplePrice = false;
    /***************************************/

    /**
     * 后台控制是否是
     * 热点
     */
    public boolean isHot;

    /**
     * 非选中模式的背景颜色
     */
    public String markerBgColor;

    /**
     * Marker icon 的旋转角度
     */
    public float angle;

    /******************** 用于标签云 **************************/
    /**
     * 用于排列顺序
     */
    public int mCount = -1;

    /**
     * 选中时是否更新 view
     */
    public boolean updateViewWhileSelected = true;

    /**
     * 字体颜色类型
     */
    public MarkerColorType mMakerColorType;

    /**
     * Marker的边距
     */
    public int markerMarginGap = -1;

    /**
     * 重叠的POI是否被单独统计
     */
    public boolean countFlag = true;

    /**
     * 设置图标绘制的偏移，定义在图片自身坐标系
     */
    public int xOffset = 0;
    /**
     * DEFAULT_Y_OFFSET is a compile-time constant, so it is already set even though it is declared
     * below. Unlike xOffset, which starts at 0, an untouched yOffset equals this constant rather
     * than 0.
     */
    public int yOffset = DEFAULT_Y_OFFSET;
    public static final int DEFAULT_Y_OFFSET = -19762;

    public enum MarkerOffsetDirection {
        UP,
        CENTER,
        DOWN
    }

    /**
     * Marker 显示的方向
     * up: "标题" 在上
     * center: "标题" 在中央
     * down: "标题" 在下面
     * 默认是 UP
     */
    public MarkerOffsetDirection offsetDirection = MarkerOffsetDirection.UP;
    public MarkerOffsetDirection selectedOffsetDirection = MarkerOffsetDirection.UP;

    /**
     * 直接产品线设置icon标题文字颜色<br>
     * 在MarkerType为IconType.CUSTOM 时使用 add wordsColor 为自定义
     */
    public int wordsColor = Color.WHITE;

    /**
     * 子标题文字颜色
     */
    public int subWordsColor = -1;

    /**
     * 是否显示小红点
     */
    public boolean dotVisible = true;

    /**
     * 小红点的方向
     */
    public enum DotDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        NONE;
    }

    public DotDirection dotDirection = DotDirection.NONE;

    /**
     * 标题是否多行显示
     * {@link #wordsMultiline} 多行显示时配合 {@link #maxStringCountInLine}，
     * {@link #maxStringCountInSubLine} 使用
     */
    public boolean wordsMultiline = false;

    /**
     * title 在多行的状态 需要第几个字符折行， 中文英文都一样 比如 "abcde" 3个字的话就是 "abc"  "de"
     */
    public int maxStringCountInLine;

    /**
     * subTitle 在多行的状态 需要第几个字符折行， 比如 5个字的话就是 "abc" "de"
     */
    public int maxStringCountInSubLine;

    /**
     * 图标字体名称
     */
    public String iconFontFamilyName;

    /**
     * 标题的对齐方式
     */
    public TitleAlignDirection titleAlign = TitleAlignDirection.LEFT;

    public enum TitleAlignDirection {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * 标题boldfont/regular
     * true : bold
     * false : regular
     * 默认是 true
     */
    public boolean isTitleBold = true;

    /**
     * 是否需要标准化处理 是否需要适老化字号处理
     */
    public boolean standardizedFontSize;

    public String imageTag;
    public int imageTagColor = Color.WHITE;

    /******************************* 产品线设置参数 *****************************/

    /**
     * Marker Level 级别, 级别越高越不容易被遮挡
     */
    @Deprecated
    public LayerLevel mLayerLevel = LayerLevel.DEFAULT;

    /**
     * Starts at -1, outside the 0 to 100 range used by LayerLevel.
     */
    public int displayLevel = -1;

    public boolean enableInteractionForWordsAnnotation;
    public CompoundType compoundType;

    public ClusterType mClusterType;

    public boolean compactStyle;


    public CustomNumberColor customNumberColor = CustomNumberColor.DEFAULT;
    /**
     * These sizes and spacings start at -1, a value no real size takes, while the font sizes below
     * start at 0. Compare each one with its own default before treating it as set.
     */
    public float customMarkerWidth = -1.f;
    public float customMarkerHeight = -1.f;

    public float customMarkerWidthSelected = -1.f;
    public float customMarkerHeightSelected = -1.f;

    public float spacingOfIconAndWords = -1.f;

    public String mIconTitleOfCompound;
    public float customIconTitleFontSize;
    public float customIconTitleFontSizeSelected;
    public boolean showSelectedIconForNumberStyle;
    public float customIconSpacingOfIconAndWords = -1.f;
    public float customIconSpacingOfIconAndWordsSelected = -1.f;
    public float spacingBetweenWords = -1.f;
    public boolean isHighlightBlue;
    public float subTitleFontSize;
    public float titleFontSize;
    public boolean disableStroke;
}
