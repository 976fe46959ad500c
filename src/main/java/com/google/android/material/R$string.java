package com.google.android.material;

/**
 * Each field holds a fixed int. Fields given a value on their own line are compile-time constants,
 * so Java copies the value into every class that reads it when that class is compiled; a changed
 * value reaches those classes only after they are recompiled.
 */
public final class R$string {
  /**
   * Values in this run rise by one per field in declaration order, from 2131689473 to 2131689499.
   * No two fields in this class share a value, and a new entry has to keep it that way.
   */
  public static final int abc_action_bar_home_description = 2131689473;

  public static final int abc_action_bar_up_description = 2131689474;

  public static final int abc_action_menu_overflow_description = 2131689475;

  public static final int abc_action_mode_done = 2131689476;

  public static final int abc_activity_chooser_view_see_all = 2131689477;

  public static final int abc_activitychooserview_choose_application = 2131689478;

  public static final int abc_capital_off = 2131689479;

  public static final int abc_capital_on = 2131689480;

  public static final int abc_menu_alt_shortcut_label = 2131689481;

  public static final int abc_menu_ctrl_shortcut_label = 2131689482;

  public static final int abc_menu_delete_shortcut_label = 2131689483;

  public static final int abc_menu_enter_shortcut_label = 2131689484;

  public static final int abc_menu_function_shortcut_label = 2131689485;

  public static final int abc_menu_meta_shortcut_label = 2131689486;

  public static final int abc_menu_shift_shortcut_label = 2131689487;

  public static final int abc_menu_space_shortcut_label = 2131689488;

  public static final int abc_menu_sym_shortcut_label = 2131689489;

  public static final int abc_prepend_shortcut_label = 2131689490;

  public static final int abc_search_hint = 2131689491;

  public static final int abc_searchview_description_clear = 2131689492;

  public static final int abc_searchview_description_query = 2131689493;

  public static final int abc_searchview_description_search = 2131689494;

  public static final int abc_searchview_description_submit = 2131689495;

  public static final int abc_searchview_description_voice = 2131689496;

  public static final int abc_shareactionprovider_share_with = 2131689497;

  public static final int abc_shareactionprovider_share_with_application = 2131689498;

  public static final int abc_toolbar_collapse_description = 2131689499;

  /**
   * Numbering jumps here from 2131689499 to 2131689611, so gaps between neighbouring fields are
   * expected.
   */
  public static final int appbar_scrolling_view_behavior = 2131689611;

  public static final int bottom_sheet_behavior = 2131689612;

  /**
   * Blank final with no initializer, set once in the static block below. It is not a compile-time
   * constant, so readers get its value when this class is initialized, and it cannot be used as a
   * switch case label.
   */
  public static final int character_counter_content_description;

  public static final int character_counter_overflowed_content_description;

  public static final int character_counter_pattern;

  public static final int chip_text = 2131689616;

  public static final int clear_text_end_icon_content_description;

  public static final int error_icon_content_description;

  public static final int exposed_dropdown_menu_content_description;

  public static final int fab_transformation_scrim_behavior = 2131689634;

  public static final int fab_transformation_sheet_behavior = 2131689635;

  public static final int hide_bottom_view_on_scroll_behavior = 2131689747;

  public static final int icon_content_description = 2131689748;

  public static final int mtrl_badge_numberless_content_description;

  public static final int mtrl_chip_close_icon_content_description;

  public static final int mtrl_exceed_max_badge_number_suffix;

  public static final int mtrl_picker_a11y_next_month = 2131689806;

  public static final int mtrl_picker_a11y_prev_month = 2131689807;

  public static final int mtrl_picker_announce_current_selection;

  public static final int mtrl_picker_cancel = 2131689809;

  public static final int mtrl_picker_confirm = 2131689810;

  public static final int mtrl_picker_date_header_selected;

  public static final int mtrl_picker_date_header_title = 2131689812;

  public static final int mtrl_picker_date_header_unselected;

  public static final int mtrl_picker_day_of_week_column_header;

  public static final int mtrl_picker_invalid_format;

  public static final int mtrl_picker_invalid_format_example;

  public static final int mtrl_picker_invalid_format_use;

  public static final int mtrl_picker_invalid_range;

  public static final int mtrl_picker_navigate_to_year_description;

  public static final int mtrl_picker_out_of_range;

  public static final int mtrl_picker_range_header_only_end_selected;

  public static final int mtrl_picker_range_header_only_start_selected;

  public static final int mtrl_picker_range_header_selected;

  public static final int mtrl_picker_range_header_title = 2131689824;

  public static final int mtrl_picker_range_header_unselected;

  public static final int mtrl_picker_save = 2131689826;

  public static final int mtrl_picker_text_input_date_hint = 2131689827;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131689828;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131689829;

  public static final int mtrl_picker_text_input_day_abbr;

  public static final int mtrl_picker_text_input_month_abbr;

  public static final int mtrl_picker_text_input_year_abbr;

  public static final int mtrl_picker_toggle_to_calendar_input_mode;

  public static final int mtrl_picker_toggle_to_day_selection;

  public static final int mtrl_picker_toggle_to_text_input_mode;

  public static final int mtrl_picker_toggle_to_year_selection;

  public static final int password_toggle_content_description;

  public static final int path_password_eye = 2131689845;

  public static final int path_password_eye_mask_strike_through = 2131689846;

  public static final int path_password_eye_mask_visible = 2131689847;

  public static final int path_password_strike_through = 2131689848;

  public static final int search_menu_title = 2131689853;

  public static final int status_bar_notification_info_overflow = 2131689856;

  static {
    // Every blank final above must be assigned exactly once here, or compilation fails. The
    // assignments are independent, so their order does not matter. These values fill holes in the
    // sequence: for example, 2131689613 to 2131689615 go to the character_counter fields, just
    // below chip_text's 2131689616.
    mtrl_picker_text_input_day_abbr = 2131689830;
    mtrl_picker_text_input_month_abbr = 2131689831;
    mtrl_picker_text_input_year_abbr = 2131689832;
    mtrl_picker_navigate_to_year_description = 2131689819;
    mtrl_picker_out_of_range = 2131689820;
    mtrl_picker_invalid_format = 2131689815;
    mtrl_picker_invalid_format_use = 2131689817;
    mtrl_picker_invalid_format_example = 2131689816;
    mtrl_picker_invalid_range = 2131689818;
    mtrl_picker_toggle_to_year_selection = 2131689836;
    mtrl_picker_toggle_to_day_selection = 2131689834;
    mtrl_picker_toggle_to_text_input_mode = 2131689835;
    mtrl_picker_toggle_to_calendar_input_mode = 2131689833;
    mtrl_picker_announce_current_selection = 2131689808;
    mtrl_picker_day_of_week_column_header = 2131689814;
    mtrl_picker_date_header_unselected = 2131689813;
    mtrl_picker_date_header_selected = 2131689811;
    mtrl_picker_range_header_selected = 2131689823;
    mtrl_picker_range_header_unselected = 2131689825;
    mtrl_picker_range_header_only_start_selected = 2131689822;
    mtrl_picker_range_header_only_end_selected = 2131689821;
    mtrl_exceed_max_badge_number_suffix = 2131689805;
    mtrl_badge_numberless_content_description = 2131689803;
    exposed_dropdown_menu_content_description = 2131689633;
    error_icon_content_description = 2131689632;
    mtrl_chip_close_icon_content_description = 2131689804;
    clear_text_end_icon_content_description = 2131689621;
    password_toggle_content_description = 2131689844;
    character_counter_pattern = 2131689615;
    character_counter_overflowed_content_description = 2131689614;
    character_counter_content_description = 2131689613;
  }

  /**
   * Private constructor keeps the class from being instantiated; it only holds static fields.
   */
  private R$string() {}
}
