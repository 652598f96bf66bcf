#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (target/classes), and runs Debian's aapt over
# src/main/res and each AAR's res/ to make R for the app, the other R packages the code imports and
# every AAR package, plus the resource APK and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# R packages the code imports (no R is made for packages that carry a hand-written R)
PKGS="com.netease.mpay:com.netease.epay.sdk.base:com.netease.epay.sdk.pay:com.netease.epay.sdk.psw"
PKGS="$PKGS:com.netease.epay.sdk.card:com.netease.epay.sdk.face:com.netease.epay.sdk.base_pay"
PKGS="$PKGS:com.netease.epay.sdk.risk:com.netease.epay.sdk.messenger:com.netease.epay.sdk.transport"
PKGS="$PKGS:com.netease.epay.sdk.h5router:com.netease.epay.brick.picpick"

RES_ARGS=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -e "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt rejects <id name="x"/> in values files, and a format on android: attrs
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${ASSETS[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.netease.plus
PROPS
