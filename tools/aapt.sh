#!/usr/bin/env bash
# Resource step of the build (called by the pom in generate-sources):
# unpacks the AARs that Maven copied, puts their classes on the class path, then compiles the app's resources with
# every library's resources through Debian's aapt into R classes (constant ids), a resources .ap_
# and the merged assets, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
base=$1; target=$2; capacitor=$3
framework=/usr/share/android-framework-res/framework-res.apk

for dir in aars test-aars; do
  for aar in "$target/$dir"/*.aar; do
    rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"
  done
done
for dir in aars:classes test-aars:test-classes; do
  mkdir -p "$target/${dir#*:}"
  for jar in "$target/${dir%%:*}"/*/classes.jar "$target/${dir%%:*}"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/${dir#*:}"
  done
done

res=(-S "$base/src/main/res" -S "$capacitor/res")
packages=com.getcapacitor.android
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] || continue
  name=$(basename "$aar")
  dir="$target/res/$name"
  rm -rf "$dir"; mkdir -p "$target/res"; cp -r "$aar/res" "$dir"
  # aapt v1 knows no <id> tag: the same as <item type="id">
  find "$dir" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  if [ "$name" = material ]; then
    # aapt v1 rejects the time-picker and clock layouts; no job uses them
    rm -f "$dir"/layout*/material_timepicker* "$dir"/layout*/material_clock* \
          "$dir"/layout*/material_radial_view_group* "$dir"/layout*/material_textinput_timepicker* \
          "$dir"/layout*/material_clockface_view*
  fi
  res+=(-S "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages="$packages:$pkg"
done

assets="$target/merged-assets"
rm -rf "$assets"; mkdir -p "$assets"
cp -r "$capacitor/assets/." "$assets/"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"

gen="$target/generated-sources/aapt"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_" -A "$assets"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.calnovel.lekh
PROPS
