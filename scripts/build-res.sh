#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to BUILD/aar-files and puts their classes into BUILD/classes
# (the test runner's own AARs into BUILD/test-classes); then compiles the SDK's resources with the
# AARs' resources (Debian's aapt): R classes for the SDK and every AAR package into
# BUILD/generated-sources/r, BUILD/resources.ap_ and the test_config.properties that points
# Robolectric at it.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
build="${2:-$PWD/target}"
out="$build/generated-sources/r"
mkdir -p "$out" "$build/classes" "$build/test-classes/com/android/tools"
res=(-S src/main/res)
packages=com.tencent.klevin.main
for file in "$build"/aar-files/*.aar; do
  aar="$build/aar/$(basename "$file" .aar)"
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar"
    (cd "$aar" && jar xf "$file")
    classes="$build/classes"
    case "$aar" in */androidx.test.*) classes="$build/test-classes" ;; esac
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
  fi
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$out" --extra-packages "$packages" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.example
PROPS
