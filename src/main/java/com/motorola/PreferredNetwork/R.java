package com.motorola.PreferredNetwork;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button_remove=0x7f020000;
        public static final int header_top=0x7f020001;
        public static final int ic_control_remove=0x7f020002;
        public static final int ic_control_remove_selected=0x7f020003;
        public static final int ic_control_remove_touch=0x7f020004;
        public static final int ic_msg_aw_gal_search=0x7f020005;
        public static final int ic_plmn_delete=0x7f020006;
        public static final int ic_plmn_move=0x7f020007;
    }
    public static final class id {
        public static final int RelativeLayout01=0x7f05000b;
        public static final int ab_widget_id=0x7f05000c;
        public static final int button_add=0x7f05000d;
        public static final int button_discard=0x7f05000e;
        public static final int button_done=0x7f05000f;
        public static final int delete_button=0x7f050013;
        public static final int editor_summary=0x7f050012;
        public static final int editor_title=0x7f050011;
        public static final int fieldMCC=0x7f050008;
        public static final int fieldMNC=0x7f05000a;
        public static final int icon=0x7f050010;
        public static final int image_view=0x7f050005;
        public static final int image_view_1=0x7f050003;
        public static final int network_mcc_mnc=0x7f050015;
        public static final int network_name=0x7f050014;
        public static final int plnm_search=0x7f050006;
        public static final int remove_button=0x7f050004;
        public static final int search_button=0x7f050001;
        public static final int search_button_layout=0x7f050000;
        public static final int search_layout=0x7f050002;
        public static final int text1=0x7f050007;
        public static final int text2=0x7f050009;
    }
    public static final class layout {
        public static final int choose_list=0x7f030000;
        public static final int enter_network=0x7f030001;
        public static final int preferred_networks_editor=0x7f030002;
        public static final int preferred_networks_editor_item=0x7f030003;
        public static final int preferred_networks_item=0x7f030004;
    }
    public static final class string {
        public static final int plmn_MNC_length_toast=0x7f040018;
        public static final int plmn_MNC_zerocheck_toast=0x7f040019;
        public static final int plmn_button_add=0x7f04000f;
        public static final int plmn_button_discard=0x7f040010;
        public static final int plmn_country_code=0x7f04000d;
        public static final int plmn_delete_confirmation_question=0x7f040002;
        public static final int plmn_delete_title=0x7f040003;
        public static final int plmn_done=0x7f040001;
        public static final int plmn_duplicate_message=0x7f040012;
        public static final int plmn_invalid_net_id=0x7f040014;
        public static final int plmn_menu_add_network=0x7f040004;
        public static final int plmn_menu_edit=0x7f040005;
        public static final int plmn_name=0x7f04000b;
        public static final int plmn_name_hint=0x7f04000c;
        public static final int plmn_network_added=0x7f040011;
        public static final int plmn_network_code=0x7f04000e;
        public static final int plmn_network_list_full=0x7f040013;
        public static final int plmn_not_supported=0x7f040016;
        public static final int plmn_search_hint=0x7f040015;
        public static final int plmn_search_toast=0x7f040017;
        public static final int plmn_submenu_choose_from_list=0x7f040007;
        public static final int plmn_submenu_enter_network=0x7f040006;
        public static final int plmn_title=0x7f040000;
        public static final int plmn_title_choose_network=0x7f040009;
        public static final int plmn_title_edit_preferred_networks=0x7f04000a;
        public static final int plmn_title_enter_network=0x7f040008;
    }
}
