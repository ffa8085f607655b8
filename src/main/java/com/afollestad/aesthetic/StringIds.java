/*
 * Copies string resource ids from R.string into public static final int fields of the same names,
 * each set once in a static initializer. Each field is a blank final filled in that block rather
 * than a constant at its declaration, so other classes read the value at run time instead of
 * inlining it. The first such read runs the whole block and fills every field at once. The class
 * holds no methods or other state.
 */
package com.afollestad.aesthetic;

public final class StringIds {

  static {
    // Assigning a field by its simple name before its declaration below is legal in Java, because
    // forward-reference limits apply only to reads. Each blank final must be assigned exactly once
    // in this block, so dropping a line or repeating one stops compilation. For example, the first
    // read of StringIds.abc_search_hint runs every assignment here and then returns the int copied
    // from R.string.abc_search_hint.
    abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    abc_action_mode_done = R.string.abc_action_mode_done;
    abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    abc_capital_off = R.string.abc_capital_off;
    abc_capital_on = R.string.abc_capital_on;
    abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    abc_search_hint = R.string.abc_search_hint;
    abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    abc_searchview_description_query = R.string.abc_searchview_description_query;
    abc_searchview_description_search = R.string.abc_searchview_description_search;
    abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    // The lines from here on copy names without the abc_ prefix in the same way. Each one needs an
    // entry of the identical name in R.string for the class to compile.
    appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
    bottom_sheet_behavior = R.string.bottom_sheet_behavior;
    character_counter_content_description = R.string.character_counter_content_description;
    character_counter_pattern = R.string.character_counter_pattern;
    fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
    fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
    hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
    mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
    password_toggle_content_description = R.string.password_toggle_content_description;
    path_password_eye = R.string.path_password_eye;
    path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
    path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
    path_password_strike_through = R.string.path_password_strike_through;
    search_menu_title = R.string.search_menu_title;
    status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
  }

  /**
   * The fields are declared in a different order from the assignments above. Only the names link
   * the two lists, so reordering either list changes no value.
   */
  public static final int abc_action_bar_home_description;

  public static final int abc_action_bar_up_description;

  public static final int abc_action_menu_overflow_description;

  public static final int abc_action_mode_done;

  public static final int abc_activity_chooser_view_see_all;

  public static final int abc_activitychooserview_choose_application;

  public static final int abc_capital_off;

  public static final int abc_capital_on;

  public static final int abc_menu_alt_shortcut_label;

  public static final int abc_menu_ctrl_shortcut_label;

  public static final int abc_menu_delete_shortcut_label;

  public static final int abc_menu_enter_shortcut_label;

  public static final int abc_menu_function_shortcut_label;

  public static final int abc_menu_meta_shortcut_label;

  public static final int abc_menu_shift_shortcut_label;

  public static final int abc_menu_space_shortcut_label;

  public static final int abc_menu_sym_shortcut_label;

  public static final int abc_prepend_shortcut_label;

  public static final int abc_search_hint;

  public static final int abc_searchview_description_clear;

  public static final int abc_searchview_description_query;

  public static final int abc_searchview_description_search;

  public static final int abc_searchview_description_submit;

  public static final int abc_searchview_description_voice;

  public static final int abc_shareactionprovider_share_with;

  public static final int abc_shareactionprovider_share_with_application;

  public static final int abc_toolbar_collapse_description;

  public static final int appbar_scrolling_view_behavior;

  public static final int bottom_sheet_behavior;

  public static final int character_counter_content_description;

  public static final int character_counter_pattern;

  public static final int fab_transformation_scrim_behavior;

  public static final int fab_transformation_sheet_behavior;

  public static final int hide_bottom_view_on_scroll_behavior;

  public static final int mtrl_chip_close_icon_content_description;

  public static final int password_toggle_content_description;

  public static final int path_password_eye;

  public static final int path_password_eye_mask_strike_through;

  public static final int path_password_eye_mask_visible;

  public static final int path_password_strike_through;

  public static final int search_menu_title;

  /**
   * A new field added here needs a matching assignment in the static block and a same-named
   * R.string entry, or the class will not compile.
   */
  public static final int status_bar_notification_info_overflow;
}
