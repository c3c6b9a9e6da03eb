package com.example.equipmentjudgment;

/**
 * Wrapper class for accessing Android resources by id name.
 */
public final class R {

  private R() {
  }

  /** Wrapper class for accessing Android string resources by id name. */
  public static final class string {

    private string() {
    }

    public static final int app_name = 2131820651;
  }

  /** Wrapper class for accessing Android style resources by id name. */
  public static final class style {

    private style() {
    }

    public static final int AppTheme_Dialog = 2131886091;
  }

  /** Wrapper class for accessing Android array resources by id name. */
  public static final class array {

    private array() {
    }

    public static final int TACrashConfig = 2130903040;
    public static final int TDDisPresetProperties = 2130903041;
  }

  /** Wrapper class for accessing Android layout resources by id name. */
  public static final class layout {

    private layout() {
    }

    public static final int about_us_view = 2131492892;
    public static final int antiaddiction_view = 2131492895;
    public static final int authentication_view = 2131492971;
    public static final int bindphone_view = 2131492972;
    public static final int cancleaccoun_view = 2131492973;
    public static final int help_view = 2131492988;
    public static final int native_ad_view = 2131493306;
    public static final int network_error_view = 2131493307;
    public static final int notification_view = 2131493314;
    public static final int request_permissions_view = 2131493326;
    public static final int topon_native_view = 2131493336;
  }

  /** Wrapper class for accessing Android drawable resources by id name. */
  public static final class drawable {

    private drawable() {
    }

    public static final int about_us_back = 2131230810;
    public static final int about_us_enter = 2131230811;
    public static final int antiaddiction_bg = 2131230812;
    public static final int antiaddiction_confirm_shape_corner = 2131230813;
    public static final int authentication_back = 2131230953;
    public static final int authentication_bg = 2131230954;
    public static final int authentication_chooes = 2131230955;
    public static final int authentication_idcard = 2131230956;
    public static final int authentication_input_shape_corner = 2131230957;
    public static final int authentication_submit_shape_corner = 2131230958;
    public static final int authentication_unchooes = 2131230959;
    public static final int authentication_user = 2131230960;
    public static final int bg_btn_network_error = 2131230968;
    public static final int bg_network_error = 2131230969;
    public static final int bindphone_back = 2131230970;
    public static final int bindphone_bg = 2131230971;
    public static final int bindphone_code = 2131230972;
    public static final int bindphone_confirm_shape_corner = 2131230973;
    public static final int bindphone_getcode_shape_corner = 2131230974;
    public static final int bindphone_input_shape_corner = 2131230975;
    public static final int bindphone_phone = 2131230976;
    public static final int cancleaccount_back = 2131230977;
    public static final int cancleaccount_bg = 2131230978;
    public static final int cancleaccount_cancle_shape_corner = 2131230979;
    public static final int cancleaccount_confirm_shape_corner = 2131230980;
    public static final int help_back = 2131231013;
    public static final int help_input_shape_corner = 2131231014;
    public static final int help_submit_shape_corner = 2131231015;
    public static final int ic_network_error_close = 2131231160;
    public static final int illustration_network_error = 2131231163;
    public static final int notification_agree_button_shape_corner = 2131231563;
    public static final int notification_bg = 2131231564;
    public static final int notification_cancle_button_shape_corner = 2131231570;
    public static final int notification_chooes = 2131231571;
    public static final int notification_unchooes = 2131231576;
    public static final int shape_corner = 2131231582;
  }

  /** Wrapper class for accessing Android color resources by id name. */
  public static final class color {

    private color() {
    }

    public static final int black = 2131099723;
    public static final int purple_200 = 2131100063;
    public static final int purple_500 = 2131100064;
    public static final int purple_700 = 2131100065;
    public static final int teal_200 = 2131100078;
    public static final int teal_700 = 2131100079;
    public static final int white = 2131100091;
  }

  /** Wrapper class for accessing Android id resources by id name. */
  public static final class id {

    private id() {
    }

    public static final int about_us_back = 2131296263;
    public static final int about_us_icon = 2131296264;
    public static final int about_us_name = 2131296265;
    public static final int about_us_privacy_policy = 2131296266;
    public static final int about_us_title = 2131296267;
    public static final int about_us_user_agreement = 2131296268;
    public static final int about_us_version = 2131296269;
    public static final int authentication_agree = 2131296557;
    public static final int authentication_back = 2131296558;
    public static final int authentication_submit = 2131296559;
    public static final int bindphone_back = 2131296562;
    public static final int bindphone_confirm = 2131296563;
    public static final int bindphone_getcode = 2131296564;
    public static final int btn_refresh = 2131296575;
    public static final int cancle_account_cancle = 2131296579;
    public static final int cancle_account_confirm = 2131296580;
    public static final int code = 2131296589;
    public static final int confirm = 2131296591;
    public static final int day = 2131296607;
    public static final int help_back = 2131296652;
    public static final int help_content = 2131296653;
    public static final int help_phone = 2131296654;
    public static final int help_submit = 2131296655;
    public static final int hour = 2131296803;
    public static final int id_card = 2131296806;
    public static final int iv_close = 2131296839;
    public static final int minute = 2131297794;
    public static final int month = 2131297796;
    public static final int native_ad_close = 2131297800;
    public static final int native_ad_content_image_area = 2131297801;
    public static final int native_ad_desc = 2131297802;
    public static final int native_ad_from = 2131297803;
    public static final int native_ad_image = 2131297804;
    public static final int native_ad_install_btn = 2131297805;
    public static final int native_ad_logo = 2131297806;
    public static final int native_ad_title = 2131297807;
    public static final int notification_agree = 2131297815;
    public static final int notification_chooes = 2131297817;
    public static final int notification_content = 2131297819;
    public static final int notification_privacy_policy = 2131297822;
    public static final int notification_refuse = 2131297823;
    public static final int notification_user_agreement = 2131297825;
    public static final int phone = 2131297864;
    public static final int real_name = 2131297881;
    public static final int topon_native_ad = 2131298023;
    public static final int year = 2131298091;
  }

  /** Wrapper class for accessing Android xml resources by id name. */
  public static final class xml {

    private xml() {
    }

    public static final int anythink_bk_gdt_file_path = 2132017152;
    public static final int anythink_bk_klevin_file_path = 2132017153;
    public static final int anythink_bk_sigmob_file_path = 2132017154;
    public static final int anythink_bk_tt_file_path = 2132017155;
    public static final int network_security_config = 2132017162;
  }
}
