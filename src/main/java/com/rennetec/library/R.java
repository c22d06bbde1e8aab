package com.rennetec.library;

/**
 * Wrapper class for application resources.
 */
public final class R {
  
  /**
   * Contains styleable resources.
   */
  public static final class styleable {
    
    /**
     * Attributes that can be used with a LoadingImageView.
     */
    public static final int[] LoadingImageView =
        {2130772273, 2130772274, 2130772275};
    
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    
    public static final int LoadingImageView_imageAspectRatio = 1;
    
    public static final int LoadingImageView_circleCrop = 2;
    
    /**
     * Attributes that can be used with a SignInButton.
     */
    public static final int[] SignInButton = {2130772322, 2130772323, 2130772324};
    
    public static final int SignInButton_buttonSize = 0;
    
    public static final int SignInButton_colorScheme = 1;
    
    public static final int SignInButton_scopeUris = 2;
  }

  /**
   * Contains string definitions.
   */
  public static final class string {
	  
    public static final int app_name = 2131296585;
    
    public static final int common_google_play_services_enable_button = 2131296293;
    
    public static final int common_google_play_services_enable_text = 2131296294;
    
    public static final int common_google_play_services_enable_title = 2131296295;
    
    public static final int common_google_play_services_install_button = 2131296296;
    
    public static final int common_google_play_services_install_text = 2131296297;
    
    public static final int common_google_play_services_install_title = 2131296298;
    
    public static final int common_google_play_services_notification_ticker = 2131296299;
    
    public static final int common_google_play_services_unknown_issue = 2131296300;
    
    public static final int common_google_play_services_unsupported_text = 2131296301;
    
    public static final int common_google_play_services_update_button = 2131296302;
    
    public static final int common_google_play_services_update_text = 2131296303;
    
    public static final int common_google_play_services_update_title = 2131296304;
    
    public static final int common_google_play_services_updating_text = 2131296305;
    
    public static final int common_google_play_services_wear_update_text = 2131296306;
    
    public static final int common_open_on_phone = 2131296307;
    
    public static final int common_signin_button_text = 2131296308;
    
    public static final int common_signin_button_text_long = 2131296309;
  }

  /**
   * Contains integer constants.
   */
  public static final class integer {
    public static final int google_play_services_version = 2131623943;
    
  }

  /**
   * Contains drawables.
   */
  public static final class drawable {
	  
    public static final int ic_default_notification = 2130837697;
	public static final int common_full_open_on_phone = 2130837617;
	public static final int common_google_signin_btn_icon_dark = 2130837618;
	public static final int common_google_signin_btn_icon_dark_focused = 2130837619;
	public static final int common_google_signin_btn_icon_dark_normal = 2130837620;
	public static final int common_google_signin_btn_icon_light = 2130837623;
	public static final int common_google_signin_btn_icon_light_focused = 2130837624;
	public static final int common_google_signin_btn_icon_light_normal = 2130837625;
	public static final int common_google_signin_btn_text_dark = 2130837627;
	public static final int common_google_signin_btn_text_dark_focused = 2130837628;
	public static final int common_google_signin_btn_text_dark_normal = 2130837629;
	public static final int common_google_signin_btn_text_light = 2130837632;
	public static final int common_google_signin_btn_text_light_focused = 2130837633;
	public static final int common_google_signin_btn_text_light_normal = 2130837634;
  }

  /**
   * Contains colors.
   */
  public static final class color {
	  
    public static final int common_google_signin_btn_text_dark = 2131689661;
    
    public static final int common_google_signin_btn_text_dark_default = 2131689473;
    
    public static final int common_google_signin_btn_text_dark_disabled = 2131689474;
    
    public static final int common_google_signin_btn_text_dark_focused = 2131689475;
    
    public static final int common_google_signin_btn_text_dark_pressed = 2131689476;
    
    public static final int common_google_signin_btn_text_light = 2131689662;
    
    public static final int common_google_signin_btn_text_light_default = 2131689477;
    
    public static final int common_google_signin_btn_text_light_disabled = 2131689478;
    
    public static final int common_google_signin_btn_text_light_focused = 2131689479;
    
    public static final int common_google_signin_btn_text_light_pressed = 2131689480;
  }

  /**
   * Contains resource identifier constants.
   */
  public static final class id {
	  
    public static final int none = 2131820582;
    
    public static final int auto = 2131820600;
    
    public static final int adjust_width = 2131820626;
    
    public static final int adjust_height = 2131820625;
    
    public static final int icon_only = 2131820638;
    
    public static final int standard = 2131820639;
    
    public static final int wide = 2131820640;
    
    public static final int dark = 2131820641;
    
    public static final int light = 2131820642;
  }

  /**
   * Contains attribute constants.
   */
  public static final class attr {
	  
    public static final int buttonSize = 2130772322;
    
    public static final int colorScheme = 2130772323;
    
    public static final int imageAspectRatio = 2130772274;
    
    public static final int imageAspectRatioAdjust = 2130772273;
    
    public static final int circleCrop = 2130772275;
    
    public static final int scopeUris = 2130772324;
  }
}
