package android.support.transition;

public final class R {
   public static final class id {
      public static final int action_container = 2131230737;
      public static final int action_divider = 2131230739;
      public static final int action_image = 2131230740;
      public static final int action_text = 2131230746;
      public static final int actions = 2131230748;
      public static final int async = 2131230756;
      public static final int blocking = 2131230761;
      public static final int chronometer = 2131230806;
      public static final int forever = 2131230872;
      public static final int ghost_view = 2131230874;
      public static final int icon = 2131230880;
      public static final int icon_group = 2131230881;
      public static final int info = 2131230886;
      public static final int italic = 2131230887;
      public static final int line1 = 2131230995;
      public static final int line3 = 2131230996;
      public static final int normal = 2131231030;
      public static final int notification_background = 2131231031;
      public static final int notification_main_column = 2131231032;
      public static final int notification_main_column_container = 2131231033;
      public static final int parent_matrix = 2131231040;
      public static final int right_icon = 2131231066;
      public static final int right_side = 2131231067;
      public static final int save_image_matrix = 2131231080;
      public static final int save_non_transition_alpha;
      public static final int save_scale_type = 2131231082;
      public static final int tag_transition_group = 2131231121;
      public static final int text = 2131231122;
      public static final int text2 = 2131231123;
      public static final int time = 2131231129;
      public static final int title = 2131231130;
      public static final int transition_current_scene;
      public static final int transition_layout_save;
      public static final int transition_position = 2131231139;
      public static final int transition_scene_layoutid_cache = 2131231140;
      public static final int transition_transform = 2131231141;
      static {
         save_non_transition_alpha = 2131231081;
         transition_current_scene = 2131231137;
         transition_layout_save = 2131231138;
      }
   }
}
