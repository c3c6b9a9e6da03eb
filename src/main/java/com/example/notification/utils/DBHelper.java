/*
 * Creates and opens the local SQLite database with three tables. Two of them have an autoincrement
 * id and a data column. The third, thinking_report, has one column per event key listed in the
 * constants here. Callers such as ThinkingReportDBUtils pass these constants as column names, so
 * each value must equal its column name in onCreate exactly, case included.
 */
package com.example.notification.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private final static String CMGE_DB = "tszx_sdk";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes an existing install run onUpgrade the next time
	 * the database is opened.
	 */
	private final static int DB_VERSION = 29;   // 版本修改末尾+1
	/**
	 * Table names used in onCreate; both of these tables hold their value in the DATA column.
	 */
	public final static String NOTIFICATION_TABLE_NAME = "is_notification";
	public final static String PERMISSION_TABLE_NAME = "is_permission";
	/**
	 * Its columns are named by the event constants below, for example register_Success with a
	 * capital S, and Mustang_installl_success as spelled.
	 */
	public final static String THINKING_TABLE_NAME="thinking_report";
	public final static String DATA="data";
	/**
	 * Column names in thinking_report, not separate tables.
	 */
	public final static String ISAGREE_AGREEMENT="isagree_privacy";
	public final static String ISAGREE_PERMISSION="isagree_permission";
	public static final String PRIVACY_AGREEMENT = "privacy_agreement";//查看隐私政策
	public static final String GET_PERMISSION = "get_permission";//获取权限
	public static final String VERIFIED = "verified"; // 实名认证对话框
	public static final String CANCEL_VERIFIED = "cancel_verified"; // 退出提示面板
	public static final String SUBMIT_VERIFIED = "submit_verified"; // 提交实名提示面板
	public static final String ANTI_ADDICTION = "anti_addiction"; // 防沉迷
	public static final String FEEDBACK = "feedback"; // 进入反馈页面
	public static final String SUBMIT_FEEDBACK= "submit_feedback"; // 提交反馈
	public static final String RECEIVE_AWARD="receive_award";//领取奖励
	public static final String USE_DIGITALUNION = "use_digitalunion"; // 是否使用数字联盟广告
	public static final String REGISTER_SUCCESS = "register_Success"; // 注册成功
	public static final String APP_LAUNCH = "app_launch"; // 启动APP
	public final static String APP_END = "app_end";
	public final static String APP_LOGOUT = "app_logout";
	public final static String INSTALL_APP = "install_app"; //安装APP
	public final static String UPDATE_APP = "update_app"; //更新APP
	public final static String START_WITHDRAWING = "start_withdrawing"; //开始提现
	public static final String WITHDRAWAL_RESULT = "withdrawal_result"; //提现结果
	public static final String LEVEL_BEGINS = "level_begins";
	public static final String LEVEL_OVER = "level_over";
	public static final String MISSION_COMPLETED = "mission_completed";
	public static final String MUSTANG_INSTALLL_SUCCESS = "Mustang_installl_success"; //Mustang安装完成
	public static final String MUSTANG_AD_REWARDED = "Mustang_ad_rewarded";  //Mustang激励验证回调
	public static final String MUSTANG_AD_CLOSE = "Mustang_ad_close";  //Mustang广告关闭
	public static final String MUSTANG_DP_SUCCESS = "Mustang_dp_success";  //Mustang下载完成（成功）
	public static final String MUSTANG_AD_IMPRESSION = "Mustang_ad_impression";  //Mustang广告请求展示
	public static final String MUSTANG_AD_CLICK = "Mustang_ad_click";  //Mustang广告被点击
	public static final String MUSTANG_POSITIPN_REQUEST = "Mustang_position_request";  //Mustang广位请求
	public static final String MUSTANG_AD_UNIT_REQUEST = "Mustang_ad_unit_request";  //Mustang广告单元请求
	public static final String MUSTANG_AD_SOURE_REQUEST = "Mustang_ad_source_request";  //Mustang请求回调

    /**
     * The database file is created or opened only on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DBHelper(Context context) {
        super(context, CMGE_DB, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All columns are varchar(10), which SQLite stores with TEXT affinity and does not limit
        // in length.
        db.execSQL("create table if not exists is_notification ( _id integer primary key autoincrement , data varchar(10));");
        db.execSQL("create table if not exists is_permission ( _id integer primary key autoincrement , data varchar(10));");
        db.execSQL("create table if not exists thinking_report ( _id integer primary key autoincrement , Mustang_position_request varchar(10),"
				+ "Mustang_ad_unit_request varchar(10),Mustang_ad_source_request varchar(10),Mustang_ad_impression varchar(10),Mustang_ad_click varchar(10),"
				+ "Mustang_dp_success varchar(10),Mustang_installl_success varchar(10),Mustang_ad_rewarded varchar(10),"
				+ "Mustang_ad_close varchar(10),start_withdrawing varchar(10),withdrawal_result varchar(10),level_begins varchar(10),level_over varchar(10),"
				+ "mission_completed varchar(10),receive_award varchar(10),register_Success varchar(10),app_launch varchar(10),app_end varchar(10),app_logout varchar(10),"
				+ "install_app varchar(10),update_app varchar(10),verified varchar(10),get_permission varchar(10),isagree_permission varchar(10),privacy_agreement varchar(10),"
				+ "isagree_privacy varchar(10),submit_verified varchar(10),cancel_verified varchar(10),feedback varchar(10),"
				+ "submit_feedback varchar(10),use_digitalunion varchar(10),anti_addiction varchar(10));");
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every create statement uses if not exists, so an upgrade only adds missing tables.
        // Existing tables keep their old columns and rows.
        onCreate(db);
    }
}
