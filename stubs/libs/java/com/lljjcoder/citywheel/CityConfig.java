// Stand-in for CityPickerView: com.lljjcoder.citywheel.CityConfig (the picker's settings).
package com.lljjcoder.citywheel;

/**
 * How the province-city-district picker looks and which place it starts on.
 */
public class CityConfig {

    /** Which wheels the picker shows. */
    public enum WheelType {
        /** province, city and district */
        PRO_CITY_DIS
    }

    private String title;
    private int titleTextSize;
    private String titleTextColor;
    private String titleBackgroundColor;
    private String confirmTextColor;
    private String confirmText;
    private int confirmTextSize;
    private String cancelTextColor;
    private String cancelText;
    private int cancelTextSize;
    private WheelType mWheelType;
    private boolean showBackground;
    private String defaultProvinceName;
    private String defaultCityName;
    private String defaultDistrict;
    private boolean isProvinceCyclic;
    private boolean isCityCyclic;
    private boolean isDistrictCyclic;
    private boolean drawShadows;
    private int lineHeigh;
    private boolean showGAT;

    private CityConfig(Builder builder) {
        this.title = builder.title;
        this.titleTextSize = builder.titleTextSize;
        this.titleTextColor = builder.titleTextColor;
        this.titleBackgroundColor = builder.titleBackgroundColor;
        this.confirmTextColor = builder.confirmTextColor;
        this.confirmText = builder.confirmText;
        this.confirmTextSize = builder.confirmTextSize;
        this.cancelTextColor = builder.cancelTextColor;
        this.cancelText = builder.cancelText;
        this.cancelTextSize = builder.cancelTextSize;
        this.mWheelType = builder.mWheelType;
        this.showBackground = builder.showBackground;
        this.defaultProvinceName = builder.defaultProvinceName;
        this.defaultCityName = builder.defaultCityName;
        this.defaultDistrict = builder.defaultDistrict;
        this.isProvinceCyclic = builder.isProvinceCyclic;
        this.isCityCyclic = builder.isCityCyclic;
        this.isDistrictCyclic = builder.isDistrictCyclic;
        this.drawShadows = builder.drawShadows;
        this.lineHeigh = builder.lineHeigh;
        this.showGAT = builder.showGAT;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public int getConfirmTextSize() {
        return confirmTextSize;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getCancelTextSize() {
        return cancelTextSize;
    }

    public WheelType getWheelType() {
        return mWheelType;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public boolean isProvinceCyclic() {
        return isProvinceCyclic;
    }

    public boolean isCityCyclic() {
        return isCityCyclic;
    }

    public boolean isDistrictCyclic() {
        return isDistrictCyclic;
    }

    public boolean isDrawShadows() {
        return drawShadows;
    }

    public int getLineHeigh() {
        return lineHeigh;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        private String title = "选择地区";
        private int titleTextSize = 18;
        private String titleTextColor = "#585858";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmTextColor = "#0000FF";
        private String confirmText = "确定";
        private int confirmTextSize = 16;
        private String cancelTextColor = "#000000";
        private String cancelText = "取消";
        private int cancelTextSize = 16;
        private WheelType mWheelType = WheelType.PRO_CITY_DIS;
        private boolean showBackground = true;
        private String defaultProvinceName = "";
        private String defaultCityName = "";
        private String defaultDistrict = "";
        private boolean isProvinceCyclic = true;
        private boolean isCityCyclic = true;
        private boolean isDistrictCyclic = true;
        private boolean drawShadows = true;
        private int lineHeigh = 3;
        private boolean showGAT = false;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder titleBackgroundColor(String titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder confirTextColor(String confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder confirmTextSize(int confirmTextSize) {
            this.confirmTextSize = confirmTextSize;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder cancelTextSize(int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            this.mWheelType = wheelType;
            return this;
        }

        /** Whether the screen behind the picker is dimmed. */
        public Builder showBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return this;
        }

        /** Not applied: the wheels are NumberPickers, which always show three rows. */
        public Builder visibleItemsCount(int visibleItems) {
            return this;
        }

        public Builder province(String defaultProvinceName) {
            this.defaultProvinceName = defaultProvinceName;
            return this;
        }

        public Builder city(String defaultCityName) {
            this.defaultCityName = defaultCityName;
            return this;
        }

        public Builder district(String defaultDistrict) {
            this.defaultDistrict = defaultDistrict;
            return this;
        }

        public Builder provinceCyclic(boolean isProvinceCyclic) {
            this.isProvinceCyclic = isProvinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean isCityCyclic) {
            this.isCityCyclic = isCityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean isDistrictCyclic) {
            this.isDistrictCyclic = isDistrictCyclic;
            return this;
        }

        /** Not applied: the NumberPicker wheels draw their rows themselves. */
        public Builder setCustomItemLayout(Integer itemLayout) {
            return this;
        }

        /** Not applied, like setCustomItemLayout. */
        public Builder setCustomItemTextViewId(Integer itemTextViewId) {
            return this;
        }

        /** Whether the wheels fade out towards their edges. */
        public Builder drawShadows(boolean drawShadows) {
            this.drawShadows = drawShadows;
            return this;
        }

        /** Not applied: a NumberPicker's divider colour comes from its theme. */
        public Builder setLineColor(String lineColor) {
            return this;
        }

        /** The height in dp of the lines around the selected row (Android 10 and later). */
        public Builder setLineHeigh(int lineHeigh) {
            this.lineHeigh = lineHeigh;
            return this;
        }

        /** Whether Hong Kong, Macao and Taiwan are in the list. */
        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
