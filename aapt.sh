#!/usr/bin/env bash
# Unpacks the Android libraries (.aar): their classes go into target/classes, their resources are merged,
# and aapt generates R.java for the app, for com.sydenex.user.core and for every library (same ids),
# and the resource package Robolectric loads.
set -euo pipefail
out=$(cd "$1" && pwd); base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res"); pkgs=()
mkdir -p "$out/classes" "$out/aar-classes"
for aar in "$out"/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  (cd "$out/aar-classes" && jar xf "$d/classes.jar" && for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar xf "$j"; done; true)
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id> tags, a format on an android: attribute nor an id used before it is declared;
    # write them in its older form
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(com.sydenex.user.core)
# keep only the Kotlin module files of META-INF (kotlinc finds top-level functions such as bundleOf through them)
find "$out/aar-classes/META-INF" -type f ! -name "*.kotlin_module" -delete; cp -r "$out/aar-classes/." "$out/classes/"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
rm -f "$out/generated-sources/r/com/sydenex/user/Manifest.java"  # the hand-written one stays
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.sydenex.user
P
