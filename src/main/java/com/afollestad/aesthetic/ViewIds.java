/*
 * Copies view id resources from R.id into public static final int fields of the same names, each
 * set once in a static initializer. The fields are blank finals rather than compile-time
 * constants, so code in other classes reads them at run time instead of inlining them. The first
 * such read triggers the block that fills every field at once. After that, the values cannot
 * change. The class has no methods or other state.
 */
package com.afollestad.aesthetic;

public final class ViewIds {

  static {
    // Each line copies the R.id entry of the identical name. A rename on either side must be made
    // on both, or the class will not compile.
    snackbar_action = R.id.snackbar_action;
    snackbar_text = R.id.snackbar_text;
    accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    // The numbered entries are ordered as text, so 10 through 19 follow 1 and come before 2. Order
    // has no effect on the values, and each number from 0 to 31 appears exactly once, thirty-two
    // lines in all.
    accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    // Assigning by simple name ahead of the declarations below is legal, because Java's
    // forward-reference limits apply only to reads. Every blank final must get exactly one
    // assignment in this block, so a dropped or repeated line is a compile error.
    action0 = R.id.action0;
    action_bar = R.id.action_bar;
    action_bar_activity_content = R.id.action_bar_activity_content;
    action_bar_container = R.id.action_bar_container;
    action_bar_root = R.id.action_bar_root;
    action_bar_spinner = R.id.action_bar_spinner;
    action_bar_subtitle = R.id.action_bar_subtitle;
    action_bar_title = R.id.action_bar_title;
    action_container = R.id.action_container;
    action_context_bar = R.id.action_context_bar;
    action_divider = R.id.action_divider;
    action_image = R.id.action_image;
    action_menu_divider = R.id.action_menu_divider;
    action_menu_presenter = R.id.action_menu_presenter;
    action_mode_bar = R.id.action_mode_bar;
    action_mode_bar_stub = R.id.action_mode_bar_stub;
    action_mode_close_button = R.id.action_mode_close_button;
    action_text = R.id.action_text;
    actions = R.id.actions;
    activity_chooser_view_content = R.id.activity_chooser_view_content;
    add = R.id.add;
    alertTitle = R.id.alertTitle;
    always = R.id.always;
    async = R.id.async;
    auto = R.id.auto;
    beginning = R.id.beginning;
    blocking = R.id.blocking;
    bottom = R.id.bottom;
    buttonPanel = R.id.buttonPanel;
    cancel_action = R.id.cancel_action;
    center = R.id.center;
    checkbox = R.id.checkbox;
    checked = R.id.checked;
    chronometer = R.id.chronometer;
    circular = R.id.circular;
    collapseActionView = R.id.collapseActionView;
    container = R.id.container;
    content = R.id.content;
    contentPanel = R.id.contentPanel;
    coordinator = R.id.coordinator;
    custom = R.id.custom;
    customPanel = R.id.customPanel;
    decor_content_parent = R.id.decor_content_parent;
    default_activity_button = R.id.default_activity_button;
    design_bottom_sheet = R.id.design_bottom_sheet;
    design_menu_item_action_area = R.id.design_menu_item_action_area;
    design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    design_menu_item_text = R.id.design_menu_item_text;
    design_navigation_view = R.id.design_navigation_view;
    dialog_button = R.id.dialog_button;
    disableHome = R.id.disableHome;
    dynamic = R.id.dynamic;
    edit_query = R.id.edit_query;
    end = R.id.end;
    end_padder = R.id.end_padder;
    expand_activities_button = R.id.expand_activities_button;
    expanded_menu = R.id.expanded_menu;
    fill = R.id.fill;
    filled = R.id.filled;
    fixed = R.id.fixed;
    forever = R.id.forever;
    ghost_view = R.id.ghost_view;
    group_divider = R.id.group_divider;
    home = R.id.home;
    homeAsUp = R.id.homeAsUp;
    horizontal = R.id.horizontal;
    icon = R.id.icon;
    icon_group = R.id.icon_group;
    ifRoom = R.id.ifRoom;
    image = R.id.image;
    info = R.id.info;
    italic = R.id.italic;
    item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    labeled = R.id.labeled;
    largeLabel = R.id.largeLabel;
    left = R.id.left;
    line1 = R.id.line1;
    line3 = R.id.line3;
    listMode = R.id.listMode;
    list_item = R.id.list_item;
    masked = R.id.masked;
    media_actions = R.id.media_actions;
    message = R.id.message;
    middle = R.id.middle;
    mini = R.id.mini;
    mtrl_child_content_container = R.id.mtrl_child_content_container;
    mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    multiply = R.id.multiply;
    navigation_header_container = R.id.navigation_header_container;
    never = R.id.never;
    none = R.id.none;
    normal = R.id.normal;
    notification_background = R.id.notification_background;
    notification_main_column = R.id.notification_main_column;
    notification_main_column_container = R.id.notification_main_column_container;
    off = R.id.off;
    on = R.id.on;
    outline = R.id.outline;
    parallax = R.id.parallax;
    parentPanel = R.id.parentPanel;
    parent_matrix = R.id.parent_matrix;
    pin = R.id.pin;
    progress_circular = R.id.progress_circular;
    progress_horizontal = R.id.progress_horizontal;
    radio = R.id.radio;
    right = R.id.right;
    right_icon = R.id.right_icon;
    right_side = R.id.right_side;
    save_image_matrix = R.id.save_image_matrix;
    save_non_transition_alpha = R.id.save_non_transition_alpha;
    save_scale_type = R.id.save_scale_type;
    screen = R.id.screen;
    scrollIndicatorDown = R.id.scrollIndicatorDown;
    scrollIndicatorUp = R.id.scrollIndicatorUp;
    scrollView = R.id.scrollView;
    scrollable = R.id.scrollable;
    search_badge = R.id.search_badge;
    search_bar = R.id.search_bar;
    search_button = R.id.search_button;
    search_close_btn = R.id.search_close_btn;
    search_edit_frame = R.id.search_edit_frame;
    search_go_btn = R.id.search_go_btn;
    search_mag_icon = R.id.search_mag_icon;
    search_plate = R.id.search_plate;
    search_src_text = R.id.search_src_text;
    search_voice_btn = R.id.search_voice_btn;
    select_dialog_listview = R.id.select_dialog_listview;
    selected = R.id.selected;
    shortcut = R.id.shortcut;
    showCustom = R.id.showCustom;
    showHome = R.id.showHome;
    showTitle = R.id.showTitle;
    smallLabel = R.id.smallLabel;
    spacer = R.id.spacer;
    split_action_bar = R.id.split_action_bar;
    src_atop = R.id.src_atop;
    src_in = R.id.src_in;
    src_over = R.id.src_over;
    start = R.id.start;
    status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    stretch = R.id.stretch;
    submenuarrow = R.id.submenuarrow;
    submit_area = R.id.submit_area;
    tabMode = R.id.tabMode;
    tag_accessibility_actions = R.id.tag_accessibility_actions;
    tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    tag_accessibility_heading = R.id.tag_accessibility_heading;
    tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    tag_transition_group = R.id.tag_transition_group;
    tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    text = R.id.text;
    text2 = R.id.text2;
    textSpacerNoButtons = R.id.textSpacerNoButtons;
    textSpacerNoTitle = R.id.textSpacerNoTitle;
    text_input_password_toggle = R.id.text_input_password_toggle;
    textinput_counter = R.id.textinput_counter;
    textinput_error = R.id.textinput_error;
    textinput_helper_text = R.id.textinput_helper_text;
    time = R.id.time;
    title = R.id.title;
    titleDividerNoCustom = R.id.titleDividerNoCustom;
    title_template = R.id.title_template;
    top = R.id.top;
    topPanel = R.id.topPanel;
    touch_outside = R.id.touch_outside;
    transition_current_scene = R.id.transition_current_scene;
    transition_layout_save = R.id.transition_layout_save;
    transition_position = R.id.transition_position;
    transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    transition_transform = R.id.transition_transform;
    unchecked = R.id.unchecked;
    uniform = R.id.uniform;
    unlabeled = R.id.unlabeled;
    up = R.id.up;
    useLogo = R.id.useLogo;
    view_offset_helper = R.id.view_offset_helper;
    visible = R.id.visible;
    withText = R.id.withText;
    wrap_content = R.id.wrap_content;
  }

  /**
   * The declarations repeat the names assigned above, in their own order. Only the names connect a
   * declaration to its assignment.
   */
  public static final int snackbar_action;

  public static final int snackbar_text;

  public static final int accessibility_action_clickable_span;

  /**
   * For example, ViewIds.accessibility_custom_action_10 holds whatever int
   * R.id.accessibility_custom_action_10 held when the static block ran. The number in the name
   * says nothing about the value.
   */
  public static final int accessibility_custom_action_0;

  public static final int accessibility_custom_action_1;

  public static final int accessibility_custom_action_10;

  public static final int accessibility_custom_action_11;

  public static final int accessibility_custom_action_12;

  public static final int accessibility_custom_action_13;

  public static final int accessibility_custom_action_14;

  public static final int accessibility_custom_action_15;

  public static final int accessibility_custom_action_16;

  public static final int accessibility_custom_action_17;

  public static final int accessibility_custom_action_18;

  public static final int accessibility_custom_action_19;

  public static final int accessibility_custom_action_2;

  public static final int accessibility_custom_action_20;

  public static final int accessibility_custom_action_21;

  public static final int accessibility_custom_action_22;

  public static final int accessibility_custom_action_23;

  public static final int accessibility_custom_action_24;

  public static final int accessibility_custom_action_25;

  public static final int accessibility_custom_action_26;

  public static final int accessibility_custom_action_27;

  public static final int accessibility_custom_action_28;

  public static final int accessibility_custom_action_29;

  public static final int accessibility_custom_action_3;

  public static final int accessibility_custom_action_30;

  public static final int accessibility_custom_action_31;

  public static final int accessibility_custom_action_4;

  public static final int accessibility_custom_action_5;

  public static final int accessibility_custom_action_6;

  public static final int accessibility_custom_action_7;

  public static final int accessibility_custom_action_8;

  public static final int accessibility_custom_action_9;

  /**
   * The fields that follow mirror R.id in the same way. None is read or written inside this class
   * beyond its single assignment.
   */
  public static final int action0;

  public static final int action_bar;

  public static final int action_bar_activity_content;

  public static final int action_bar_container;

  public static final int action_bar_root;

  public static final int action_bar_spinner;

  public static final int action_bar_subtitle;

  public static final int action_bar_title;

  public static final int action_container;

  public static final int action_context_bar;

  public static final int action_divider;

  public static final int action_image;

  public static final int action_menu_divider;

  public static final int action_menu_presenter;

  public static final int action_mode_bar;

  public static final int action_mode_bar_stub;

  public static final int action_mode_close_button;

  public static final int action_text;

  public static final int actions;

  public static final int activity_chooser_view_content;

  public static final int add;

  public static final int alertTitle;

  public static final int always;

  public static final int async;

  public static final int auto;

  public static final int beginning;

  public static final int blocking;

  public static final int bottom;

  public static final int buttonPanel;

  public static final int cancel_action;

  public static final int center;

  public static final int checkbox;

  public static final int checked;

  public static final int chronometer;

  public static final int circular;

  public static final int collapseActionView;

  public static final int container;

  public static final int content;

  public static final int contentPanel;

  public static final int coordinator;

  public static final int custom;

  public static final int customPanel;

  public static final int decor_content_parent;

  public static final int default_activity_button;

  public static final int design_bottom_sheet;

  public static final int design_menu_item_action_area;

  public static final int design_menu_item_action_area_stub;

  public static final int design_menu_item_text;

  public static final int design_navigation_view;

  public static final int dialog_button;

  public static final int disableHome;

  public static final int dynamic;

  public static final int edit_query;

  public static final int end;

  public static final int end_padder;

  public static final int expand_activities_button;

  public static final int expanded_menu;

  public static final int fill;

  public static final int filled;

  public static final int fixed;

  public static final int forever;

  public static final int ghost_view;

  public static final int group_divider;

  public static final int home;

  public static final int homeAsUp;

  public static final int horizontal;

  public static final int icon;

  public static final int icon_group;

  public static final int ifRoom;

  public static final int image;

  public static final int info;

  public static final int italic;

  public static final int item_touch_helper_previous_elevation;

  public static final int labeled;

  public static final int largeLabel;

  public static final int left;

  public static final int line1;

  public static final int line3;

  public static final int listMode;

  public static final int list_item;

  public static final int masked;

  public static final int media_actions;

  public static final int message;

  public static final int middle;

  public static final int mini;

  public static final int mtrl_child_content_container;

  public static final int mtrl_internal_children_alpha_tag;

  public static final int multiply;

  public static final int navigation_header_container;

  public static final int never;

  public static final int none;

  public static final int normal;

  public static final int notification_background;

  public static final int notification_main_column;

  public static final int notification_main_column_container;

  public static final int off;

  public static final int on;

  public static final int outline;

  public static final int parallax;

  public static final int parentPanel;

  public static final int parent_matrix;

  public static final int pin;

  public static final int progress_circular;

  public static final int progress_horizontal;

  public static final int radio;

  public static final int right;

  public static final int right_icon;

  public static final int right_side;

  public static final int save_image_matrix;

  public static final int save_non_transition_alpha;

  public static final int save_scale_type;

  public static final int screen;

  public static final int scrollIndicatorDown;

  public static final int scrollIndicatorUp;

  public static final int scrollView;

  public static final int scrollable;

  public static final int search_badge;

  public static final int search_bar;

  public static final int search_button;

  public static final int search_close_btn;

  public static final int search_edit_frame;

  public static final int search_go_btn;

  public static final int search_mag_icon;

  public static final int search_plate;

  public static final int search_src_text;

  public static final int search_voice_btn;

  public static final int select_dialog_listview;

  public static final int selected;

  public static final int shortcut;

  public static final int showCustom;

  public static final int showHome;

  public static final int showTitle;

  public static final int smallLabel;

  public static final int spacer;

  public static final int split_action_bar;

  public static final int src_atop;

  public static final int src_in;

  public static final int src_over;

  public static final int start;

  public static final int status_bar_latest_event_content;

  public static final int stretch;

  public static final int submenuarrow;

  public static final int submit_area;

  public static final int tabMode;

  public static final int tag_accessibility_actions;

  public static final int tag_accessibility_clickable_spans;

  public static final int tag_accessibility_heading;

  public static final int tag_accessibility_pane_title;

  public static final int tag_screen_reader_focusable;

  public static final int tag_transition_group;

  public static final int tag_unhandled_key_event_manager;

  public static final int tag_unhandled_key_listeners;

  public static final int text;

  public static final int text2;

  public static final int textSpacerNoButtons;

  public static final int textSpacerNoTitle;

  public static final int text_input_password_toggle;

  public static final int textinput_counter;

  public static final int textinput_error;

  public static final int textinput_helper_text;

  public static final int time;

  public static final int title;

  public static final int titleDividerNoCustom;

  public static final int title_template;

  public static final int top;

  public static final int topPanel;

  public static final int touch_outside;

  public static final int transition_current_scene;

  public static final int transition_layout_save;

  public static final int transition_position;

  public static final int transition_scene_layoutid_cache;

  public static final int transition_transform;

  public static final int unchecked;

  public static final int uniform;

  public static final int unlabeled;

  public static final int up;

  public static final int useLogo;

  public static final int view_offset_helper;

  public static final int visible;

  public static final int withText;

  /**
   * A field added here needs a matching line in the static block and a same-named R.id entry.
   * Without either, compilation fails.
   */
  public static final int wrap_content;
}
