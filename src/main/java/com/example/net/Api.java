package com.example.net;

/**
 * @description: 接口定义整理
 */
public interface Api {
    //获取token
    String TOKEN_LOGIN = "user_management/login/no_password_login";
    //设置ecpm
    String SET_ECPM = "sdk/v1/user/user_ecpms/ecpm";

    //新增金币
    String ADD_GOLD = "sdk/v1/user/ad_plays/add_gold";

    //获取ecpm规则
    String GET_ADID = "sdk/v1/user/user_ecpms/ecpm_rule";

    //广告防沉迷
    String ADS_CONTROL = "sdk/v1/user/ad_plays/is_play";

    //游戏在线时长上报
    String HEART_BEAT_REPORT = "sdk/v1/user/game_times";


    //获取设备风控配置信息
    String RISK_CONTROL_CONFIG = "api/v1/cancellation_validate_codes/get_config_status";
    //提现
    String WITHDRAW_DEPOSIT = "api/v1/wechat_user/receive";
    //验证码
    String VERIFICATION_CODE = "api/v1/cancellation_validate_codes/send_code";
    //检验验证码
    String BIND_PHONE = "api/v1/cancellation_validate_codes/verify_by_tel";
    //获取用户资料
    String USER_ATTRIBUTES = "api/v1/system_app/wechat_user_attributes/find";
    //假页面状态
    String FALSE_PAGE = "sdk/v1/store_audit/store_audits/natural_flow_fake_page_status";
    //帮助反馈
    String FEEDBACK = "api/v1/cancellation_validate_codes/user_feedback";
    //用户行为
    String HOT_CLOUD_KEY_BEHAVIOR_REPORT = "sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report";
    //埋点属性上报
    String HOT_CLOUD_ATTRIBUTES = "sdk/v1/user/reyun_attributes";
    //法定节假日判断
    String STATUTORY_HOLIDAYS = "api/v1/cancellation_validate_codes/judge_holiday";
    //游客登录
    String GUEST_LOGIN = "user_management/login/visitor";
    //topon广告
    String TOP_ON_REPORT = "sdk/v1/topon/topon_full_report/";
    //微信登录
    String WECHAT_LOGIN = "user_management/login/wechat";
    //设备风险判断
    String DEVICE_RISK_JUDGMENT = "sdk/v1/user/cheats/check";
    //账号注销
    String LOGOUT_ACCOUNT = "user_management/wechat_users/delete";
    // 隐私协议
    String PRIVACY_AGREEMENT = "product_management/privacy_agreements/get_agreement_by_product_id";
    // 实名认证
    String REAL_NAME_VERIFY = "product_management/real_name_authentication_registers";
}
