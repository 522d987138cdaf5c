package com.nordetix.apps;

public final class R {

    public static final class anim {
        public static final int com_nordetix_moreapp_sdk_rate_star_anim = 2130968595;
    }

    public static final class attr {
        public static final int appDesc = 2130772149;
        public static final int appName = 2130772148;
        public static final int finishAnim = 2130772152;
        public static final int itemBackground = 2130772150;
        public static final int pageBackground = 2130772151;
    }

    public static final class color {
        public static final int bg_color = 2131165239;
        public static final int com_nordetix_sdk_android_app_list_bg = 2131165247;
        public static final int com_nordetix_sdk_app_desc = 2131165245;
        public static final int com_nordetix_sdk_app_item_bg = 2131165246;
        public static final int com_nordetix_sdk_app_name_default = 2131165244;
        public static final int line_color = 2131165242;
        public static final int moretitle_color = 2131165241;
        public static final int text_color = 2131165243;
        public static final int textcolor_black = 2131165238;
        public static final int textcolor_white = 2131165237;
        public static final int textopen_color = 2131165240;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230773;
        public static final int activity_vertical_margin = 2131230774;
        public static final int app_icon_width = 2131230777;
        public static final int app_item_width = 2131230778;
        public static final int app_list_margin = 2131230775;
        public static final int app_list_vertical_spacing = 2131230776;
        public static final int app_name = 2131230779;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 2131230788;
        public static final int com_nordetix_sdk_app_desc = 2131230783;
        public static final int com_nordetix_sdk_app_detail_margin_title = 2131230787;
        public static final int com_nordetix_sdk_app_icon_height = 2131230781;
        public static final int com_nordetix_sdk_app_icon_width = 2131230780;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 2131230789;
        public static final int com_nordetix_sdk_app_item_padding = 2131230785;
        public static final int com_nordetix_sdk_app_name = 2131230782;
        public static final int com_nordetix_sdk_app_text_margin_icon = 2131230786;
        public static final int com_nordetix_sdk_applist_padding = 2131230784;
    }

    public static final class drawable {
        public static final int com_nordetix_moreapp_ic_new = 2130837586;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 2130837587;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 2130837588;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 2130837589;
        public static final int com_nordetix_moreapp_sdk_back = 2130837590;
        public static final int com_nordetix_moreapp_sdk_bg = 2130837591;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 2130837592;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 2130837593;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_bg = 2130837594;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_good = 2130837595;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_gray_bg = 2130837596;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_star = 2130837597;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 2130837598;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 2130837599;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 2130837600;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 2130837601;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 2130837602;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 2130837603;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 2130837604;
        public static final int com_nordetix_moreapp_sdk_more_icon = 2130837605;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 2130837606;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 2130837607;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 2130837608;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 2130837609;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 2130837610;
        public static final int custom_dialog_bg = 2130837645;
        public static final int ic_launcher = 2130837728;
    }

    public static final class id {
        public static final int activity_root = 2131361953;
        public static final int adapter_iv_icon = 2131361957;
        public static final int adapter_rt = 2131361959;
        public static final int adapter_tv_free = 2131361960;
        public static final int adapter_tv_name = 2131361958;
        public static final int btn_comment_later = 2131361950;
        public static final int btn_comment_rate = 2131361951;
        public static final int button_rc_comment_cancel = 2131361806;
        public static final int button_rc_comment_later = 2131361807;
        public static final int button_rc_comment_rightnow = 2131361805;
        public static final int button_rc_update_nexttime = 2131361804;
        public static final int button_rc_update_rightnow = 2131361803;
        public static final int comment_dialog_start1 = 2131361945;
        public static final int comment_dialog_start2 = 2131361946;
        public static final int comment_dialog_start3 = 2131361947;
        public static final int comment_dialog_start4 = 2131361948;
        public static final int comment_dialog_start5 = 2131361949;
        public static final int divider = 2131361955;
        public static final int iv_app_icon = 2131361961;
        public static final int iv_detail = 2131361935;
        public static final int iv_icon = 2131361932;
        public static final int iv_main_back = 2131361954;
        public static final int lv_apps = 2131361952;
        public static final int pull_refresh_list = 2131361956;
        public static final int root = 2131361931;
        public static final int textview_rc_update_desc = 2131361802;
        public static final int textview_rc_update_title = 2131361801;
        public static final int title = 2131361890;
        public static final int tv_app_desc = 2131361934;
        public static final int tv_app_name = 2131361933;
        public static final int tv_dialog_rate_desc = 2131361944;
        public static final int tv_dialog_rate_title = 2131361943;
        public static final int view_click = 2131361936;
        public static final int wb_moreapp = 2131361962;
    }

    public static final class layout {
        public static final int com_nordetix_moreapp_sdk_comment_dialog = 2130903076;
        public static final int com_nordetix_sdk_activity_android_apps = 2130903077;
        public static final int com_nordetix_sdk_activity_ptr_list = 2130903078;
        public static final int com_nordetix_sdk_adapter_applist = 2130903079;
        public static final int com_nordetix_sdk_app_item = 2130903080;
        public static final int com_nordetix_sdk_listitem_android_app = 2130903081;
        public static final int com_nordetix_sdk_loading_dialog = 2130903082;
        public static final int com_nordetix_sdk_more_apps_html = 2130903083;
    }

    public static final class menu {
        public static final int main = 2131623938;
    }

    public static final class string {
        public static final int action_settings = 2131427345;
        public static final int app_name = 2131427344;
        public static final int applist_loaded = 2131427366;
        public static final int applist_loaded_failed = 2131427367;
        public static final int attention_later = 2131427354;
        public static final int cancel = 2131427351;
        public static final int check_internet = 2131427368;
        public static final int com_nordetix_android_apps_title = 2131427371;
        public static final int com_nordetix_moreapp_app_item_free = 2131427369;
        public static final int com_nordetix_moreapp_app_item_open = 2131427370;
        public static final int comment_later = 2131427357;
        public static final int comment_message = 2131427347;
        public static final int comment_message_default = 2131427358;
        public static final int comment_title = 2131427349;
        public static final int desc = 2131427352;
        public static final int hello_world = 2131427346;
        public static final int moer_apps = 2131427372;
        public static final int more_apps = 2131427353;
        public static final int ok = 2131427348;
        public static final int rate_now = 2131427350;
        public static final int rc_app_dialog_cancel = 2131427361;
        public static final int rc_app_dialog_confirm = 2131427360;
        public static final int rc_apps_dialog_create_shortcut_cancel = 2131427365;
        public static final int rc_apps_dialog_create_shortcut_confirm = 2131427364;
        public static final int rc_apps_dialog_create_shortcut_msg = 2131427363;
        public static final int rc_apps_more_app_load_fail = 2131427362;
        public static final int rc_apps_no_email_client = 2131427359;
        public static final int update_dialog_title = 2131427355;
        public static final int update_now = 2131427356;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131493102;
        public static final int AppTheme = 2131493103;
        public static final int Theme_AndroidAppList_Default = 2131493108;
        public static final int Theme_Dialog_Custom = 2131493104;
        public static final int Theme_Dialog_Update = 2131493107;
        public static final int com_nordetix_sdk_app_desc = 2131493106;
        public static final int com_nordetix_sdk_app_name = 2131493105;
    }

    public static final class styleable {
        public static final int AndroidAppList_appDesc = 1;
        public static final int AndroidAppList_appName = 0;
        public static final int AndroidAppList_finishAnim = 4;
        public static final int AndroidAppList_itemBackground = 2;
        public static final int AndroidAppList_pageBackground = 3;
        public static final int[] AndroidAppList = {R.attr.appName, R.attr.appDesc, R.attr.itemBackground, R.attr.pageBackground, R.attr.finishAnim};
    }
}
