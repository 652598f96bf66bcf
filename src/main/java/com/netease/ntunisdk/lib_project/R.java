package com.netease.ntunisdk.lib_project;

public final class R {
}
