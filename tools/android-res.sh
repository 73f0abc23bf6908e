#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), links their resources with the app's by aapt2 against Debian's
# framework-res.apk, generates R and tells Robolectric where the linked app is.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.lorsaza.gphone.aCurrencyPro
# Other R packages that the code imports or uses without an import.
CODE_PKGS=com.lorsaza.gphone.aCurrency:unnamed:com.lorsaza.gphone.base.gab.wnd

rm -rf "$T/aapt" "$T/generated-sources/r" "$T/src"
mkdir -p "$T/aapt" "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
libs=()
pkgs=$CODE_PKGS
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/aapt/$name.zip"
    libs+=(-R "$T/aapt/$name.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done

aapt2 compile --dir "$BASE/src/main/res" -o "$T/aapt/app.zip"
aapt2 link -o "$T/app-res.apk" -I "$FW" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$T/generated-sources/r" --auto-add-overlay \
  --stable-ids "$BASE/src/main/res-ids.txt" \
  $( [ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets" ) \
  "${libs[@]}" -R "$T/aapt/app.zip" \
  --extra-packages "$pkgs"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app-res.apk
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
EOF
