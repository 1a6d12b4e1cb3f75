/*
 * Resolves an inflated Android data binding layout to the binding object that wraps its views. A
 * static table turns each known layout resource id into a local id from 1 to 25. Both
 * getDataBinder overloads look up that local id, require the root tag to be exactly
 * "layout/<layout name>_0", and build the matching binding class with the given component. The
 * single-view overload covers all 25 layouts, and the array overload covers the 15 whose bindings
 * are built from a View array. Layout ids missing from the table return null, and
 * collectDependencies supplies one further mapper from the androidx base adapters library.
 */
package com.teltezo.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.binding.ImageTextItemBinding;
import com.teltezo.ui.binding.ListBinding;
import com.teltezo.ui.binding.LoginBinding;
import com.teltezo.ui.binding.PkFkBinding;
import com.teltezo.ui.binding.PkRegalsDialogHeaderBinding;
import com.teltezo.ui.binding.RoomGiftBannerViewBinding;
import com.teltezo.ui.binding.RoomGiftNoteLayoutBinding;
import com.teltezo.ui.binding.RoomGoldCenterPkLayoutBinding;
import com.teltezo.ui.binding.RoomPkFatalMomentLayoutBinding;
import com.teltezo.ui.binding.RoomPkProgressLayoutBinding;
import com.teltezo.ui.binding.RoomPkRegalDialogItemBinding;
import com.teltezo.ui.binding.RoomPkRegalItemLayoutBinding;
import com.teltezo.ui.binding.RoomPkRegalsDialogLayoutBinding;
import com.teltezo.ui.binding.RoomPkRegalsLayoutBinding;
import com.teltezo.ui.binding.RoomPkResultLayoutBinding;
import com.teltezo.ui.binding.RoomPkWinnerMvpFaceUnityLayoutBinding;
import com.teltezo.ui.binding.RoomPkWinnerMvpLayoutBinding;
import com.teltezo.ui.binding.ShowGiftGridItemBinding;
import com.teltezo.ui.binding.ShowGiftPopupItemBinding;
import com.teltezo.ui.binding.ShowGiftWindowBinding;
import com.teltezo.ui.binding.SingleViewBinding;
import com.teltezo.ui.binding.SpaceCenterContentBinding;
import com.teltezo.ui.binding.SpaceCenterGiftBinding;
import com.teltezo.ui.binding.TabItemBinding;
import com.teltezo.ui.binding.TextDotBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; the only field is the static table, so any instance gives the same
 * answers.
 */
public class LayoutDataBinderMapper extends DataBinderMapper {

  // Maps layout resource ids to the local ids used in the switches below.
  private static final SparseIntArray layoutIds = new SparseIntArray(25);

  static {
    // Local ids run from 1 to 25 with no gaps, and 0 is never assigned, because SparseIntArray.get
    // returns 0 for an absent key and getDataBinder reads 0 as a layout this mapper does not
    // handle.
    layoutIds.put(R.layout.arrange_mic_layout, 1);
    layoutIds.put(R.layout.fight_the_landlord_layout, 2);
    layoutIds.put(R.layout.fragment_room_input_item_gift_tab, 3);
    layoutIds.put(R.layout.general_empty_view_layout, 4);
    layoutIds.put(R.layout.layout_gift_popup_window, 5);
    layoutIds.put(R.layout.loginlist_dialog_layout, 6);
    layoutIds.put(R.layout.pk_regals_dialog_empty_view, 7);
    layoutIds.put(R.layout.pk_regals_dialog_header, 8);
    layoutIds.put(R.layout.room_gift_banner_view, 9);
    layoutIds.put(R.layout.room_gift_note_layout, 10);
    layoutIds.put(R.layout.room_gold_center_pk_layout, 11);
    layoutIds.put(R.layout.room_pk_fatal_moment_layout, 12);
    layoutIds.put(R.layout.room_pk_progress_layout, 13);
    layoutIds.put(R.layout.room_pk_regal_dialog_item, 14);
    layoutIds.put(R.layout.room_pk_regal_item_layout, 15);
    layoutIds.put(R.layout.room_pk_regals_dialog_layout, 16);
    layoutIds.put(R.layout.room_pk_regals_layout, 17);
    layoutIds.put(R.layout.room_pk_result_layout, 18);
    layoutIds.put(R.layout.room_pk_winner_mvp_face_unity_layout, 19);
    layoutIds.put(R.layout.room_pk_winner_mvp_layout, 20);
    layoutIds.put(R.layout.show_gift_grid_item, 21);
    layoutIds.put(R.layout.show_gift_popup_item, 22);
    layoutIds.put(R.layout.show_new_gift_dialog, 23);
    layoutIds.put(R.layout.space_center_bg_view, 24);
    // Adding a layout takes an entry here plus a case in each switch that should build it; an
    // entry without a case falls out of the switch and returns null.
    layoutIds.put(R.layout.space_center_content_view, 25);
  }

  /**
   * Single-view form: every mapped layout has a case here, and each successful call constructs a
   * new binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table gives 0, so the whole block is skipped and the method
    // returns null without reading the tag.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Local ids are only 1 to 25, so this test just separates mapped layouts from the absent-key
    // 0.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be mapped, so an unmapped layout with no
      // tag never reaches the throw below.
      Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout whose root has no tag fails here with RuntimeException, before the
        // switch, rather than with the IllegalArgumentException each case throws.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own layout's "_0" tag; equals is called on the literal, so a
      // tag that is not a String with exactly that text fails the match and throws
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/arrange_mic_layout_0".equals(tag)) {
            // Bindings built from a View array get the single view wrapped in a one-element array,
            // the same shape the array overload passes through.
            return new ImageTextItemBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fight_the_landlord_layout_0".equals(tag)) {
            // This binding takes the root View directly; the ten layouts built this way (local ids
            // 2, 3, 6, 11, 13, 14, 19, 21, 22, 23) have no case in the array overload.
            return new PkFkBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fight_the_landlord_layout is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_room_input_item_gift_tab_0".equals(tag)) {
            return new TabItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_room_input_item_gift_tab is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/general_empty_view_layout_0".equals(tag)) {
            return new TextDotBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for general_empty_view_layout is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/layout_gift_popup_window_0".equals(tag)) {
            return new ListBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/loginlist_dialog_layout_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loginlist_dialog_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new SingleViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/room_gift_note_layout_0".equals(tag)) {
            return new RoomGiftNoteLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/room_gold_center_pk_layout_0".equals(tag)) {
            return new RoomGoldCenterPkLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_gold_center_pk_layout is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/room_pk_progress_layout_0".equals(tag)) {
            return new RoomPkProgressLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_progress_layout is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/room_pk_regal_dialog_item_0".equals(tag)) {
            return new RoomPkRegalDialogItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_dialog_item is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RoomPkRegalsDialogLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new RoomPkRegalsLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            // For example, R.layout.room_pk_result_layout maps to local id 18; with tag
            // "layout/room_pk_result_layout_0" this returns a RoomPkResultLayoutBinding over a
            // one-element array holding view, and any other tag throws.
            return new RoomPkResultLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/room_pk_winner_mvp_face_unity_layout_0".equals(tag)) {
            return new RoomPkWinnerMvpFaceUnityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_face_unity_layout is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new RoomPkWinnerMvpLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/show_gift_grid_item_0".equals(tag)) {
            return new ShowGiftGridItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_grid_item is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/show_gift_popup_item_0".equals(tag)) {
            return new ShowGiftPopupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_gift_popup_item is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/show_new_gift_dialog_0".equals(tag)) {
            // show_new_gift_dialog is paired with ShowGiftWindowBinding, and callers receive
            // exactly that class for this layout.
            return new ShowGiftWindowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for show_new_gift_dialog is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/space_center_bg_view_0".equals(tag)) {
            // space_center_bg_view is paired with SpaceCenterContentBinding here, and
            // space_center_content_view with SpaceCenterGiftBinding below; callers receive exactly
            // these classes, so keep the pairing when editing.
            return new SpaceCenterContentBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for space_center_bg_view is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/space_center_content_view_0".equals(tag)) {
            return new SpaceCenterGiftBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for space_center_content_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the table, since every local id from 1 to 25 has a
    // case that either returns or throws.
    return null;
  }

  /**
   * Array form for bindings whose layout is passed as several root views; the array goes to the
   * binding constructor and only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, which guarantees views[0] exists
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    // As in the single-view form, an unmapped layout id gives 0 and leads straight to the final
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] must carry the layout tag; the tags of the other views are not read here.
      Object tag = views[0].getTag();
      if(tag == null) {
        // A mapped layout whose first view has no tag fails here, before any case is chosen.
        throw new RuntimeException("view must have a tag");
      }
      // Cases exist only for local ids 1, 4, 5, 7, 8, 9, 10, 12, 15, 16, 17, 18, 20, 24 and 25;
      // the other ten fall through and return null even with a correct tag, because their bindings
      // take a single View.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/arrange_mic_layout_0".equals(tag)) {
            // The whole array is handed to the binding, so its order is the order the binding
            // receives.
            return new ImageTextItemBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/general_empty_view_layout_0".equals(tag)) {
            return new TextDotBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for general_empty_view_layout is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/layout_gift_popup_window_0".equals(tag)) {
            return new ListBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new SingleViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/room_gift_note_layout_0".equals(tag)) {
            return new RoomGiftNoteLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomPkRegalItemLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RoomPkRegalsDialogLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new RoomPkRegalsLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new RoomPkResultLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new RoomPkWinnerMvpLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/space_center_bg_view_0".equals(tag)) {
            // Same pairing as the single-view form: space_center_bg_view yields
            // SpaceCenterContentBinding.
            return new SpaceCenterContentBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for space_center_bg_view is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/space_center_content_view_0".equals(tag)) {
            return new SpaceCenterGiftBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for space_center_content_view is invalid. Received: " + tag);
        }
      }
    }
    // Null here covers an unmapped layout id and also a mapped id that has no case in this
    // overload.
    return null;
  }

  /**
   * Lists other mappers to consult alongside this one; the result always holds exactly one, the
   * base adapters mapper from the androidx data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single entry added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A new list is built on every call, so a caller that changes it does not affect later calls.
    return result;
  }
}
