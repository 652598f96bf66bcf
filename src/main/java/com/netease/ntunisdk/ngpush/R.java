package com.netease.ntunisdk.ngpush;

public final class R {
}
