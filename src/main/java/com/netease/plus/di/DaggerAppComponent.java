/*
 * Wires the application's object graph. Long-lived network, preference and ViewModel providers are
 * built once, and per-screen injectors copy those shared objects into activities, fragments and
 * one service. Construction goes through Builder, which insists on an App and fills in default
 * modules; initialize then assigns every provider field in dependency order. injectApp gives the
 * App a dispatching injector over a class-keyed map of builder providers. When a listed object is
 * injected, that map yields a fresh builder, which is seeded and built, and the resulting
 * implementation sets the object's fields. Every injected object draws on the same memoized
 * providers, so an ApiService, SharedPreferences or MultiViewModelFactory handed to one screen is
 * the same instance handed to any other.
 */
package com.netease.plus.di;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.netease.plus.App;
import com.netease.plus.activity.BaseActivity;
import com.netease.plus.activity.PhotoViewActivity;
import com.netease.plus.activity.DownloadMgrActivity;
import com.netease.plus.activity.DownloadMgrActivityInjector;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.activity.WebActivityInjector;
import com.netease.plus.activity.BaseActivityInjector;
import com.netease.plus.activity.InfoActivity;
import com.netease.plus.activity.InfoActivityInjector;
import com.netease.plus.activity.NicknameActivity;
import com.netease.plus.activity.NicknameActivityInjector;
import com.netease.plus.activity.SettingActivity;
import com.netease.plus.activity.SettingActivityInjector;
import com.netease.plus.activity.AboutActivity;
import com.netease.plus.activity.AboutActivityInjector;
import com.netease.plus.activity.HeadChooseActivity;
import com.netease.plus.activity.HeadChooseActivityInjector;
import com.netease.plus.activity.CustomHeadActivity;
import com.netease.plus.activity.CustomHeadActivityInjector;
import com.netease.plus.activity.CommentActivity;
import com.netease.plus.activity.CommentActivityInjector;
import com.netease.plus.activity.AddressActivity;
import com.netease.plus.activity.AddressActivityInjector;
import com.netease.plus.activity.ConfirmAddressActivity;
import com.netease.plus.activity.ConfirmAddressActivityInjector;
import com.netease.plus.activity.EditAddressActivity;
import com.netease.plus.activity.EditAddressActivityInjector;
import com.netease.plus.activity.SecurityActivity;
import com.netease.plus.activity.SecurityActivityInjector;
import com.netease.plus.activity.VerificationActivity;
import com.netease.plus.activity.VerificationActivityInjector;
import com.netease.plus.activity.GuideActivity;
import com.netease.plus.activity.GuideActivityInjector;
import com.netease.plus.activity.MainActivity;
import com.netease.plus.activity.MainActivityInjector;
import com.netease.plus.activity.NotificationActivity;
import com.netease.plus.activity.NotificationActivityInjector;
import com.netease.plus.activity.SplashActivity;
import com.netease.plus.activity.SplashActivityInjector;
import com.netease.plus.activity.UniLoginActivity;
import com.netease.plus.activity.UniLoginActivityInjector;
import com.netease.plus.fragment.PersonalFragment;
import com.netease.plus.fragment.PersonalFragmentInjector;
import com.netease.plus.fragment.SettingsInjector;
import com.netease.plus.fragment.WebFragment;
import com.netease.plus.repository.MyHomeViewModel;
import com.netease.plus.repository.MyHomeViewModel_Factory;
import com.netease.plus.fragment.AddressSelectorFragment;
import com.netease.plus.fragment.AddressSelectorInjector;
import com.netease.plus.fragment.BindPhoneFragment;
import com.netease.plus.fragment.BindPhoneFragment2;
import com.netease.plus.fragment.BindPhoneFragmentInjector;
import com.netease.plus.fragment.BindPhoneInjector;
import com.netease.plus.fragment.SecurityPhoneFragment;
import com.netease.plus.fragment.SecurityPhoneFragmentInjector;
import com.netease.plus.fragment.StreetSelectorFragment;
import com.netease.plus.fragment.StreetSelectorFragmentInjector;
import com.netease.plus.fragment.ValidatePhoneFragment;
import com.netease.plus.fragment.ValidatePhoneFragmentInjector;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.NetworkStateLiveData;
import com.netease.plus.repository.AddressStateViewModel;
import com.netease.plus.repository.AddressStateViewModel_Factory;
import com.netease.plus.repository.AddressViewModel;
import com.netease.plus.repository.AddressViewModel2;
import com.netease.plus.repository.AddressViewModel_Factory;
import com.netease.plus.repository.AddressViewModel_Factory2;
import com.netease.plus.repository.BalanceViewModel;
import com.netease.plus.repository.BalanceViewModel_Factory;
import com.netease.plus.repository.CouponViewModel;
import com.netease.plus.repository.CouponViewModel_Factory;
import com.netease.plus.repository.EditInfoStateViewModel;
import com.netease.plus.repository.EditInfoStateViewModel_Factory;
import com.netease.plus.repository.EditInfoViewModel;
import com.netease.plus.repository.EditInfoViewModel_Factory;
import com.netease.plus.repository.ExchangeViewModel;
import com.netease.plus.repository.ExchangeViewModel_Factory;
import com.netease.plus.repository.FormStateViewModel;
import com.netease.plus.repository.FormStateViewModel_Factory;
import com.netease.plus.repository.FormViewModel;
import com.netease.plus.repository.FormViewModel_Factory;
import com.netease.plus.repository.GiftViewModel;
import com.netease.plus.repository.GiftViewModel_Factory;
import com.netease.plus.repository.HeadIconStateViewModel;
import com.netease.plus.repository.HeadIconStateViewModel_Factory;
import com.netease.plus.repository.HeadIconViewModel;
import com.netease.plus.repository.HeadIconViewModel_Factory;
import com.netease.plus.repository.JdAddressStateViewModel;
import com.netease.plus.repository.JdAddressStateViewModel_Factory;
import com.netease.plus.repository.JdAddressViewModel;
import com.netease.plus.repository.JdAddressViewModel_Factory;
import com.netease.plus.repository.MultiViewModelFactory;
import com.netease.plus.repository.MultiViewModelFactory_Factory;
import com.netease.plus.repository.NicknameViewModel;
import com.netease.plus.repository.NicknameViewModel_Factory;
import com.netease.plus.repository.NoticeStateViewModel;
import com.netease.plus.repository.NoticeStateViewModel_Factory;
import com.netease.plus.repository.NoticeViewModel;
import com.netease.plus.repository.NoticeViewModel_Factory;
import com.netease.plus.repository.OrderViewModel;
import com.netease.plus.repository.OrderViewModel_Factory;
import com.netease.plus.repository.PrizeViewModel;
import com.netease.plus.repository.PrizeViewModel_Factory;
import com.netease.plus.service.DownloadFileService;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Every field below is written once, inside initialize, which runs only from the private
 * constructor. After Builder.build returns, none of them is null and nothing in this class
 * reassigns them later. The nested builder and implementation classes are inner classes. They
 * reach these fields through DaggerAppComponent.this rather than holding copies, so all of them
 * see the one set of providers.
 */
public final class DaggerAppComponent implements AppComponent {

  /**
   * Each builder provider field from here to personalFragmentSubcomponentBuilderProvider returns a
   * new, unseeded builder on every get(). No seeded instance therefore carries over from one
   * injected object to the next, even when the same screen class is injected twice.
   */
  private Provider<WebActivitySubcomponent.Builder> webActivityBuilderProvider;

  private Provider<PlainActivitySubcomponent.Builder> plainActivitySubcomponentBuilderProvider;

  private Provider<PhotoViewActivitySubcomponent.Builder> photoViewActivityBuilderProvider;

  private Provider<DownloadMgrActivitySubcomponent.Builder> downloadMgrActivityBuilderProvider;

  private Provider<InfoActivitySubcomponent.Builder> infoActivityBuilderProvider;

  private Provider<NicknameActivitySubcomponent.Builder> nicknameActivityBuilderProvider;

  private Provider<SettingActivitySubcomponent.Builder> settingActivityBuilderProvider;

  private Provider<AboutActivitySubcomponent.Builder> aboutActivityBuilderProvider;

  private Provider<HeadChooseActivitySubcomponent.Builder> headChooseActivityBuilderProvider;

  private Provider<CustomHeadActivitySubcomponent.Builder> customHeadActivityBuilderProvider;

  private Provider<CommentActivitySubcomponent.Builder> commentActivityBuilderProvider;
  private Provider<AddressActivitySubcomponent.Builder> addressActivityBuilderProvider;

  private Provider<SecurityActivitySubcomponent.Builder> securityActivityBuilderProvider;

  private Provider<EditAddressActivitySubcomponent.Builder> editAddressActivityBuilderProvider;

  private Provider<ConfirmAddressActivitySubcomponent.Builder> confirmAddressActivityBuilderProvider;

  private Provider<VerificationActivitySubcomponent.Builder> verificationActivityBuilderProvider;

  /**
   * The providers from here to streetSelectorFragmentSubcomponentBuilderProvider feed the androidx
   * fragment map, not the activity map. Both maps store them through raw casts, so storing one
   * under a key of the wrong kind would compile and fail only when that object's seedInstance cast
   * runs.
   */
  private Provider<SecurityPhoneFragmentSubcomponent.Builder> securityPhoneFragmentSubcomponentBuilderProvider;

  private Provider<BindPhoneFragmentSubcomponent.Builder>
      bindPhoneFragmentSubcomponentBuilderProvider;

  private Provider<ValidatePhoneFragmentSubcomponent.Builder>
      validatePhoneFragmentSubcomponentBuilderProvider;

  private Provider<BindPhoneFragment2Subcomponent.Builder>
      bindPhoneFragment2SubcomponentBuilderProvider;

  private Provider<AddressSelectorFragmentSubcomponent.Builder>
      addressSelectorFragmentSubcomponentBuilderProvider;

  private Provider<StreetSelectorFragmentSubcomponent.Builder>
      streetSelectorFragmentSubcomponentBuilderProvider;

  private Provider<MainActivitySubcomponent.Builder> mainActivityBuilderProvider;

  private Provider<SplashActivitySubcomponent.Builder> splashActivityBuilderProvider;

  private Provider<GuideActivitySubcomponent.Builder> guideActivityBuilderProvider;

  private Provider<NotificationActivitySubcomponent.Builder> notificationActivityBuilderProvider;

  private Provider<UniLoginActivitySubcomponent.Builder> uniLoginActivityBuilderProvider;

  /**
   * This is the only entry that is neither an activity nor a fragment. It is put straight into the
   * merged map rather than into either typed sub-map.
   */
  private Provider<DownloadFileServiceSubcomponent.Builder> downloadFileServiceBuilderProvider;

  /**
   * This provider is stored under two keys in the fragment map, WebFragment and
   * WebActivity.WindowPage. Both lookups therefore end in WebFragmentSubcomponentImpl.
   */
  private Provider<WebFragmentSubcomponent.Builder> webFragmentSubcomponentBuilderProvider;

  private Provider<PersonalFragmentSubcomponent.Builder> personalFragmentSubcomponentBuilderProvider;

  /**
   * The field is typed as the concrete factory class rather than Provider, like the other
   * ViewModel factory fields below. It is not wrapped in DoubleCheck, so each get() on it builds a
   * new ViewModel.
   */
  private MyHomeViewModel_Factory myHomeViewModelProvider;

  /**
   * The client is memoized in initialize, so one OkHttpClient exists per component. Retrofit and
   * ApiService below are memoized the same way, each built from the provider just before it. The
   * chain therefore yields exactly one of each for as long as this component lives.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiService> provideApiProvider;

  /**
   * This field wraps the App given to Builder. InstanceFactory returns that same object on every
   * get() and never creates one.
   */
  private Provider<App> appProvider;

  /**
   * The preferences provider is memoized. Its one SharedPreferences instance is read by App, by
   * most activities, by two fragments (WebFragment and PersonalFragment) and by the
   * NoticeViewModel and MyHomeViewModel factories.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * This provider is memoized like the others. Within this component only MainActivity reads it,
   * through injectSession; no ViewModel factory or other screen uses it.
   */
  private Provider<NetworkStateLiveData> provideAppUtilProvider;

  /**
   * The ViewModel factory fields from here to jdAddressViewModelProvider are not memoized, so each
   * get() builds a new ViewModel around the shared ApiService. All of them take the ApiService
   * provider as their only input except the notice and my-home factories, which also take
   * SharedPreferences.
   */
  private EditInfoViewModel_Factory editInfoViewModelProvider;

  private AddressViewModel_Factory addressViewModelProvider;

  private FormViewModel_Factory formViewModelProvider;

  /**
   * This factory is keyed under AddressViewModel2 in the ViewModel map. It stays separate from
   * addressViewModelProvider, which is keyed under AddressViewModel, so the two classes never
   * share instances.
   */
  private AddressViewModel_Factory2 addressViewModelProvider2;

  private BalanceViewModel_Factory balanceViewModelProvider;

  private FormStateViewModel_Factory formStateViewModelProvider;

  private JdAddressStateViewModel_Factory jdAddressStateViewModelProvider;

  private HeadIconStateViewModel_Factory headIconStateViewModelProvider;

  private ExchangeViewModel_Factory exchangeViewModelProvider;

  private PrizeViewModel_Factory prizeViewModelProvider;

  private GiftViewModel_Factory giftViewModelProvider;

  private EditInfoStateViewModel_Factory editInfoStateViewModelProvider;

  private AddressStateViewModel_Factory addressStateViewModelProvider;

  private CouponViewModel_Factory couponViewModelProvider;

  private OrderViewModel_Factory orderViewModelProvider;

  private NoticeStateViewModel_Factory noticeStateViewModelProvider;

  private NicknameViewModel_Factory nicknameViewModelProvider;

  private HeadIconViewModel_Factory headIconViewModelProvider;

  private NoticeViewModel_Factory noticeViewModelProvider;

  private JdAddressViewModel_Factory jdAddressViewModelProvider;

  /**
   * This is a class-keyed map of ViewModel providers. Its get() returns the map itself, and a new
   * ViewModel appears only when one entry's own get() is called. For example, the entry for
   * EditInfoViewModel.class is editInfoViewModelProvider, and each get() on it builds a fresh
   * EditInfoViewModel around the single ApiService.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * The MultiViewModelFactory is memoized, so every activity and fragment that receives a
   * ViewModel factory gets this one instance. Through it they all share the map above.
   */
  private Provider<MultiViewModelFactory> multiViewModelFactoryProvider;

  /**
   * The constructor is private, so instances come only from Builder.build. By the time initialize
   * runs, that method has already checked the App and supplied default modules.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * A fresh, empty builder is returned on each call, typed by its interface because the class is
   * private. application must be called before build, or build throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * This is the component's only public inject method. Every other injection is reached through
   * the dispatching injector that injectApp installs on the App.
   */
  @Override
  public void inject(App arg0) {
    injectApp(arg0);
  }

  /**
   * dagger-android 2.27 has one injector for every kind of object. Each call builds a new
   * dispatching injector over the activity and fragment maps merged; the provider values in them
   * are the same long-lived fields each time, so only the wrapper objects differ between calls.
   * The second argument is an empty map of string-keyed factories.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // The injector returned here looks up the injected object's runtime class in the merged map. A
    // class with no entry makes inject throw instead of passing silently, so a screen left out of
    // the maps fails on its first injection.
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf2(),
        Collections.emptyMap());
  }

  /**
   * The activity map and the androidx fragment map in one map keyed by class, with the one
   * service, DownloadFileService. Broadcast receivers, other services, content providers and
   * framework fragments have no entries.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf2() {
    // The activity entries are copied in first, then the fragment entries, then the service. All
    // keys are distinct classes, so no part of the merged map shadows another, and the built map
    // is read-only.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
        .putAll((Map) getMapOfClassOfAndProviderOfFactoryOf())
        .putAll((Map) getMapOfClassOfAndProviderOfFactoryOf1())
        .put(DownloadFileService.class, (Provider) downloadFileServiceBuilderProvider)
        .build();
  }

  /**
   * Holds the activities in the build, with capacity to match; each activity that comes in adds
   * its entry. An activity class missing from this map cannot be
   * injected through the dispatching injector. BaseActivity is keyed to the provider named for
   * the plain subcomponent, so its builder type is PlainActivitySubcomponent.Builder rather than a
   * BaseActivity-named one. The raw casts widen each typed builder provider to the factory type
   * the map requires.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> getMapOfClassOfAndProviderOfFactoryOf() {
    // Lookup is by the exact runtime class, so each concrete activity needs its own key here. For
    // example, a subclass of MainActivity would not be matched through MainActivity.class and
    // would make injection throw.
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(21)
        .put(WebActivity.class, (Provider) webActivityBuilderProvider)
        .put(BaseActivity.class, (Provider) plainActivitySubcomponentBuilderProvider)
        .put(DownloadMgrActivity.class, (Provider) downloadMgrActivityBuilderProvider)
        .put(InfoActivity.class, (Provider) infoActivityBuilderProvider)
        .put(NicknameActivity.class, (Provider) nicknameActivityBuilderProvider)
        .put(SettingActivity.class, (Provider) settingActivityBuilderProvider)
        .put(AboutActivity.class, (Provider) aboutActivityBuilderProvider)
        .put(HeadChooseActivity.class, (Provider) headChooseActivityBuilderProvider)
        .put(CustomHeadActivity.class, (Provider) customHeadActivityBuilderProvider)
        .put(CommentActivity.class, (Provider) commentActivityBuilderProvider)
        .put(AddressActivity.class, (Provider) addressActivityBuilderProvider)
        .put(SecurityActivity.class, (Provider) securityActivityBuilderProvider)
        .put(EditAddressActivity.class, (Provider) editAddressActivityBuilderProvider)
        .put(ConfirmAddressActivity.class, (Provider) confirmAddressActivityBuilderProvider)
        .put(VerificationActivity.class, (Provider) verificationActivityBuilderProvider)
        .put(PhotoViewActivity.class, (Provider) photoViewActivityBuilderProvider)
        .put(MainActivity.class, (Provider) mainActivityBuilderProvider)
        .put(SplashActivity.class, (Provider) splashActivityBuilderProvider)
        .put(GuideActivity.class, (Provider) guideActivityBuilderProvider)
        .put(NotificationActivity.class, (Provider) notificationActivityBuilderProvider)
        .put(UniLoginActivity.class, (Provider) uniLoginActivityBuilderProvider)
        .build();
  }

  /**
   * Holds the androidx fragments in the build, with capacity to match; each fragment
   * that comes in adds its entry. Framework android.app.Fragment subclasses are not covered.
   */
  private Map<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>> getMapOfClassOfAndProviderOfFactoryOf1() {
    // WebFragment and WebActivity.WindowPage share one builder provider, and that builder's
    // seedInstance takes a WebFragment. A WindowPage reaching this path must therefore be
    // assignable to WebFragment for the seeding cast to pass.
    return MapBuilder.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>newMapBuilder(9)
        .put(SecurityPhoneFragment.class, (Provider) securityPhoneFragmentSubcomponentBuilderProvider)
        .put(BindPhoneFragment.class, (Provider) bindPhoneFragmentSubcomponentBuilderProvider)
        .put(ValidatePhoneFragment.class, (Provider) validatePhoneFragmentSubcomponentBuilderProvider)
        .put(BindPhoneFragment2.class, (Provider) bindPhoneFragment2SubcomponentBuilderProvider)
        .put(AddressSelectorFragment.class, (Provider) addressSelectorFragmentSubcomponentBuilderProvider)
        .put(StreetSelectorFragment.class, (Provider) streetSelectorFragmentSubcomponentBuilderProvider)
        .put(WebFragment.class, (Provider) webFragmentSubcomponentBuilderProvider)
        .put(WebActivity.WindowPage.class, (Provider) webFragmentSubcomponentBuilderProvider)
        .put(PersonalFragment.class, (Provider) personalFragmentSubcomponentBuilderProvider)
        .build();
  }

  /**
   * Fields are assigned in dependency order: builder providers first, then the network chain, the
   * App and preference providers, the ViewModel factories, the ViewModel map and finally the
   * MultiViewModelFactory. Each factory captures the provider fields it is given at creation time.
   * A field read here before its own assignment would be captured as null and fail only on the
   * first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Builder providers need no module, App or other provider, so they can be assigned first in
    // any order among themselves. Nothing else in initialize reads them; only the map-building
    // methods do, and those run later from injectApp.
    this.webActivityBuilderProvider =
        new Provider<WebActivitySubcomponent.Builder>() {
          @Override
          public WebActivitySubcomponent.Builder get() {
            return new WebActivitySubcomponentBuilder();
          }
        };
    // Stored under BaseActivity.class, this provider hands out BaseActivity2SubcomponentBuilder
    // objects. Those build the implementation that sets only the android injector and base
    // repository.
    this.plainActivitySubcomponentBuilderProvider =
        new Provider<PlainActivitySubcomponent.Builder>() {
          @Override
          public PlainActivitySubcomponent.Builder get() {
            return new BaseActivity2SubcomponentBuilder();
          }
        };
    this.photoViewActivityBuilderProvider =
        new Provider<PhotoViewActivitySubcomponent.Builder>() {
          @Override
          public PhotoViewActivitySubcomponent.Builder get() {
            return new PhotoViewActivitySubcomponentBuilder();
          }
        };
    this.downloadMgrActivityBuilderProvider =
        new Provider<DownloadMgrActivitySubcomponent.Builder>() {
          @Override
          public DownloadMgrActivitySubcomponent.Builder get() {
            return new DownloadMgrActivitySubcomponentBuilder();
          }
        };
    this.infoActivityBuilderProvider =
        new Provider<InfoActivitySubcomponent.Builder>() {
          @Override
          public InfoActivitySubcomponent.Builder get() {
            return new InfoActivitySubcomponentBuilder();
          }
        };
    this.nicknameActivityBuilderProvider =
        new Provider<NicknameActivitySubcomponent.Builder>() {
          @Override
          public NicknameActivitySubcomponent.Builder get() {
            return new NicknameActivitySubcomponentBuilder();
          }
        };
    this.settingActivityBuilderProvider =
        new Provider<SettingActivitySubcomponent.Builder>() {
          @Override
          public SettingActivitySubcomponent.Builder get() {
            return new SettingActivitySubcomponentBuilder();
          }
        };
    this.aboutActivityBuilderProvider =
        new Provider<AboutActivitySubcomponent.Builder>() {
          @Override
          public AboutActivitySubcomponent.Builder get() {
            return new AboutActivitySubcomponentBuilder();
          }
        };
    this.headChooseActivityBuilderProvider =
        new Provider<HeadChooseActivitySubcomponent.Builder>() {
          @Override
          public HeadChooseActivitySubcomponent.Builder get() {
            return new HeadChooseActivitySubcomponentBuilder();
          }
        };
    this.customHeadActivityBuilderProvider =
        new Provider<CustomHeadActivitySubcomponent.Builder>() {
          @Override
          public CustomHeadActivitySubcomponent.Builder get() {
            return new CustomHeadActivitySubcomponentBuilder();
          }
        };
    this.commentActivityBuilderProvider =
        new Provider<CommentActivitySubcomponent.Builder>() {
          @Override
          public CommentActivitySubcomponent.Builder get() {
            return new CommentActivitySubcomponentBuilder();
          }
        };
    this.addressActivityBuilderProvider =
        new Provider<AddressActivitySubcomponent.Builder>() {
          @Override
          public AddressActivitySubcomponent.Builder get() {
            return new AddressActivitySubcomponentBuilder();
          }
        };
    this.securityActivityBuilderProvider =
        new Provider<SecurityActivitySubcomponent.Builder>() {
          @Override
          public SecurityActivitySubcomponent.Builder get() {
            return new SecurityActivitySubcomponentBuilder();
          }
        };
    this.editAddressActivityBuilderProvider =
        new Provider<EditAddressActivitySubcomponent.Builder>() {
          @Override
          public EditAddressActivitySubcomponent.Builder get() {
            return new EditAddressActivitySubcomponentBuilder();
          }
        };
    this.confirmAddressActivityBuilderProvider =
        new Provider<ConfirmAddressActivitySubcomponent.Builder>() {
          @Override
          public ConfirmAddressActivitySubcomponent.Builder get() {
            return new ConfirmAddressActivitySubcomponentBuilder();
          }
        };
    this.verificationActivityBuilderProvider =
        new Provider<VerificationActivitySubcomponent.Builder>() {
          @Override
          public VerificationActivitySubcomponent.Builder get() {
            return new VerificationActivitySubcomponentBuilder();
          }
        };
    // The fragment builder providers begin here. The objects they return are seeded with androidx
    // fragments instead of activities.
    this.securityPhoneFragmentSubcomponentBuilderProvider =
        new Provider<SecurityPhoneFragmentSubcomponent.Builder>() {
          @Override
          public SecurityPhoneFragmentSubcomponent.Builder get() {
            return new SecurityPhoneFragmentSubcomponentBuilder();
          }
        };
    this.bindPhoneFragmentSubcomponentBuilderProvider =
        new Provider<BindPhoneFragmentSubcomponent.Builder>() {
          @Override
          public BindPhoneFragmentSubcomponent.Builder get() {
            return new BindPhoneFragmentSubcomponentBuilder();
          }
        };
    this.validatePhoneFragmentSubcomponentBuilderProvider =
        new Provider<ValidatePhoneFragmentSubcomponent.Builder>() {
          @Override
          public ValidatePhoneFragmentSubcomponent.Builder get() {
            return new ValidatePhoneFragmentSubcomponentBuilder();
          }
        };
    this.bindPhoneFragment2SubcomponentBuilderProvider =
        new Provider<BindPhoneFragment2Subcomponent.Builder>() {
          @Override
          public BindPhoneFragment2Subcomponent.Builder get() {
            return new BindPhoneFragment2SubcomponentBuilder();
          }
        };
    this.addressSelectorFragmentSubcomponentBuilderProvider =
        new Provider<AddressSelectorFragmentSubcomponent.Builder>() {
          @Override
          public AddressSelectorFragmentSubcomponent.Builder get() {
            return new AddressSelectorFragmentSubcomponentBuilder();
          }
        };
    this.streetSelectorFragmentSubcomponentBuilderProvider =
        new Provider<StreetSelectorFragmentSubcomponent.Builder>() {
          @Override
          public StreetSelectorFragmentSubcomponent.Builder get() {
            return new StreetSelectorFragmentSubcomponentBuilder();
          }
        };
    this.mainActivityBuilderProvider =
        new Provider<MainActivitySubcomponent.Builder>() {
          @Override
          public MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.splashActivityBuilderProvider =
        new Provider<SplashActivitySubcomponent.Builder>() {
          @Override
          public SplashActivitySubcomponent.Builder get() {
            return new SplashActivitySubcomponentBuilder();
          }
        };
    this.guideActivityBuilderProvider =
        new Provider<GuideActivitySubcomponent.Builder>() {
          @Override
          public GuideActivitySubcomponent.Builder get() {
            return new GuideActivitySubcomponentBuilder();
          }
        };
    this.notificationActivityBuilderProvider =
        new Provider<NotificationActivitySubcomponent.Builder>() {
          @Override
          public NotificationActivitySubcomponent.Builder get() {
            return new NotificationActivitySubcomponentBuilder();
          }
        };
    this.uniLoginActivityBuilderProvider =
        new Provider<UniLoginActivitySubcomponent.Builder>() {
          @Override
          public UniLoginActivitySubcomponent.Builder get() {
            return new UniLoginActivitySubcomponentBuilder();
          }
        };
    // The service's builder still validates its seed, although the implementation it builds sets
    // no fields.
    this.downloadFileServiceBuilderProvider =
        new Provider<DownloadFileServiceSubcomponent.Builder>() {
          @Override
          public DownloadFileServiceSubcomponent.Builder get() {
            return new DownloadFileServiceSubcomponentBuilder();
          }
        };
    // Each of the two fragment keys that share this provider still gets its own builder on each
    // lookup, so a WebFragment and a WindowPage never share a seeded instance.
    this.webFragmentSubcomponentBuilderProvider =
        new Provider<WebFragmentSubcomponent.Builder>() {
          @Override
          public WebFragmentSubcomponent.Builder get() {
            return new WebFragmentSubcomponentBuilder();
          }
        };
    this.personalFragmentSubcomponentBuilderProvider =
        new Provider<PersonalFragmentSubcomponent.Builder>() {
          @Override
          public PersonalFragmentSubcomponent.Builder get() {
            return new PersonalFragmentSubcomponentBuilder();
          }
        };
    // The client comes first because Retrofit below is created with this provider field, which
    // must already be assigned. DoubleCheck makes the first get() build the client; later calls,
    // even from another thread at the same time, return that instance.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(ProvideOkHttpClientFactory.create(builder.networkModule));
    // Retrofit is memoized over the single client. The same networkModule object, taken from the
    // builder, is passed to each of the three network factories.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            ProvideRetrofitFactory.create(
                builder.networkModule, provideOkHttpClientProvider));
    // The ApiService is built from the single Retrofit. This one provider backs every repository,
    // login-config and user-store injection below, and it feeds every ViewModel factory.
    this.provideApiProvider =
        DoubleCheck.provider(
            ProvideApiFactory.create(builder.networkModule, provideRetrofitProvider));
    // The App was already checked non-null by Builder. This provider has to be assigned before the
    // two appModule factories that capture it on the next lines.
    this.appProvider = InstanceFactory.create(builder.app);
    // The raw cast hands the App provider to the factory without a compile-time check on the
    // factory's provider parameter type. The SharedPreferences object is created on the first
    // get() and reused afterwards.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            ProvideSharedPreferencesFactory.create(
                builder.appModule, (Provider) appProvider));
    // This step has the same shape as the preferences one, with the same module and the same App
    // provider. Its memoized result later reaches MainActivity as the session.
    this.provideAppUtilProvider =
        DoubleCheck.provider(
            ProvideAppUtilFactory.create(
                builder.appModule, (Provider) appProvider));
    // The ViewModel factories come after provideApiProvider and provideSharedPreferencesProvider
    // because they capture those provider fields when created. Moving this block above them would
    // capture nulls.
    this.editInfoViewModelProvider = EditInfoViewModel_Factory.create(provideApiProvider);
    this.addressViewModelProvider = AddressViewModel_Factory.create(provideApiProvider);
    this.formViewModelProvider = FormViewModel_Factory.create(provideApiProvider);
    this.addressViewModelProvider2 = AddressViewModel_Factory2.create(provideApiProvider);
    this.balanceViewModelProvider = BalanceViewModel_Factory.create(provideApiProvider);
    this.formStateViewModelProvider = FormStateViewModel_Factory.create(provideApiProvider);
    this.jdAddressStateViewModelProvider = JdAddressStateViewModel_Factory.create(provideApiProvider);
    this.headIconStateViewModelProvider = HeadIconStateViewModel_Factory.create(provideApiProvider);
    this.exchangeViewModelProvider = ExchangeViewModel_Factory.create(provideApiProvider);
    this.prizeViewModelProvider = PrizeViewModel_Factory.create(provideApiProvider);
    this.giftViewModelProvider = GiftViewModel_Factory.create(provideApiProvider);
    this.editInfoStateViewModelProvider = EditInfoStateViewModel_Factory.create(provideApiProvider);
    this.addressStateViewModelProvider = AddressStateViewModel_Factory.create(provideApiProvider);
    this.couponViewModelProvider = CouponViewModel_Factory.create(provideApiProvider);
    this.orderViewModelProvider = OrderViewModel_Factory.create(provideApiProvider);
    this.noticeStateViewModelProvider = NoticeStateViewModel_Factory.create(provideApiProvider);
    this.nicknameViewModelProvider = NicknameViewModel_Factory.create(provideApiProvider);
    this.headIconViewModelProvider = HeadIconViewModel_Factory.create(provideApiProvider);
    // NoticeViewModel, and MyHomeViewModel two lines down, are the only ViewModels here that also
    // receive the shared SharedPreferences alongside the ApiService.
    this.noticeViewModelProvider = NoticeViewModel_Factory.create(provideApiProvider, provideSharedPreferencesProvider);
    this.jdAddressViewModelProvider = JdAddressViewModel_Factory.create(provideApiProvider);
    // The my-home factory is the last to be assigned, and still sits above the map that reads it.
    // The map's put order does not depend on the order of these assignments.
    this.myHomeViewModelProvider = MyHomeViewModel_Factory.create(provideApiProvider, provideSharedPreferencesProvider);
    // The map holds 21 entries and is pre-sized to 21. Keys are ViewModel classes and must be
    // distinct. When a ViewModel is added, its factory field has to be created above this line,
    // and the capacity has to grow with it. The raw Provider casts are needed because
    // Provider<XViewModel> is not a subtype of Provider<ViewModel> under Java generics.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(21)
            .put(EditInfoViewModel.class, (Provider) editInfoViewModelProvider)
            .put(AddressViewModel.class, (Provider) addressViewModelProvider)
            .put(FormViewModel.class, (Provider) formViewModelProvider)
            .put(AddressViewModel2.class, (Provider) addressViewModelProvider2)
            .put(BalanceViewModel.class, (Provider) balanceViewModelProvider)
            .put(FormStateViewModel.class, (Provider) formStateViewModelProvider)
            .put(JdAddressStateViewModel.class, (Provider) jdAddressStateViewModelProvider)
            .put(HeadIconStateViewModel.class, (Provider) headIconStateViewModelProvider)
            .put(ExchangeViewModel.class, (Provider) exchangeViewModelProvider)
            .put(PrizeViewModel.class, (Provider) prizeViewModelProvider)
            .put(GiftViewModel.class, (Provider) giftViewModelProvider)
            .put(EditInfoStateViewModel.class, (Provider) editInfoStateViewModelProvider)
            .put(AddressStateViewModel.class, (Provider) addressStateViewModelProvider)
            .put(CouponViewModel.class, (Provider) couponViewModelProvider)
            .put(OrderViewModel.class, (Provider) orderViewModelProvider)
            .put(NoticeStateViewModel.class, (Provider) noticeStateViewModelProvider)
            .put(NicknameViewModel.class, (Provider) nicknameViewModelProvider)
            .put(HeadIconViewModel.class, (Provider) headIconViewModelProvider)
            .put(NoticeViewModel.class, (Provider) noticeViewModelProvider)
            .put(JdAddressViewModel.class, (Provider) jdAddressViewModelProvider)
            .put(MyHomeViewModel.class, (Provider) myHomeViewModelProvider)
            .build();
    // The MultiViewModelFactory is created last because it is the only step that needs the
    // finished map. Its map pairs NoticeViewModel.class with noticeViewModelProvider, for example,
    // whose get() builds a new NoticeViewModel from the one ApiService and the one
    // SharedPreferences.
    this.multiViewModelFactoryProvider =
        DoubleCheck.provider(
            MultiViewModelFactory_Factory.create(
                mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Sets the App's one injector. Only activities and support-library fragments listed in the two
   * maps, and DownloadFileService, can be injected through this App.
   */
  private App injectApp(App instance) {
    // The dispatching injector is installed before the two direct field writes. Both writes read
    // memoized providers, so App.api is the same ApiService that each screen later receives.
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, dispatchingAndroidInjectorOfObject());
    // App.api and App.prefs are written as plain field assignments, not through a members-injector
    // helper class as the activities and fragments are.
    instance.api = provideApiProvider.get();
    instance.prefs = provideSharedPreferencesProvider.get();
    return instance;
  }

  /**
   * The builder collects the App and the two modules. Its build is the only path to a
   * DaggerAppComponent, and it returns a new component on each call.
   */
  private static final class Builder implements AppComponent.Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private App app;

    /**
     * application and setApp store the App through the same null check. A later call replaces the
     * earlier App.
     */
    @Override
    public AppComponent.Builder application(App app) {
      setApp(app);
      return this;
    }

    @Override
    public AppComponent build() {
      // Modules that were not supplied are created with their no-argument constructors. Nothing in
      // this builder assigns them elsewhere, so both are fresh defaults for each build.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // The App check runs after the module defaults, so a builder without an App still throws
      // IllegalStateException. Passing null to application fails earlier, inside setApp, with a
      // NullPointerException from checkNotNull.
      if (app == null) {
        throw new IllegalStateException(App.class.getCanonicalName() + " must be set");
      }
      // The builder passes itself to the constructor, and initialize reads networkModule,
      // appModule and app directly from it.
      return new DaggerAppComponent(this);
    }

    public Builder setApp(App app) {
      this.app = Preconditions.checkNotNull((App) app);
      return this;
    }
  }

  /**
   * Every subcomponent builder below follows this shape. The map's provider makes a new builder,
   * the dispatching injector seeds it with the object being injected, and then it calls build.
   */
  private final class WebActivitySubcomponentBuilder extends WebActivitySubcomponent.Builder {
    private WebActivity seedInstance;

    @Override
    public WebActivitySubcomponent build() {
      // A builder that was never seeded fails here with IllegalStateException, naming the class
      // that was expected.
      if (seedInstance == null) {
        throw new IllegalStateException(WebActivity.class.getCanonicalName() + " must be set");
      }
      // The seeded object is not passed on. The implementation's constructor ignores the builder,
      // and inject receives the same object again as its argument.
      return new WebActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(WebActivity seedInstance) {
      // Preconditions.checkNotNull throws NullPointerException for a null object. A null seed
      // therefore fails at this point, before build's own check runs.
      this.seedInstance = Preconditions.checkNotNull((WebActivity) seedInstance);
    }
  }

  /**
   * The implementation holds no state of its own. Each value it sets comes from the outer
   * component's memoized providers or from a fresh dispatching injector.
   */
  private final class WebActivitySubcomponentImpl
      implements WebActivitySubcomponent {
    private WebActivitySubcomponentImpl(WebActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(WebActivity arg0) {
      injectWebActivity(arg0);
    }

    private WebActivity injectWebActivity(WebActivity instance) {
      // Fields are set supertype first: DaggerAppCompatActivity's injector, then BaseActivity's
      // repository, then WebActivity's own fields. The repository is fetched twice, but both calls
      // return the same memoized ApiService, so the base field and the subclass field hold one
      // object.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      WebActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      WebActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      WebActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class InfoActivitySubcomponentBuilder
      extends InfoActivitySubcomponent.Builder {
    private InfoActivity seedInstance;

    @Override
    public InfoActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(InfoActivity.class.getCanonicalName() + " must be set");
      }
      return new InfoActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(InfoActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((InfoActivity) seedInstance);
    }
  }

  private final class InfoActivitySubcomponentImpl implements InfoActivitySubcomponent {
    private InfoActivitySubcomponentImpl(InfoActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(InfoActivity arg0) {
      injectInfoActivity(arg0);
    }

    /**
     * The base steps are the same as WebActivity's, followed by a ViewModel factory and
     * preferences. No second repository field is set for InfoActivity.
     */
    private InfoActivity injectInfoActivity(InfoActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      InfoActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      InfoActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class NicknameActivitySubcomponentBuilder
      extends NicknameActivitySubcomponent.Builder {
    private NicknameActivity seedInstance;

    @Override
    public NicknameActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(NicknameActivity.class.getCanonicalName() + " must be set");
      }
      return new NicknameActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NicknameActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((NicknameActivity) seedInstance);
    }
  }

  private final class NicknameActivitySubcomponentImpl
      implements NicknameActivitySubcomponent {
    private NicknameActivitySubcomponentImpl(NicknameActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(NicknameActivity arg0) {
      injectNicknameActivity(arg0);
    }

    /**
     * The factory set here is the shared one. Its map pairs NicknameViewModel.class with
     * nicknameViewModelProvider, which builds a new NicknameViewModel per get() from the shared
     * ApiService.
     */
    private NicknameActivity injectNicknameActivity(NicknameActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      NicknameActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      NicknameActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class SettingActivitySubcomponentBuilder
      extends SettingActivitySubcomponent.Builder {
    private SettingActivity seedInstance;

    @Override
    public SettingActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SettingActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SettingActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((SettingActivity) seedInstance);
    }
  }

  private final class SettingActivitySubcomponentImpl
      implements SettingActivitySubcomponent {
    private SettingActivitySubcomponentImpl(SettingActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SettingActivity arg0) {
      injectSettingActivity(arg0);
    }

    /**
     * SettingActivity receives no ViewModel factory, only preferences and a second reference to
     * the ApiService after the base fields.
     */
    private SettingActivity injectSettingActivity(SettingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      SettingActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      SettingActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class AboutActivitySubcomponentBuilder
      extends AboutActivitySubcomponent.Builder {
    private AboutActivity seedInstance;

    @Override
    public AboutActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AboutActivity.class.getCanonicalName() + " must be set");
      }
      return new AboutActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AboutActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((AboutActivity) seedInstance);
    }
  }

  private final class AboutActivitySubcomponentImpl
      implements AboutActivitySubcomponent {
    private AboutActivitySubcomponentImpl(AboutActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(AboutActivity arg0) {
      injectAboutActivity(arg0);
    }

    /**
     * The fields match SettingActivity's but are set in the other order, repository before
     * preferences. Each value comes from an independent memoized provider, so the order changes
     * nothing in what the fields hold.
     */
    private AboutActivity injectAboutActivity(AboutActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      AboutActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      AboutActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class HeadChooseActivitySubcomponentBuilder
      extends HeadChooseActivitySubcomponent.Builder {
    private HeadChooseActivity seedInstance;

    @Override
    public HeadChooseActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(HeadChooseActivity.class.getCanonicalName() + " must be set");
      }
      return new HeadChooseActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(HeadChooseActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((HeadChooseActivity) seedInstance);
    }
  }

  private final class HeadChooseActivitySubcomponentImpl
      implements HeadChooseActivitySubcomponent {
    private HeadChooseActivitySubcomponentImpl(
        HeadChooseActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(HeadChooseActivity arg0) {
      injectHeadChooseActivity(arg0);
    }

    /**
     * The shared factory's map includes HeadIconViewModel and HeadIconStateViewModel keys. Both
     * factories give a new instance per get(), built around the same ApiService.
     */
    private HeadChooseActivity injectHeadChooseActivity(HeadChooseActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      HeadChooseActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      HeadChooseActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class CustomHeadActivitySubcomponentBuilder
      extends CustomHeadActivitySubcomponent.Builder {
    private CustomHeadActivity seedInstance;

    @Override
    public CustomHeadActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CustomHeadActivity.class.getCanonicalName() + " must be set");
      }
      return new CustomHeadActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CustomHeadActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((CustomHeadActivity) seedInstance);
    }
  }

  private final class CustomHeadActivitySubcomponentImpl
      implements CustomHeadActivitySubcomponent {
    private CustomHeadActivitySubcomponentImpl(
        CustomHeadActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(CustomHeadActivity arg0) {
      injectCustomHeadActivity(arg0);
    }

    /**
     * This step has the same shape as HeadChooseActivity's. Both activities receive the single
     * MultiViewModelFactory and the single SharedPreferences.
     */
    private CustomHeadActivity injectCustomHeadActivity(CustomHeadActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      CustomHeadActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      CustomHeadActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class CommentActivitySubcomponentBuilder
      extends CommentActivitySubcomponent.Builder {
    private CommentActivity seedInstance;

    @Override
    public CommentActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CommentActivity.class.getCanonicalName() + " must be set");
      }
      return new CommentActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CommentActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((CommentActivity) seedInstance);
    }
  }

  private final class CommentActivitySubcomponentImpl
      implements CommentActivitySubcomponent {
    private CommentActivitySubcomponentImpl(CommentActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(CommentActivity arg0) {
      injectCommentActivity(arg0);
    }

    /**
     * Beyond the base fields, CommentActivity gets only the repository; it receives no factory and
     * no preferences.
     */
    private CommentActivity injectCommentActivity(CommentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      CommentActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  /**
   * Builds the subcomponent for BaseActivity under the PlainActivitySubcomponent type. It is
   * reached through plainActivitySubcomponentBuilderProvider.
   */
  private final class BaseActivity2SubcomponentBuilder
      extends PlainActivitySubcomponent.Builder {
    /**
     * The field is typed as BaseActivity, but map lookup is by exact class. Only an object whose
     * runtime class is BaseActivity itself arrives here, while every listed subclass uses its own
     * builder.
     */
    private BaseActivity seedInstance;

    @Override
    public PlainActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BaseActivity.class.getCanonicalName() + " must be set");
      }
      return new BaseActivity2SubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BaseActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((BaseActivity) seedInstance);
    }
  }

  private final class BaseActivity2SubcomponentImpl
      implements PlainActivitySubcomponent {
    private BaseActivity2SubcomponentImpl(BaseActivity2SubcomponentBuilder builder) {}

    @Override
    public void inject(BaseActivity arg0) {
      injectBaseActivity2(arg0);
    }

    /**
     * Receives only the android injector and the base repository.
     */
    private BaseActivity injectBaseActivity2(BaseActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class AddressActivitySubcomponentBuilder
      extends AddressActivitySubcomponent.Builder {
    private AddressActivity seedInstance;

    @Override
    public AddressActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AddressActivity.class.getCanonicalName() + " must be set");
      }
      return new AddressActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AddressActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((AddressActivity) seedInstance);
    }
  }

  private final class AddressActivitySubcomponentImpl
      implements AddressActivitySubcomponent {
    private AddressActivitySubcomponentImpl(AddressActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(AddressActivity arg0) {
      injectAddressActivity(arg0);
    }

    /**
     * Beyond the base fields, AddressActivity gets only the shared ViewModel factory.
     */
    private AddressActivity injectAddressActivity(AddressActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      AddressActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class SecurityActivitySubcomponentBuilder
      extends SecurityActivitySubcomponent.Builder {
    private SecurityActivity seedInstance;

    @Override
    public SecurityActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SecurityActivity.class.getCanonicalName() + " must be set");
      }
      return new SecurityActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SecurityActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((SecurityActivity) seedInstance);
    }
  }

  private final class SecurityActivitySubcomponentImpl
      implements SecurityActivitySubcomponent {
    private SecurityActivitySubcomponentImpl(SecurityActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SecurityActivity arg0) {
      injectSecurityActivity(arg0);
    }

    private SecurityActivity injectSecurityActivity(SecurityActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // SecurityActivity gets both the factory and preferences after the base fields, the same
      // pair HeadChooseActivity receives.
      SecurityActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      SecurityActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class EditAddressActivitySubcomponentBuilder
      extends EditAddressActivitySubcomponent.Builder {
    private EditAddressActivity seedInstance;

    @Override
    public EditAddressActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(EditAddressActivity.class.getCanonicalName() + " must be set");
      }
      return new EditAddressActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EditAddressActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((EditAddressActivity) seedInstance);
    }
  }

  private final class EditAddressActivitySubcomponentImpl
      implements EditAddressActivitySubcomponent {
    private EditAddressActivitySubcomponentImpl(EditAddressActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(EditAddressActivity arg0) {
      injectEditAddressActivity(arg0);
    }

    private EditAddressActivity injectEditAddressActivity(EditAddressActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // This step has the same shape as AddressActivity's, and the factory is the same instance
      // the address activities share.
      EditAddressActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class ConfirmAddressActivitySubcomponentBuilder
      extends ConfirmAddressActivitySubcomponent.Builder {
    private ConfirmAddressActivity seedInstance;

    @Override
    public ConfirmAddressActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ConfirmAddressActivity.class.getCanonicalName() + " must be set");
      }
      return new ConfirmAddressActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ConfirmAddressActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((ConfirmAddressActivity) seedInstance);
    }
  }

  private final class ConfirmAddressActivitySubcomponentImpl
      implements ConfirmAddressActivitySubcomponent {
    private ConfirmAddressActivitySubcomponentImpl(
        ConfirmAddressActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ConfirmAddressActivity arg0) {
      injectConfirmAddressActivity(arg0);
    }

    /**
     * Unlike the other activities, this one gets no BaseActivityInjector repository. Only the
     * android injector and the ViewModel factory are set here.
     */
    private ConfirmAddressActivity injectConfirmAddressActivity(
        ConfirmAddressActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // The factory set here is the memoized instance also given to AddressActivity and
      // EditAddressActivity. The three address screens therefore resolve ViewModels through one
      // map.
      ConfirmAddressActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class VerificationActivitySubcomponentBuilder
      extends VerificationActivitySubcomponent.Builder {
    private VerificationActivity seedInstance;

    @Override
    public VerificationActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VerificationActivity.class.getCanonicalName() + " must be set");
      }
      return new VerificationActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VerificationActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((VerificationActivity) seedInstance);
    }
  }

  private final class VerificationActivitySubcomponentImpl
      implements VerificationActivitySubcomponent {
    private VerificationActivitySubcomponentImpl(
        VerificationActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(VerificationActivity arg0) {
      injectVerificationActivity(arg0);
    }

    private VerificationActivity injectVerificationActivity(VerificationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // VerificationActivity gets only the factory beyond the base fields, the same shape as
      // AddressActivity.
      VerificationActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Fragment builders work as the activity ones do. The object seeded is the fragment being
   * injected, and the seed check applies in the same way.
   */
  private final class SecurityPhoneFragmentSubcomponentBuilder
      extends SecurityPhoneFragmentSubcomponent.Builder {
    private SecurityPhoneFragment seedInstance;

    @Override
    public SecurityPhoneFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SecurityPhoneFragment.class.getCanonicalName() + " must be set");
      }
      return new SecurityPhoneFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SecurityPhoneFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((SecurityPhoneFragment) seedInstance);
    }
  }

  private final class SecurityPhoneFragmentSubcomponentImpl
      implements SecurityPhoneFragmentSubcomponent {
    private SecurityPhoneFragmentSubcomponentImpl(SecurityPhoneFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(SecurityPhoneFragment arg0) {
      injectSecurityPhoneFragment(arg0);
    }

    /**
     * Fragments get the one android injector over the merged map.
     */
    private SecurityPhoneFragment injectSecurityPhoneFragment(SecurityPhoneFragment instance) {
      // Fragments get no BaseActivity repository. The android injector is set through
      // DaggerFragment's helper, over the same merged map the activities use, so a child fragment
      // listed there can be injected from this fragment.
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      SecurityPhoneFragmentInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class BindPhoneFragmentSubcomponentBuilder
      extends BindPhoneFragmentSubcomponent.Builder {
    private BindPhoneFragment seedInstance;

    @Override
    public BindPhoneFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BindPhoneFragment.class.getCanonicalName() + " must be set");
      }
      return new BindPhoneFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BindPhoneFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((BindPhoneFragment) seedInstance);
    }
  }

  private final class BindPhoneFragmentSubcomponentImpl
      implements BindPhoneFragmentSubcomponent {
    private BindPhoneFragmentSubcomponentImpl(BindPhoneFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(BindPhoneFragment arg0) {
      injectBindPhoneFragment(arg0);
    }

    /**
     * Receives only the android injector and the shared ViewModel factory.
     */
    private BindPhoneFragment injectBindPhoneFragment(BindPhoneFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // BindPhoneFragment uses BindPhoneInjector.inject. That is a different helper from the
      // BindPhoneFragmentInjector.setViewModelFactory used for BindPhoneFragment2 below, but both
      // receive the same memoized factory.
      BindPhoneInjector.inject(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class ValidatePhoneFragmentSubcomponentBuilder
      extends ValidatePhoneFragmentSubcomponent.Builder {
    private ValidatePhoneFragment seedInstance;

    @Override
    public ValidatePhoneFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ValidatePhoneFragment.class.getCanonicalName() + " must be set");
      }
      return new ValidatePhoneFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ValidatePhoneFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((ValidatePhoneFragment) seedInstance);
    }
  }

  private final class ValidatePhoneFragmentSubcomponentImpl
      implements ValidatePhoneFragmentSubcomponent {
    private ValidatePhoneFragmentSubcomponentImpl(ValidatePhoneFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(ValidatePhoneFragment arg0) {
      injectValidatePhoneFragment(arg0);
    }

    /**
     * Receives only the android injector and the shared ViewModel factory.
     */
    private ValidatePhoneFragment injectValidatePhoneFragment(ValidatePhoneFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // setViewModelFactory is called here where most other helpers use injectViewModelFactory,
      // yet the value passed is the same shared factory.
      ValidatePhoneFragmentInjector.setViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class BindPhoneFragment2SubcomponentBuilder
      extends BindPhoneFragment2Subcomponent.Builder {
    private BindPhoneFragment2 seedInstance;

    @Override
    public BindPhoneFragment2Subcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BindPhoneFragment2.class.getCanonicalName() + " must be set");
      }
      return new BindPhoneFragment2SubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BindPhoneFragment2 seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((BindPhoneFragment2) seedInstance);
    }
  }

  private final class BindPhoneFragment2SubcomponentImpl
      implements BindPhoneFragment2Subcomponent {
    private BindPhoneFragment2SubcomponentImpl(BindPhoneFragment2SubcomponentBuilder builder) {}

    @Override
    public void inject(BindPhoneFragment2 arg0) {
      injectBindPhoneFragment2(arg0);
    }

    private BindPhoneFragment2 injectBindPhoneFragment2(BindPhoneFragment2 instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // The target of BindPhoneFragmentInjector is BindPhoneFragment2 here. BindPhoneFragment
      // itself goes through BindPhoneInjector.
      BindPhoneFragmentInjector.setViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class AddressSelectorFragmentSubcomponentBuilder
      extends AddressSelectorFragmentSubcomponent.Builder {
    private AddressSelectorFragment seedInstance;

    @Override
    public AddressSelectorFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AddressSelectorFragment.class.getCanonicalName() + " must be set");
      }
      return new AddressSelectorFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AddressSelectorFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((AddressSelectorFragment) seedInstance);
    }
  }

  private final class AddressSelectorFragmentSubcomponentImpl
      implements AddressSelectorFragmentSubcomponent {
    private AddressSelectorFragmentSubcomponentImpl(AddressSelectorFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(AddressSelectorFragment arg0) {
      injectAddressSelectorFragment(arg0);
    }

    private AddressSelectorFragment injectAddressSelectorFragment(AddressSelectorFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // AddressSelectorInjector.inject takes the fragment and the shared factory only.
      AddressSelectorInjector.inject(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class StreetSelectorFragmentSubcomponentBuilder
      extends StreetSelectorFragmentSubcomponent.Builder {
    private StreetSelectorFragment seedInstance;

    @Override
    public StreetSelectorFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(StreetSelectorFragment.class.getCanonicalName() + " must be set");
      }
      return new StreetSelectorFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(StreetSelectorFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((StreetSelectorFragment) seedInstance);
    }
  }

  private final class StreetSelectorFragmentSubcomponentImpl
      implements StreetSelectorFragmentSubcomponent {
    private StreetSelectorFragmentSubcomponentImpl(StreetSelectorFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(StreetSelectorFragment arg0) {
      injectStreetSelectorFragment(arg0);
    }

    /**
     * Receives only the android injector and the shared ViewModel factory.
     */
    private StreetSelectorFragment injectStreetSelectorFragment(StreetSelectorFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // StreetSelectorFragment receives the same factory as AddressSelectorFragment, so both
      // selectors resolve ViewModels through one map.
      StreetSelectorFragmentInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class DownloadMgrActivitySubcomponentBuilder
      extends DownloadMgrActivitySubcomponent.Builder {
    private DownloadMgrActivity seedInstance;

    @Override
    public DownloadMgrActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(DownloadMgrActivity.class.getCanonicalName() + " must be set");
      }
      return new DownloadMgrActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(DownloadMgrActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((DownloadMgrActivity) seedInstance);
    }
  }

  private final class DownloadMgrActivitySubcomponentImpl
      implements DownloadMgrActivitySubcomponent {
    private DownloadMgrActivitySubcomponentImpl(
        DownloadMgrActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(DownloadMgrActivity arg0) {
      injectDownloadMgrActivity(arg0);
    }

    private DownloadMgrActivity injectDownloadMgrActivity(DownloadMgrActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // DownloadMgrActivity gets no factory and no preferences. The two repository fields it
      // receives hold the one ApiService.
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      DownloadMgrActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class PhotoViewActivitySubcomponentBuilder
      extends PhotoViewActivitySubcomponent.Builder {
    private PhotoViewActivity seedInstance;

    @Override
    public PhotoViewActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PhotoViewActivity.class.getCanonicalName() + " must be set");
      }
      return new PhotoViewActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PhotoViewActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((PhotoViewActivity) seedInstance);
    }
  }

  private final class PhotoViewActivitySubcomponentImpl
      implements PhotoViewActivitySubcomponent {
    private PhotoViewActivitySubcomponentImpl(
        PhotoViewActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(PhotoViewActivity arg0) {
      injectPhotoViewActivity(arg0);
    }

    private PhotoViewActivity injectPhotoViewActivity(PhotoViewActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // Only the base steps run here; no PhotoViewActivity field of its own is set.
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class MainActivitySubcomponentBuilder
      extends MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public MainActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((MainActivity) seedInstance);
    }
  }

  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    /**
     * Both repository setters receive the same memoized ApiService; the preferences, the session and the
     * ViewModel factory are also single per-component instances.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      MainActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      MainActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      // This is the only place provideAppUtilProvider is read. The NetworkStateLiveData it returns
      // was built once from appModule and the App provider, so later MainActivity instances get
      // the same object.
      MainActivityInjector.injectSession(
          instance, DaggerAppComponent.this.provideAppUtilProvider.get());
      MainActivityInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class SplashActivitySubcomponentBuilder
      extends SplashActivitySubcomponent.Builder {
    private SplashActivity seedInstance;

    @Override
    public SplashActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
      }
      return new SplashActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SplashActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((SplashActivity) seedInstance);
    }
  }

  private final class SplashActivitySubcomponentImpl implements SplashActivitySubcomponent {
    private SplashActivitySubcomponentImpl(SplashActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(SplashActivity arg0) {
      injectSplashActivity(arg0);
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // SplashActivity receives preferences only, beyond the base fields.
      SplashActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class GuideActivitySubcomponentBuilder
      extends GuideActivitySubcomponent.Builder {
    private GuideActivity seedInstance;

    @Override
    public GuideActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(GuideActivity.class.getCanonicalName() + " must be set");
      }
      return new GuideActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(GuideActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((GuideActivity) seedInstance);
    }
  }

  private final class GuideActivitySubcomponentImpl implements GuideActivitySubcomponent {
    private GuideActivitySubcomponentImpl(GuideActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(GuideActivity arg0) {
      injectGuideActivity(arg0);
    }

    private GuideActivity injectGuideActivity(GuideActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // GuideActivity receives the same fields as SplashActivity: the base pair plus preferences.
      GuideActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class NotificationActivitySubcomponentBuilder
      extends NotificationActivitySubcomponent.Builder {
    private NotificationActivity seedInstance;

    @Override
    public NotificationActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(NotificationActivity.class.getCanonicalName() + " must be set");
      }
      return new NotificationActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NotificationActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((NotificationActivity) seedInstance);
    }
  }

  private final class NotificationActivitySubcomponentImpl implements NotificationActivitySubcomponent {
    private NotificationActivitySubcomponentImpl(NotificationActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(NotificationActivity arg0) {
      injectNotificationActivity(arg0);
    }

    private NotificationActivity injectNotificationActivity(NotificationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // NotificationActivity gets a second ApiService reference and neither a ViewModel factory
      // nor preferences.
      NotificationActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class UniLoginActivitySubcomponentBuilder
      extends UniLoginActivitySubcomponent.Builder {
    private UniLoginActivity seedInstance;

    @Override
    public UniLoginActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(UniLoginActivity.class.getCanonicalName() + " must be set");
      }
      return new UniLoginActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(UniLoginActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((UniLoginActivity) seedInstance);
    }
  }

  private final class UniLoginActivitySubcomponentImpl implements UniLoginActivitySubcomponent {
    private UniLoginActivitySubcomponentImpl(UniLoginActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(UniLoginActivity arg0) {
      injectUniLoginActivity(arg0);
    }

    /**
     * The login config is the ApiService that LoginManager takes; preferences as well.
     */
    private UniLoginActivity injectUniLoginActivity(UniLoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      BaseActivityInjector.injectRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      // injectLoginConfig receives the ApiService, the same object the base repository line has
      // just set.
      UniLoginActivityInjector.injectLoginConfig(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      UniLoginActivityInjector.injectPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * Seeding and both checks still run for the service, even though its implementation injects
   * nothing.
   */
  private final class DownloadFileServiceSubcomponentBuilder
      extends DownloadFileServiceSubcomponent.Builder {
    private DownloadFileService seedInstance;

    @Override
    public DownloadFileServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(DownloadFileService.class.getCanonicalName() + " must be set");
      }
      return new DownloadFileServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(DownloadFileService seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((DownloadFileService) seedInstance);
    }
  }

  private final class DownloadFileServiceSubcomponentImpl
      implements DownloadFileServiceSubcomponent {
    private DownloadFileServiceSubcomponentImpl(DownloadFileServiceSubcomponentBuilder builder) {}

    /**
     * The service has no injected fields; DaggerIntentService only needs its entry to exist.
     */
    @Override
    public void inject(DownloadFileService arg0) {}
  }

  /**
   * A fresh builder is made for each lookup, whether the key was WebFragment or
   * WebActivity.WindowPage.
   */
  private final class WebFragmentSubcomponentBuilder
      extends WebFragmentSubcomponent.Builder {
    private WebFragment seedInstance;

    @Override
    public WebFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(WebFragment.class.getCanonicalName() + " must be set");
      }
      return new WebFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(WebFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((WebFragment) seedInstance);
    }
  }

  private final class WebFragmentSubcomponentImpl implements WebFragmentSubcomponent {
    private WebFragmentSubcomponentImpl(WebFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(WebFragment arg0) {
      injectWebFragment(arg0);
    }

    private WebFragment injectWebFragment(WebFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // SettingsInjector, not a WebFragment-named helper, sets this fragment's preferences and
      // user store. The user store is the shared ApiService.
      SettingsInjector.setPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      SettingsInjector.setUserStore(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }

  private final class PersonalFragmentSubcomponentBuilder
      extends PersonalFragmentSubcomponent.Builder {
    private PersonalFragment seedInstance;

    @Override
    public PersonalFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PersonalFragment.class.getCanonicalName() + " must be set");
      }
      return new PersonalFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PersonalFragment seedInstance) {
      this.seedInstance = Preconditions.checkNotNull((PersonalFragment) seedInstance);
    }
  }

  private final class PersonalFragmentSubcomponentImpl implements PersonalFragmentSubcomponent {
    private PersonalFragmentSubcomponentImpl(PersonalFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(PersonalFragment arg0) {
      injectPersonalFragment(arg0);
    }

    private PersonalFragment injectPersonalFragment(PersonalFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.dispatchingAndroidInjectorOfObject());
      // After the android injector, PersonalFragment gets three fields: the ViewModel factory, the
      // preferences and the ApiService as user repository. None depends on another, so their order
      // carries no meaning.
      PersonalFragmentInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.multiViewModelFactoryProvider.get());
      PersonalFragmentInjector.injectSharedPreferences(
          instance, DaggerAppComponent.this.provideSharedPreferencesProvider.get());
      PersonalFragmentInjector.injectUserRepository(
          instance, DaggerAppComponent.this.provideApiProvider.get());
      return instance;
    }
  }
}
