#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put the AARs
# into target/aar-files/{main,test}).  It
#  1. explodes every AAR into target/aar/<artifactId>/,
#  2. unzips classes.jar (+ libs/*.jar) of main-scope AARs into target/classes and of
#     test-only AARs into target/test-classes (both are on javac's and surefire's class path),
#  3. runs Debian's aapt: R.java for the app package and for every library package that has
#     resources (--extra-packages), and the resources apk target/resources.ap_,
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# usage: android-prep.sh BASEDIR BUILDDIR
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prep: need Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
X=$T/aar; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"

explode() { # $1 aar file, $2 classes destination
  local name d
  name=$(basename "$1" .aar); d=$X/$name
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done; fi
  return 0
}
shopt -s nullglob
main_aars=("$T"/aar-files/main/*.aar)
for a in "${main_aars[@]}"; do explode "$a" "$T/classes"; done
for a in "$T"/aar-files/test/*.aar; do
  [ -f "$T/aar-files/main/$(basename "$a")" ] || explode "$a" "$T/test-classes"
done

# resource dirs: the app's first (it wins), then the libraries
res_args=(-S "$BASE/src/main/res")
pkgs=()
for a in "${main_aars[@]}"; do
  d=$X/$(basename "$a" .aar)
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # the library has (or uses) resources: its code reads <pkg>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" -I "$FW" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$T/resources.ap_"
# the app's Manifest class (its custom permission names) is in the sources
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: ${#main_aars[@]} AARs, R for $APP_PKG + ${#pkgs[@]} library packages"
