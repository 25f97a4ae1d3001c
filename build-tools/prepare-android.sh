#!/usr/bin/env bash
# Makes what the Android build tools would: the classes of every AAR on the class path (in target/classes),
# R.java by Debian's aapt from the app's and the AARs' resources, the resources .ap_ and Robolectric's
# test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qqo "$aar" -d "$dir" >/dev/null 2>&1 || true
  (cd "$target/classes" && unzip -qqo "$dir/classes.jar" >/dev/null) 
done

res=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zennerel.nsshop
PROPS
