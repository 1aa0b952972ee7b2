package com.doodlemobile.helper.admoblow;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int adSize = 0x7f010000;
    public static final int adSizes = 0x7f010001;
    public static final int adUnitId = 0x7f010002;
  }

  public static final class integer {
    private integer() {}

    public static final int google_play_services_version = 0x7f070000;
  }

  public static final class layout {
    private layout() {}

    public static final int doodleads_admob = 0x7f080000;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0b0000;
    public static final int common_google_play_services_unknown_issue = 0x7f0b0001;
  }

  public static final class style {
    private style() {}

    public static final int Theme_IAPTheme = 0x7f0c0006;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
  }

  public static final class id {
    private id() {}

    public static final int adContainerBottom = 0x7f060005;
    public static final int adContainerTop = 0x7f060006;
    public static final int normal = 0x7f060011;
    public static final int text = 0x7f060018;
    public static final int text2 = 0x7f060019;
  }
}
