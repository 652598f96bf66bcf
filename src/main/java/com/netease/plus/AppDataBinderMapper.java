/*
 * Resolves Android layout resource ids and layout tag strings to the data-binding classes that
 * wrap an inflated view. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a
 * small local constant, and getDataBinder switches on that constant. The root view's tag must then
 * equal the exact tag string for that layout before the matching binding is constructed.
 * getLayoutId goes the other way, from a tag string to an R.layout id, using InnerLayoutIdLookup,
 * and convertBrIdToString turns numeric binding-variable ids into names through InnerBrLookup. The
 * two tables and the switch must list the same layouts and tag strings, or the two directions
 * disagree.
 */
package com.netease.plus;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.databinding.AboutBinding;
import com.netease.plus.databinding.ActionBarBindingImpl;
import com.netease.plus.databinding.ActivityAddressBinding;
import com.netease.plus.databinding.ActivityPicEditBindingImpl;
import com.netease.plus.databinding.ActivityPhotoViewBinding;
import com.netease.plus.databinding.ActivitySettingBinding;
import com.netease.plus.databinding.ActivityUniLoginBindingImpl;
import com.netease.plus.databinding.AddressEditBindingImpl;
import com.netease.plus.databinding.AddressItemBindingImpl;
import com.netease.plus.databinding.ClickTextBinding;
import com.netease.plus.databinding.ClickableItemBinding;
import com.netease.plus.databinding.ConfirmAddressBindingImpl;
import com.netease.plus.databinding.ConfirmCancelBinding;
import com.netease.plus.databinding.ContainerFragmentBinding;
import com.netease.plus.databinding.ContentLayoutBindingImpl;
import com.netease.plus.databinding.CustomHeadCropBindingImpl;
import com.netease.plus.databinding.DialogBenefitExitTipsBinding;
import com.netease.plus.databinding.DialogProgressBindingImpl;
import com.netease.plus.databinding.DialogPrivacyBinding;
import com.netease.plus.databinding.DialogProgressBindingImpl2;
import com.netease.plus.databinding.ShareDialogBindingImpl;
import com.netease.plus.databinding.FragmentAddressSelectorBinding2;
import com.netease.plus.databinding.FragmentFirstBindPhoneBinding2;
import com.netease.plus.databinding.FragmentSecurityPhoneBinding;
import com.netease.plus.databinding.TopBarRecyclerBindingImpl;
import com.netease.plus.databinding.ThreeOptionDialogBinding;
import com.netease.plus.databinding.PhoneBindingImpl;
import com.netease.plus.databinding.SmsVerifyBindingImpl;
import com.netease.plus.databinding.WebVideoFragmentBinding;
import com.netease.plus.databinding.HeadChooseBinding;
import com.netease.plus.databinding.EditInfoFragmentBindingImpl;
import com.netease.plus.databinding.MainBinding;
import com.netease.plus.databinding.NicknameActivityBinding;
import com.netease.plus.databinding.VerificationCodeBindingImpl;
import com.netease.plus.databinding.WebVideoBindingImpl;
import com.netease.plus.databinding.SplashAdBindingImpl;
import com.netease.plus.databinding.DownloadBindingImpl;
import com.netease.plus.databinding.UpdateDialogBinding;
import com.netease.plus.databinding.UpdateDialogBinding2;
import com.netease.plus.databinding.PersonalFragmentBinding;
import com.netease.plus.databinding.PersonalFragmentBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so instances carry no fields and every
 * instance gives the same answers.
 */
public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * These local layout constants are the case labels in getDataBinder. They must be distinct
   * compile-time constants, because a repeated value is a duplicate case label and does not
   * compile. They must also be greater than zero, because SparseIntArray.get returns 0 for an
   * unknown key and getDataBinder treats 0 as unregistered.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYADDRESS = 2;

  private static final int LAYOUT_ACTIVITYCOMMENT = 3;

  private static final int LAYOUT_ACTIVITYCONFIRMADDRESS = 4;

  private static final int LAYOUT_ACTIVITYCUSTOMHEAD = 5;

  private static final int LAYOUT_ACTIVITYDOWNLOADMGR = 6;

  private static final int LAYOUT_ACTIVITYEDITADDRESS = 7;

  private static final int LAYOUT_ACTIVITYHEADCHOOSE = 8;

  private static final int LAYOUT_ACTIVITYINFO = 9;

  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYNICKNAME = 11;

  private static final int LAYOUT_ACTIVITYPHOTOVIEW = 12;

  /**
   * Values need not be consecutive: 12 is followed by 15 here, and the code relies only on
   * uniqueness and positivity.
   */
  private static final int LAYOUT_ACTIVITYSECURITY = 15;

  private static final int LAYOUT_ACTIVITYSETTING = 16;

  private static final int LAYOUT_ACTIVITYSPLASH = 17;

  private static final int LAYOUT_ACTIVITYVERIFICATION = 18;

  private static final int LAYOUT_ACTIVITYWEB = 19;

  private static final int LAYOUT_ADDRESSITEM = 20;

  private static final int LAYOUT_BASEACTIONBAR = 21;

  private static final int LAYOUT_CHOOSEADDRESSITEM = 22;

  private static final int LAYOUT_CREATEADDRESSITEM = 23;

  private static final int LAYOUT_DIALOGAUTHORIZEPUSH = 24;

  private static final int LAYOUT_DIALOGBENEFITEXITTIPS = 25;

  private static final int LAYOUT_DIALOGDOWNLOADPROGRESS = 27;

  private static final int LAYOUT_DIALOGPRIVACY = 29;

  private static final int LAYOUT_DIALOGPROGRESSBAR = 30;

  private static final int LAYOUT_DIALOGSAVEPICTURE = 32;

  private static final int LAYOUT_DIALOGSETHEADICON = 33;

  private static final int LAYOUT_DIALOGSHARE = 34;

  private static final int LAYOUT_DIALOGTIPS = 35;

  private static final int LAYOUT_DIALOGUPDATE = 37;

  private static final int LAYOUT_FRAGMENTADDRESSSELECTOR = 38;

  private static final int LAYOUT_FRAGMENTFIRSTBINDPHONE = 39;

  private static final int LAYOUT_FRAGMENTPERSONAL = 40;

  private static final int LAYOUT_FRAGMENTPERSONALBODY = 41;

  private static final int LAYOUT_FRAGMENTSECURITYPHONE = 42;

  private static final int LAYOUT_FRAGMENTSTREETSELECTOR = 43;

  private static final int LAYOUT_FRAGMENTUPLOADMESSAGE = 44;

  private static final int LAYOUT_FRAGMENTVALIDATEPHONE = 45;

  private static final int LAYOUT_FRAGMENTWEB = 46;

  /**
   * This constant is declared last and has the highest value, yet it is registered and handled in
   * the middle of the lists; neither the put order nor the case order affects lookup.
   */
  private static final int LAYOUT_ACTIVITYUNILOGIN = 47;

  /**
   * The initial capacity of 41 equals the number of entries put below. Adding a layout without
   * raising it still works, since the array grows, but it costs a reallocation.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Keys are R.layout resource ids and values are the constants above. A second put with the
    // same key replaces the earlier value, so each layout is listed once. Example:
    // INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.activity_main) yields 10, which selects the
    // LAYOUT_ACTIVITYMAIN case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_address, LAYOUT_ACTIVITYADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_comment, LAYOUT_ACTIVITYCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_address, LAYOUT_ACTIVITYCONFIRMADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_head, LAYOUT_ACTIVITYCUSTOMHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_download_mgr, LAYOUT_ACTIVITYDOWNLOADMGR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_address, LAYOUT_ACTIVITYEDITADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_head_choose, LAYOUT_ACTIVITYHEADCHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_info, LAYOUT_ACTIVITYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nickname, LAYOUT_ACTIVITYNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_view, LAYOUT_ACTIVITYPHOTOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_security, LAYOUT_ACTIVITYSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    // activity_uni_login is placed here in alphabetical order even though its constant, 47, is the
    // largest; only the key-to-value pairing matters.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uni_login, LAYOUT_ACTIVITYUNILOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verification, LAYOUT_ACTIVITYVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.address_item, LAYOUT_ADDRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_action_bar, LAYOUT_BASEACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_address_item, LAYOUT_CHOOSEADDRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_address_item, LAYOUT_CREATEADDRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_authorize_push, LAYOUT_DIALOGAUTHORIZEPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_benefit_exit_tips, LAYOUT_DIALOGBENEFITEXITTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_progress, LAYOUT_DIALOGDOWNLOADPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_privacy, LAYOUT_DIALOGPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_progressbar, LAYOUT_DIALOGPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_save_picture, LAYOUT_DIALOGSAVEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_set_head_icon, LAYOUT_DIALOGSETHEADICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_share, LAYOUT_DIALOGSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tips, LAYOUT_DIALOGTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_address_selector, LAYOUT_FRAGMENTADDRESSSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_first_bind_phone, LAYOUT_FRAGMENTFIRSTBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal, LAYOUT_FRAGMENTPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_body, LAYOUT_FRAGMENTPERSONALBODY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_security_phone, LAYOUT_FRAGMENTSECURITYPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_street_selector, LAYOUT_FRAGMENTSTREETSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_upload_message, LAYOUT_FRAGMENTUPLOADMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_validate_phone, LAYOUT_FRAGMENTVALIDATEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
  }

  /**
   * Maps one inflated root view to its binding. It returns null for a layout id that is not in
   * INTERNAL_LAYOUT_ID_LOOKUP. It throws RuntimeException for a registered layout whose view has
   * no tag, and IllegalArgumentException when the tag is present but is not the expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an unregistered layoutId, SparseIntArray.get returns its default of 0, so the guard
    // below skips straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so an untagged view of any registered layout fails with
      // the generic RuntimeException rather than the per-layout message. A null view throws
      // NullPointerException at this call.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 41 registered constants has a case, and every case either returns or throws.
      // No case falls through, and the switch never completes normally for a registered layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // The literal is the receiver of equals, so a tag of another type, or a String such as
          // "layout/activity_about_1", fails the match and reaches the throw below. The message
          // then shows the tag's string form.
          if ("layout/activity_about_0".equals(tag)) {
            return new AboutBinding(component, view);
          }
          // Thrown only when a tag exists but differs from the literal; the message names the
          // layout and includes the received tag, so a mismatch can be traced to the tag actually
          // present.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDRESS: {
          if ("layout/activity_address_0".equals(tag)) {
            return new ActivityAddressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_address is invalid. Received: " + tag);
        }
        // The class built in a case need not share the layout's name: activity_comment produces
        // ActivityPicEditBindingImpl. Renaming a layout means changing its R.layout key, its
        // literal here and its key in InnerLayoutIdLookup together. The class constructed stays
        // whatever this case names.
        case  LAYOUT_ACTIVITYCOMMENT: {
          if ("layout/activity_comment_0".equals(tag)) {
            return new ActivityPicEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONFIRMADDRESS: {
          if ("layout/activity_confirm_address_0".equals(tag)) {
            return new ConfirmAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_confirm_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMHEAD: {
          if ("layout/activity_custom_head_0".equals(tag)) {
            return new CustomHeadCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_head is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOWNLOADMGR: {
          if ("layout/activity_download_mgr_0".equals(tag)) {
            return new DownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_download_mgr is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITADDRESS: {
          if ("layout/activity_edit_address_0".equals(tag)) {
            return new AddressEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHEADCHOOSE: {
          if ("layout/activity_head_choose_0".equals(tag)) {
            return new HeadChooseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_head_choose is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFO: {
          if ("layout/activity_info_0".equals(tag)) {
            return new EditInfoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNICKNAME: {
          if ("layout/activity_nickname_0".equals(tag)) {
            return new NicknameActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOVIEW: {
          if ("layout/activity_photo_view_0".equals(tag)) {
            return new ActivityPhotoViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSECURITY: {
          if ("layout/activity_security_0".equals(tag)) {
            return new ContainerFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        // Example trace: layoutId R.layout.activity_uni_login looks up 47, and the view tag must
        // equal "layout/activity_uni_login_0". An ActivityUniLoginBindingImpl over that view is
        // then returned.
        case  LAYOUT_ACTIVITYUNILOGIN: {
          if ("layout/activity_uni_login_0".equals(tag)) {
            return new ActivityUniLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uni_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFICATION: {
          if ("layout/activity_verification_0".equals(tag)) {
            return new VerificationCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new WebVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSITEM: {
          if ("layout/address_item_0".equals(tag)) {
            return new AddressItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for address_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIONBAR: {
          if ("layout/base_action_bar_0".equals(tag)) {
            return new ActionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_CHOOSEADDRESSITEM: {
          if ("layout/choose_address_item_0".equals(tag)) {
            return new ClickTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_address_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEADDRESSITEM: {
          if ("layout/create_address_item_0".equals(tag)) {
            return new ClickableItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for create_address_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTHORIZEPUSH: {
          if ("layout/dialog_authorize_push_0".equals(tag)) {
            return new ConfirmCancelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_authorize_push is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBENEFITEXITTIPS: {
          if ("layout/dialog_benefit_exit_tips_0".equals(tag)) {
            return new DialogBenefitExitTipsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_benefit_exit_tips is invalid. Received: " + tag);
        }
        // Two layouts use classes with near-identical names: DialogProgressBindingImpl here and
        // DialogProgressBindingImpl2 for dialog_progressbar. The pairing is set only by which case
        // constructs which class.
        case  LAYOUT_DIALOGDOWNLOADPROGRESS: {
          if ("layout/dialog_download_progress_0".equals(tag)) {
            return new DialogProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRIVACY: {
          if ("layout/dialog_privacy_0".equals(tag)) {
            return new DialogPrivacyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROGRESSBAR: {
          if ("layout/dialog_progressbar_0".equals(tag)) {
            return new DialogProgressBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_progressbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSAVEPICTURE: {
          if ("layout/dialog_save_picture_0".equals(tag)) {
            return new ContentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_save_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSETHEADICON: {
          if ("layout/dialog_set_head_icon_0".equals(tag)) {
            return new ThreeOptionDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_set_head_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHARE: {
          if ("layout/dialog_share_0".equals(tag)) {
            return new ShareDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share is invalid. Received: " + tag);
        }
        // dialog_tips builds UpdateDialogBinding while dialog_update builds UpdateDialogBinding2;
        // as elsewhere, the class follows the case, not the layout name.
        case  LAYOUT_DIALOGTIPS: {
          if ("layout/dialog_tips_0".equals(tag)) {
            return new UpdateDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if ("layout/dialog_update_0".equals(tag)) {
            return new UpdateDialogBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDRESSSELECTOR: {
          if ("layout/fragment_address_selector_0".equals(tag)) {
            return new FragmentAddressSelectorBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_address_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFIRSTBINDPHONE: {
          if ("layout/fragment_first_bind_phone_0".equals(tag)) {
            return new FragmentFirstBindPhoneBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_first_bind_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSECURITYPHONE: {
          if ("layout/fragment_security_phone_0".equals(tag)) {
            return new FragmentSecurityPhoneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_security_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTREETSELECTOR: {
          if ("layout/fragment_street_selector_0".equals(tag)) {
            return new TopBarRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_street_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUPLOADMESSAGE: {
          if ("layout/fragment_upload_message_0".equals(tag)) {
            return new PhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_upload_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVALIDATEPHONE: {
          if ("layout/fragment_validate_phone_0".equals(tag)) {
            return new SmsVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_validate_phone is invalid. Received: " + tag);
        }
        // The personal layouts come after the phone-related cases, out of alphabetical order; case
        // order has no effect on which case runs.
        case  LAYOUT_FRAGMENTPERSONAL: {
          if ("layout/fragment_personal_0".equals(tag)) {
            return new PersonalFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERSONALBODY: {
          if ("layout/fragment_personal_body_0".equals(tag)) {
            return new PersonalFragmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal_body is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new WebVideoFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, which means layoutId is not one of the 41
    // registered layouts; callers receive null rather than an exception.
    return null;
  }

  /**
   * Multi-root overload. It returns null for a null or empty array before any lookup. For a
   * registered layout it requires the first view to carry a tag, but it constructs no binding on
   * any path and always ends by returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before the lookup so that an empty array never reaches views[0], which would throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload: 0 means the layout is not registered, and
    // the tag check is skipped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; later elements are never read, so a null among them is not
      // noticed here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view's tag to its R.layout id, where null and unknown tags both
   * give 0. Example: "layout/fragment_web_0" returns R.layout.fragment_web, while
   * "layout/fragment_web_1" is not in the map and returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null means a null query never touches InnerLayoutIdLookup, so it does not
    // trigger that class's initialization.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class and fills its map.
    // The 41 entries are therefore built on the first call here, not when AppDataBinderMapper is
    // loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional mixes int 0 with an Integer, which unboxes tmpVal. The null test must stay
    // in front, because unboxing null throws NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding variable id; for example, 28 gives
   * "personalViewModel". Ids outside 0..55 are not keys, so SparseArray.get returns null, and that
   * null is passed to the caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on every call, holding a fresh DataBinderMapperImpl from the
   * data binding base adapters library; the capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids to their names. It is read only by convertBrIdToString and is built
   * when that method first touches sKeys, because a nested class initializes on first use.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 56 equals the number of entries below, whose keys run from 0 to 55 with no
     * gap; an id added past that still works but grows the array.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(56);

    static {
      // Id 0 holds "_all", and the remaining names follow in alphabetical order with ids counting
      // up from 1, so each id matches its position in that order.
      sKeys.put(0, "_all");
      sKeys.put(1, "address");
      sKeys.put(2, "area");
      sKeys.put(3, "back");
      sKeys.put(4, "callBack");
      sKeys.put(5, "canClose");
      sKeys.put(6, "cancelText");
      sKeys.put(7, "cancelTxt");
      sKeys.put(8, "city");
      sKeys.put(9, "computeResult");
      sKeys.put(10, "confirmText");
      sKeys.put(11, "confirmTxt");
      sKeys.put(12, "content");
      sKeys.put(13, "currentUntreadCredit");
      sKeys.put(14, "dialogInterface");
      sKeys.put(15, "district");
      sKeys.put(16, "editTxt");
      sKeys.put(17, "enabled");
      sKeys.put(18, "img1");
      sKeys.put(19, "img2");
      sKeys.put(20, "img3");
      sKeys.put(21, "isBack");
      sKeys.put(22, "lastTime");
      sKeys.put(23, "limitTime");
      sKeys.put(24, "modalDialogInterface");
      sKeys.put(25, "newVersion");
      sKeys.put(26, "obj");
      sKeys.put(27, "personNum");
      sKeys.put(28, "personalViewModel");
      sKeys.put(29, "phone");
      sKeys.put(30, "phoneNumber");
      sKeys.put(31, "price");
      sKeys.put(32, "prizeInfo");
      sKeys.put(33, "prizeTitle");
      sKeys.put(34, "progress");
      sKeys.put(35, "province");
      sKeys.put(36, "redeemDetail");
      sKeys.put(37, "redeemExchangeCode");
      sKeys.put(38, "redeemSubtitle");
      sKeys.put(39, "redeemTitle");
      sKeys.put(40, "remainDates");
      sKeys.put(41, "remainUntreadCredit");
      sKeys.put(42, "robDialog");
      sKeys.put(43, "show");
      sKeys.put(44, "showPager");
      sKeys.put(45, "sizeText");
      sKeys.put(46, "street");
      sKeys.put(47, "streetHint");
      sKeys.put(48, "text");
      sKeys.put(49, "title");
      sKeys.put(50, "totalUntreadCredit");
      sKeys.put(51, "updateInterface");
      sKeys.put(52, "user");
      sKeys.put(53, "userInfo");
      sKeys.put(54, "userInfoClickable");
      sKeys.put(55, "version");
    }
  }

  /**
   * Table from tag string to R.layout id, used by getLayoutId. Its keys must match the literals
   * compared in getDataBinder character for character. Its values must be keys of
   * INTERNAL_LAYOUT_ID_LOOKUP, or getLayoutId and getDataBinder disagree about which layouts
   * exist.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds 41 up to a table of 64 buckets with a resize threshold of 48 at the default
     * 0.75 load factor. These 41 entries fit without rehashing, and 7 more could be added before
     * one occurs.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(41);

    static {
      // Every key starts with "layout/" and ends with "_0". The same strings appear as the equals
      // literals in getDataBinder, so a change to one must be made in both places.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_address_0", R.layout.activity_address);
      sKeys.put("layout/activity_comment_0", R.layout.activity_comment);
      sKeys.put("layout/activity_confirm_address_0", R.layout.activity_confirm_address);
      sKeys.put("layout/activity_custom_head_0", R.layout.activity_custom_head);
      sKeys.put("layout/activity_download_mgr_0", R.layout.activity_download_mgr);
      sKeys.put("layout/activity_edit_address_0", R.layout.activity_edit_address);
      sKeys.put("layout/activity_head_choose_0", R.layout.activity_head_choose);
      sKeys.put("layout/activity_info_0", R.layout.activity_info);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_nickname_0", R.layout.activity_nickname);
      sKeys.put("layout/activity_photo_view_0", R.layout.activity_photo_view);
      sKeys.put("layout/activity_security_0", R.layout.activity_security);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_uni_login_0", R.layout.activity_uni_login);
      sKeys.put("layout/activity_verification_0", R.layout.activity_verification);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/address_item_0", R.layout.address_item);
      sKeys.put("layout/base_action_bar_0", R.layout.base_action_bar);
      sKeys.put("layout/choose_address_item_0", R.layout.choose_address_item);
      sKeys.put("layout/create_address_item_0", R.layout.create_address_item);
      sKeys.put("layout/dialog_authorize_push_0", R.layout.dialog_authorize_push);
      sKeys.put("layout/dialog_benefit_exit_tips_0", R.layout.dialog_benefit_exit_tips);
      sKeys.put("layout/dialog_download_progress_0", R.layout.dialog_download_progress);
      sKeys.put("layout/dialog_privacy_0", R.layout.dialog_privacy);
      sKeys.put("layout/dialog_progressbar_0", R.layout.dialog_progressbar);
      sKeys.put("layout/dialog_save_picture_0", R.layout.dialog_save_picture);
      sKeys.put("layout/dialog_set_head_icon_0", R.layout.dialog_set_head_icon);
      sKeys.put("layout/dialog_share_0", R.layout.dialog_share);
      sKeys.put("layout/dialog_tips_0", R.layout.dialog_tips);
      sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
      sKeys.put("layout/fragment_address_selector_0", R.layout.fragment_address_selector);
      sKeys.put("layout/fragment_first_bind_phone_0", R.layout.fragment_first_bind_phone);
      sKeys.put("layout/fragment_personal_0", R.layout.fragment_personal);
      sKeys.put("layout/fragment_personal_body_0", R.layout.fragment_personal_body);
      sKeys.put("layout/fragment_security_phone_0", R.layout.fragment_security_phone);
      sKeys.put("layout/fragment_street_selector_0", R.layout.fragment_street_selector);
      sKeys.put("layout/fragment_upload_message_0", R.layout.fragment_upload_message);
      sKeys.put("layout/fragment_validate_phone_0", R.layout.fragment_validate_phone);
      sKeys.put("layout/fragment_web_0", R.layout.fragment_web);
    }
  }
}
