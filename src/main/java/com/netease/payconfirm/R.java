package com.netease.payconfirm;

/**
 * Confirm SDK 资源管理类.
 */
public final class R {
  private R() {
  }

  public static final class string {
    public static final int netease_push_manage__please_confirm_with_correct_client = 2131755911;
    public static final int netease_push_manage__server_error;
    public static final int netease_push_manage__cancel;
    public static final int netease_push_manage__ok;

    static {
      netease_push_manage__cancel = 2131755909;
      netease_push_manage__ok = 2131755910;
      netease_push_manage__server_error = 2131755912;
    }

    private string() {
    }
  }
}
