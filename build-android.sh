#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by pom.xml in generate-sources:
# unpack the AARs, compile the AIDL interfaces, generate R with Debian's aapt and write the resource
# apk and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
B=$1
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/generated-sources/aidl" "$B/assets"
res=(-S src/main/res)
pkgs=com.belvaren.module.base:com.belvaren.module.exoplayer
for f in "$B"/aar-files/*.aar; do
  d=$B/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/classes" -x 'META-INF/*'; done
done
for f in "$B"/aar-test-files/*.aar; do
  d=$B/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  unzip -qo "$d/classes.jar" -d "$B/test-classes" -x 'META-INF/*'
done
for f in $(find src/main/aidl -name 'I*.aidl'); do aidl -Isrc/main/aidl -o"$B/generated-sources/aidl" "$f"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" \
  -J "$B/generated-sources/r" --extra-packages "$pkgs" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$B/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.belvaren.screenassistant
P
